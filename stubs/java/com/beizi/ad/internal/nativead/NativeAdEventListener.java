// Stand-in for the BeiZi ads SDK (com.beizi, not served by Maven Central): no ads are ever served;
// click events of a native ad view.
package com.beizi.ad.internal.nativead;

public interface NativeAdEventListener {

    void onAdWasClicked();

    void onAdWillLeaveApplication();
}
