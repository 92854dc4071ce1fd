// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit, the Tencent IM UI kit, not served by Maven Central):
// custom emoji configuration (no settings used).
package com.tencent.qcloud.tim.uikit.config;

public class CustomFaceConfig {
}
