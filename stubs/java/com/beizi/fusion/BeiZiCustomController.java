// Stand-in for the BeiZi ads SDK (com.beizi, not served by Maven Central): no ads are ever served;
// the app's answers to which device data the SDK may use (all allowed unless overridden).
package com.beizi.fusion;

public abstract class BeiZiCustomController {

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUseOaid() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseGaid() {
        return true;
    }
}
