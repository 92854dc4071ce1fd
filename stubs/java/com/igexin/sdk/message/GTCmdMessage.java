// Stand-in for the Getui push SDK (com.igexin.sdk, not served by Maven Central):
// a command result handed to GTIntentService.onReceiveCommandResult (no fields used).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
