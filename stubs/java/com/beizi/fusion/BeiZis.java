// Stand-in for the BeiZi ads SDK (com.beizi, not served by Maven Central): no ads are ever served;
// init does nothing.
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {

    private BeiZis() {
    }

    public static void init(Context context, String appId, BeiZiCustomController controller) {
    }
}
