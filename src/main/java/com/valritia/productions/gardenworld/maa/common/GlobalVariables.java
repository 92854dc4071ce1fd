/*
 * Holds process-wide static state and shared constants. Device details and login and session
 * values are set through the static setters by other code and read directly as public fields. The
 * integer codes label messages and results. Each mutable field starts as false or null until its
 * setter runs and keeps its value for the life of the process.
 */
package com.valritia.productions.gardenworld.maa.common;

public class GlobalVariables {

    public static final int IMAGE_GRID_HEIGHT=7;
    public static final int IMAGE_GRID_WITHD=3;
    public static boolean isLogin;
    public static String s_id;
    public static String deviceId;
    public static String ip4;
    public static String device_model;
    public static String devos_ver;
    public static String version_sdk;

    public static final String SPANSTREND = ":cl1.87*&%";
    /**
     * Not final, so any code can reassign this shared text.
     */
    public static String UNLLOGIN = "未登录";

    /**
     * SUCCESS and FAILURE have the same values as MSG_RESOULT_ONE and MSG_RESOULT_ZERO, so one
     * switch cannot use both constants of a pair as separate case labels.
     */
    public static final int SUCCESS = 1;
    public static final int FAILURE = 0;
    /**
     * Each MSG_RESOULT constant equals the number in its name, with -1 for the error case.
     */
    public static final int MSG_RESOULT_ERROR = -1;
    public static final int MSG_RESOULT_ZERO = 0;
    public static final int MSG_RESOULT_ONE = 1;
    public static final int MSG_RESOULT_TWO = 2;
    public static final int MSG_RESOULT_THREE = 3;
    public static final int MSG_RESOULT_FOUR = 4;
    public static final int MSG_RESOULT_FIVE = 5;
    public static final int MSG_RESOULT_SIX = 6;
    public static final int MSG_RESOULT_SEVEN = 7;
    public static final int MSG_RESOULT_EIGHT = 8;
    public static final int MSG_RESOULT_NINE = 9;
    public static final int TITLE_RIGHT_IMAG = 13;
    public static final int TITLE_RIGHT_IMAG_MESSAGE = 11;
    public static final int VIDEO_PRGO_SIZE = 20001;

    public static void setDevos_ver(String devos_ver) {
        GlobalVariables.devos_ver = devos_ver;
    }

    public static void setDevice_model(String device_model) {
        GlobalVariables.device_model = device_model;
    }

    public static void setVersion_sdk(String version_sdk) {
        GlobalVariables.version_sdk = version_sdk;
    }

    public static void setIp4(String ip4) {
        GlobalVariables.ip4 = ip4;
    }

    public static void setDeviceId(String deviceId) {
        GlobalVariables.deviceId = deviceId;
    }

    public static void setLogin(boolean isLogin) {
        GlobalVariables.isLogin = isLogin;
    }

    public static void setS_id(String s_id) {
        GlobalVariables.s_id = s_id;
    }
}
