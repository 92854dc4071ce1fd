// Stand-in for the Alipay client SDK's PayTask (the Alipay SDK is not served by Maven Central, and no
// payment service is rebuilt): no payment is ever made. pay() answers at once with the "not paid"
// status 6001 ("未支付"), unless a test has set paid; main code never sets it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /**
     * The one switch of the pay stand-in. false (the default): every pay call answers "not paid".
     * Only tests may set it to true, and then every pay call answers the paid status 9000.
     */
    public static boolean paid = false;

    public PayTask(Activity activity) {
    }

    /**
     * Pays the order described by orderInfo and answers in the form
     * resultStatus={status};memo={text};result={text}.
     */
    public String pay(String orderInfo, boolean showLoading) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={未支付};result={}";
    }
}
