// Stand-in for the Tencent IM SDK (com.tencent.imsdk, whose AAR needs native code not available on the JVM):
// SDK configuration (no settings used).
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
}
