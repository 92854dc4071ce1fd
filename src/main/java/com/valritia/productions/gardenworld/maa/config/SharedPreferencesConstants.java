/*
 * Collects the string keys for city, language, login and password state, update reminders,
 * notification switches, numbered advertisement slots and a launch logo; the class holds no logic.
 */
package com.valritia.productions.gardenworld.maa.config;

/**
 * Every member is a public static final String, so each value is a compile-time constant inlined
 * into callers, and renaming a value needs those callers recompiled.
 */
public class SharedPreferencesConstants {
    //城市
    public static final String CITY = "city";
    //语言
    public static final String LANGUAGE = "language";
    //城市代码
    public static final String CITYCODE = "citycode";
    //记住密码
    public static final String USER_REMEMBERPASS = "user_rememberpass";
    //记住用户编号
    public static final String USER_NO = "user_no";
    //用户密码
    public static final String USER_PASS = "user_pass";
    //用户登录返回的sid
    public static final String USER_SID = "user_sid";
    //是否提醒更新
    public static final String IS_WARN_UPDATE = "is_warn_update";
    //通知设置
    public static final String NOTIFICATION = "notification";
    //通知设置-震动
    public static final String NOTIFICATESHAKE = "notificateshake";
    //通知设置-声音
    public static final String NOTIFCATEVOICE = "notificatevoice";
    //用户是否已登录
    public static final String USER_ISLOGIN = "user_islogin";

    // APP_FUNC
    public static final String APP_FUNC="app_func";

    /**
     * Ad keys follow a group prefix plus a two-digit slot number, and nothing derives them, so a
     * new slot needs its own constant.
     */
    public static final String AD_MAIN_01 = "ad_main_01";
    public static final String AD_MAIN_02 = "ad_main_02";
    public static final String AD_MAIN_03 = "ad_main_03";
    public static final String AD_MAIN_04 = "ad_main_04";
    /**
     * This group repeats the four-slot numbering of the AD_MAIN keys.
     */
    public static final String AD_HUAYUAN_01 = "ad_huayuan_01";
    public static final String AD_HUAYUAN_02 = "ad_huayuan_02";
    public static final String AD_HUAYUAN_03 = "ad_huayuan_03";
    public static final String AD_HUAYUAN_04 = "ad_huayuan_04";
    /**
     * The notice group has a single slot, paired with a separate AD_LINK_ key.
     */
    public static final String AD_NOTICE_01 = "ad_notice_01";
    public static final String AD_LINK_NOTICE_01 = "ad_link_notice_01";

    /**启动页LOGO*/
    public static final String APP_LOGO = "APP_LOGO";

}
