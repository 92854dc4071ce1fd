// Stand-in for the BeiZi ads SDK (com.beizi, not served by Maven Central): no ads are ever served;
// the ad server's answer; only its logo info type is used.
package com.beizi.ad.internal.network;

public class ServerResponse {

    public static class AdLogoInfo {

        private String adurl;

        public String getAdurl() {
            return adurl;
        }
    }
}
