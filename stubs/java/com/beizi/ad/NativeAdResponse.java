// Stand-in for the BeiZi ads SDK (com.beizi, not served by Maven Central): no ads are ever served;
// a loaded native ad (never produced here).
package com.beizi.ad;

import com.beizi.ad.internal.network.ServerResponse;

import java.util.ArrayList;

public interface NativeAdResponse {

    ArrayList<String> getImageUrls();

    ServerResponse.AdLogoInfo getAdUrl();

    ServerResponse.AdLogoInfo getlogoUrl();
}
