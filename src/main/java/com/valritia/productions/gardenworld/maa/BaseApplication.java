/*
 * Starts the app's libraries when the process is created, then serves as a process-wide store for
 * login, profile, device and child data. Many values are cached in a field or in the global map
 * and also written to shared preferences. A getter that finds nothing in memory reloads the stored
 * copy, so these values survive a process restart. Children are held twice, as a list of Child
 * objects and as a map from id to name, each saved as a JSON string. Static accessors go through
 * the single instance recorded in onCreate, so they only work after onCreate has run.
 */
package com.valritia.productions.gardenworld.maa;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import androidx.multidex.MultiDex;

import com.alibaba.fastjson.JSON;
import com.beizi.fusion.BeiZiCustomController;
import com.beizi.fusion.BeiZis;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.config.TIMLoginConfig;
import com.valritia.productions.gardenworld.maa.entity.Child;
import com.valritia.productions.gardenworld.maa.image.ImageLoaderConfig;
import com.valritia.productions.gardenworld.maa.log.upload.HttpParameters;
import com.valritia.productions.gardenworld.maa.tencentui.Foreground;
import com.valritia.productions.gardenworld.maa.ui.LoginActivity;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.yolanda.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局Application
 */
public class BaseApplication extends Application {
    public static boolean cdeInitSuccess = false;
    public static boolean isOtherLogin = false;// 是否为别的设备登录
    /**
     * Preference keys; the ones handled through setStringValue double as keys in globalMap.
     */
    private static final String NOTIFICATION = "notification";
    private static final String NOTIFCATEVOICE = "notificatevoice";
    private static final String NOTIFICATESHAKE = "notificateshake";
    private static final String USER_LEAVEL = "user_leavel";
    private static final String USER_ID = "user_id";
    private static final String CITY_NAME = "city_name";
    private static final String CITY_CODE = "city_code";
    private static final String USER_ACCOUNT = "user_account";
    private static final String C_ID = "c_id";
    private static final String USER_IMG = "user_img"; // 头像
    private static final String USER_NAME = "user_name";
    private static final String USER_NICKNAME = "user_nickname";
    private static final String USER_SEX = "user_sex";
    private static final String USER_PHONE = "user_phone";
    private static final String USER_MAIL = "user_mail";
    private static final String USER_ISLOGIN = "user_islogin";
    /**
     * Device-info keys are public, but this class reads and writes them through getStringValue and
     * setStringValue like the private keys.
     */
    public static final String DEVOSVER = "devos_ver";
    public static final String DEVICEMODEL = "device_model";
    public static final String VERSIONSDK = "version_sdk";
    public static final String IP4 = "ip4";
    public static final String BRAND = "brand";
    public static final String DEVICEID = "deviceId";
    private static final String USER_SESSION = "user_session";
    private static final String TENCENT_SIG = "tencent_sig";
    private static final String APP_SPACEIMG = "app_spaceimg";
    private static final String APPLOGO = "applogo";
    private static final String VIDEO = "video";
    private static final String USERVIDEO = "uservideo";
    private static String IMUSER = "imuser";
    private static final String IMG = "img";
    private static final String APPNUM = "appnum";

    /**
     * localVersion is filled from the installed package's versionCode in onCreate; serverVersion
     * and updateState are not written in this class.
     */
    public static int localVersion;
    public static int serverVersion;
    public static int updateState;

    /**
     * Kept as the result of getVersionName if the package lookup in onCreate fails.
     */
    private String versionName = "1.0.0";
    public static String TAG = "sun";
    /**
     * Created lazily by getSharedPreferencesUtil; go through that method rather than this field,
     * which starts null.
     */
    private SharedPreferencesUtil sharedPreferencesUtil = null;
    /**
     * Three separate monitors, so child, global-map and weather updates do not wait on each other.
     */
    private Object lockChildList = new Object();
    private Object lockGlobalMap = new Object();
    private Object lockWeather = new Object();
    /**
     * In-memory login flag; getIsLogin falls back to preferences only while this is false.
     */
    private Boolean isLogin = false;

    /**
     * In-memory layer for setValue and setStringValue; only entries written by setStringValue are
     * also saved to preferences.
     */
    private Map<String, Object> globalMap = new ConcurrentHashMap<>();
    /**
     * Maps child id to child name; saved under the "childMap" preference key and used by setChild,
     * getChild and removeChild to decide whether an id is known.
     */
    private Map<String, Object> childMap = new ConcurrentHashMap<>();
    private Map<String, Object> weatherMap = new ConcurrentHashMap<>();
    /**
     * Child objects in insertion order, saved as a JSON array under the "childList" preference
     * key.
     */
    private List<Child> childList = new ArrayList<>();

    private String vipdate = null;// 会员截止日期
    private int viplevel = 0;// 会员类型

    /**
     * Kept in preferences beside the session id, so IM can log in again after a process restart.
     */
    private static String TencentSig;

    /**
     * Static, so it relies on instance being set in onCreate. A null or empty cached value
     * triggers a reread from preferences; any other value is returned as is.
     */
    public static String getTencentSig() {
        if (StringUtils.isEmpty(TencentSig)) {
            TencentSig = instance.getSharedPreferencesUtil().getValue(TENCENT_SIG, "");
        }
        return TencentSig;
    }

    /**
     * Updates the cache and preferences together, so the next getTencentSig after a restart
     * returns the same sig.
     */
    public static void setTencentSig(String sig) {
        TencentSig = sig;
        instance.getSharedPreferencesUtil().setValue(TENCENT_SIG, sig);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here rather than in onCreate because classes in secondary dex files must be
        // loadable before onCreate runs.
        MultiDex.install(this);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Relative folder name for downloads, with a trailing slash so file names can be appended
     * directly.
     */
    public static String downloadDir = "gw_maa/";
    /**
     * image loader config
     */
    public static DisplayImageOptions imgOptions;
    public static String url = "";
    private String sessionId;
    protected String appBg;
    private String accId;
    /**
     * Starts as an empty Child rather than null, so callers get an object before any child is
     * chosen.
     */
    public static Child currentChild = new Child();

    private String appLogo;
    private String img;
    private String video;
    private String uservideo;
    private String imuser;
    private String appnum;
    /**
     * Application context saved in onCreate for static access; null before then.
     */
    private static Context context;

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        Foreground.init(this);
        context = getApplicationContext();
        // The third argument, false, turns off the crash library's debug mode.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Set after Foreground and crash reporting start, so any code they run synchronously
        // before this line would see getInstance return null.
        instance = this;
        NoHttp.init(this);
        ImageLoaderConfig.initImageLoader(this, Constants.BASE_IMAGE_CACHE);
        // If the lookup fails, the defaults stay: localVersion 0 and versionName "1.0.0".
        try {
            PackageInfo packageInfo = this.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0);
            localVersion = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        // Shared display settings: a placeholder drawable while loading and on failure, disk
        // caching, EXIF-based rotation, no scaling, and ARGB_8888 (4 bytes per pixel).
        imgOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(com.valritia.productions.gardenworld.maalib.R.drawable.btn_big_normal_disable)
                .showImageForEmptyUri(com.valritia.productions.gardenworld.maalib.R.drawable.btn_default)
                .showImageOnFail(com.valritia.productions.gardenworld.maalib.R.drawable.btn_big_normal_disable)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)// 无伸缩
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        HttpParameters params = new HttpParameters();
        params.add("baseurl", "log/maa/");
        params.add("key", "maa_debug");

        // The configs are filled in before TUIKit.init because init receives them as an argument.
        TUIKitConfigs configs = TUIKit.getConfigs();
        configs.setSdkConfig(new V2TIMSDKConfig());
        configs.setCustomFaceConfig(new CustomFaceConfig());
        configs.setGeneralConfig(new GeneralConfig());
        TUIKit.init(this, 1400039660, configs);
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onForceOffline() {
                super.onForceOffline();
                // The top activity serves as the intent's context and is then finished, so the
                // login screen replaces whatever page was showing.
                Intent intent = new Intent(AppManager.getInstance().getTopActivity(), LoginActivity.class);
                intent.putExtra("otherLogin", "1");// 被踢下线时登录界面弹出提示
                AppManager.getInstance().getTopActivity().startActivity(intent);
                AppManager.getInstance().getTopActivity().finish();
            }

            @Override
            public void onNewMessage(V2TIMMessage msg) {
                super.onNewMessage(msg);
                // Every incoming IM message is handed to TIMLoginConfig.push.
                TIMLoginConfig.push(msg);
            }
        });

        // The controller answers true to all five capability queries, so the ad library may use
        // Wi-Fi state, location, OAID, phone state and GAID.
        BeiZis.init(this, "YOUR_BEIZI_APP_ID", new BeiZiCustomController() {
            @Override
            public boolean isCanUseWifiState() {
                return true;
            }

            @Override
            public boolean isCanUseLocation() {
                return true;
            }

            @Override
            public boolean isCanUseOaid() {
                return true;
            }

            @Override
            public boolean isCanUsePhoneState() {
                return true;
            }

            @Override
            public boolean isCanUseGaid() {
                return true;
            }
        });
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Memory only, so the value is gone after a process restart; use setStringValue for values
     * that must persist.
     */
    public void setValue(String key, Object value) {
        synchronized (lockGlobalMap) {
            globalMap.put(key, value);
        }
    }

    /**
     * Returns null for a key that was never set; preferences are not consulted, unlike
     * getStringValue.
     */
    public Object getValue(String key) {
        synchronized (lockGlobalMap) {
            if (globalMap.containsKey(key)) {
                return globalMap.get(key);
            }
        }
        return null;
    }

    /**
     * Writes memory and preferences inside one lock, so a reader holding the same lock never sees
     * one updated without the other.
     */
    public void setStringValue(String key, String value) {
        synchronized (lockGlobalMap) {
            globalMap.put(key, value);
            getSharedPreferencesUtil().setValue(key, value);
        }
    }

    /**
     * Checks memory first, then preferences, returning "" when the key is in neither. The
     * preference result is not put into globalMap, so until a set happens each call rereads
     * preferences. A non-string from setValue is turned into text, e.g. setValue("user_id", 42)
     * makes this return "42".
     */
    public String getStringValue(String key) {
        synchronized (lockGlobalMap) {
            if (globalMap.containsKey(key)) {
                return globalMap.get(key).toString();
            } else {
                return getSharedPreferencesUtil().getValue(key, "");// 如果首次则从持久化读取
            }
        }
    }

    /**
     * Reloads from preferences whenever the list is empty. A list that is truly empty is therefore
     * reread on every call, and a successful parse replaces the field with a new list.
     */
    public List<Child> getChildList() {
        synchronized (lockChildList) {
            if (childList == null || childList.size() == 0) {
                String childListStr = getSharedPreferencesUtil().getValue("childList", "");
                if (!StringUtils.isEmpty(childListStr)) {
                    childList = JSON.parseArray(childListStr, Child.class);
                }
            }
            return childList;
        }
    }

    /**
     * Saves the whole list as JSON without touching the in-memory field; callers keep the two in
     * step.
     */
    public void setChildListPreferences(List<Child> childList) {
        getSharedPreferencesUtil().setValue("childList", JSON.toJSONString(childList));
    }

    /**
     * getChildList runs first so a list saved before a restart is loaded. Ids are joined with
     * commas and no trailing separator, e.g. ids a, b, c give "a,b,c", and an empty list gives "".
     * The nested lock in getChildList is reentrant.
     */
    public String getChildIds() {
        synchronized (lockChildList) {
            getChildList();
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < childList.size(); i++) {
                if (i > 0) {
                    ids.append(",");
                }
                ids.append(childList.get(i).getId());
            }
            return ids.toString();
        }
    }

    /**
     * Like getChildList, an empty map triggers a reload, and a successful parse replaces the
     * field.
     */
    public Map<String, Object> getChildMap() {
        if (childMap == null || childMap.size() == 0) {
            String childMapStr = getSharedPreferencesUtil().getValue("childMap", "");
            if (!StringUtils.isEmpty(childMapStr)) {
                childMap = JSON.parseObject(childMapStr, Map.class);
            }
        }
        return childMap;
    }

    public void setChildMapPreferences(Map<String, Object> childMap) {
        getSharedPreferencesUtil().setValue("childMap", JSON.toJSONString(childMap));
    }

    /**
     * The map acts as the gate: if the id is already present the method returns at once, leaving
     * both name and list unchanged. Otherwise the id-to-name entry is saved, and the child is
     * appended to the list unless an equal one is already there. The list is then saved.
     */
    public void setChild(Child newChild) {
        synchronized (lockChildList) {
            getChildMap();
            if (childMap.containsKey(newChild.getId())) {
                return;
            } else {
                childMap.put(newChild.getId(), newChild.getName());
                setChildMapPreferences(childMap);
            }
            getChildList();
            if (!childList.contains(newChild)) {
                childList.add(newChild);
            }
            setChildListPreferences(childList);
        }
    }

    /**
     * The map is consulted first, so an id missing from the map yields null even if the list holds
     * a matching child. Otherwise the list is scanned linearly by id.
     */
    public Child getChild(String childId) {
        getChildMap();
        if (!childMap.containsKey(childId)) {// 数据不存在
            return null;
        }
        getChildList();
        for (int i = 0; i < childList.size(); i++) {// 获取数据
            if (childList.get(i).getId().equals(childId)) {
                return childList.get(i);
            }
        }
        return null;
    }

    /**
     * An id unknown to the map is ignored. Otherwise the map entry is removed and saved, then only
     * the first list entry with that id is removed. The list is saved only if such an entry was
     * found.
     */
    public void removeChild(String childUuid) {
        synchronized (lockChildList) {
            getChildMap();
            if (!childMap.containsKey(childUuid)) {
                return;
            } else {
                childMap.remove(childUuid);
                setChildMapPreferences(childMap);
            }
            getChildList();
            for (int i = 0; i < childList.size(); i++) {
                if (childList.get(i).getId().equals(childUuid)) {
                    childList.remove(i);
                    setChildListPreferences(childList);
                    break;
                }
            }
        }
    }

    /**
     * Returns the live map, not a copy, so changes made through it are seen by every holder.
     */
    public Map<String, Object> getObserWeather() {
        synchronized (lockWeather) {
            return weatherMap;
        }
    }

    /**
     * A different old map is cleared before the swap, so anyone still holding it from getObserWeather
     * sees it empty. The new map is stored as passed, not copied.
     */
    public void setObserWeather(Map<String, Object> weatherData) {
        synchronized (lockWeather) {
            if (weatherMap != null && weatherMap != weatherData) {
                weatherMap.clear();
            }
            weatherMap = weatherData;
        }
    }

    /**
     * Same lazy pattern as the other cached string fields below: a null or empty field is refilled
     * from preferences, and the setter writes both.
     */
    public String getSessionId() {
        if (StringUtils.isEmpty(sessionId)) {
            sessionId = getSharedPreferencesUtil().getValue(USER_SESSION, "");
        }
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        getSharedPreferencesUtil().setValue(USER_SESSION, sessionId);
    }

    /**
     * Not cached in a field; every call reads preferences.
     */
    public String getAppSpaceImg() {
        return getSharedPreferencesUtil().getValue(APP_SPACEIMG, "");
    }

    public void setAppSpaceImg(String appSpaceImg) {
        getSharedPreferencesUtil().setValue(APP_SPACEIMG, appSpaceImg);
    }

    public String getAppLogo() {
        if (StringUtils.isEmpty(appLogo)) {
            appLogo = getSharedPreferencesUtil().getValue(APPLOGO, "");
        }
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
        getSharedPreferencesUtil().setValue(APPLOGO, appLogo);
    }

    public String getVideo() {
        if (StringUtils.isEmpty(video)) {
            video = getSharedPreferencesUtil().getValue(VIDEO, "");
        }
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
        getSharedPreferencesUtil().setValue(VIDEO, video);
    }

    public String getUservideo() {
        if (StringUtils.isEmpty(uservideo)) {
            uservideo = getSharedPreferencesUtil().getValue(USERVIDEO, "");
        }
        return uservideo;
    }

    public void setUservideo(String uservideo) {
        this.uservideo = uservideo;
        getSharedPreferencesUtil().setValue(USERVIDEO, uservideo);
    }

    public String getImuser() {
        if (StringUtils.isEmpty(imuser)) {
            imuser = getSharedPreferencesUtil().getValue(IMUSER, "");
        }
        return imuser;
    }

    public void setImuser(String imuser) {
        this.imuser = imuser;
        getSharedPreferencesUtil().setValue(IMUSER, imuser);
    }

    public String getImg() {
        if (StringUtils.isEmpty(img)) {
            img = getSharedPreferencesUtil().getValue(IMG, "");
        }
        return img;
    }

    public void setImg(String img) {
        this.img = img;
        getSharedPreferencesUtil().setValue(IMG, img);
    }

    public String getAppnum() {
        if (StringUtils.isEmpty(appnum)) {
            appnum = getSharedPreferencesUtil().getValue(APPNUM, "");
        }
        return appnum;
    }

    public void setAppnum(String appnum) {
        this.appnum = appnum;
        getSharedPreferencesUtil().setValue(APPNUM, appnum);
    }

    /**
     * The user and device accessors below all go through setStringValue and getStringValue, so
     * each is cached in globalMap and saved under its own key.
     */
    public void setUserid(String userid) {
        setStringValue(USER_ID, userid);
    }

    public String getUserid() {
        return getStringValue(USER_ID);
    }

    public void setUseraccount(String useraccount) {
        setStringValue(USER_ACCOUNT, useraccount);
    }

    public String getUseraccount() {
        return getStringValue(USER_ACCOUNT);
    }

    public void setNotification(String notification) {
        setStringValue(NOTIFICATION, notification);
    }

    public String getNotification() {
        return getStringValue(NOTIFICATION);
    }

    public void setNotifcatevoice(String notifcatevoice) {
        setStringValue(NOTIFCATEVOICE, notifcatevoice);
    }

    public String getNotifcatevoice() {
        return getStringValue(NOTIFCATEVOICE);
    }


    public void setNotificateshake(String notificateshake) {
        setStringValue(NOTIFICATESHAKE, notificateshake);
    }

    public String getNotificateshake() {
        return getStringValue(NOTIFICATESHAKE);
    }

    public String getUserImg() {
        return getStringValue(USER_IMG);
    }

    public void setUserImg(String userImg) {
        setStringValue(USER_IMG, userImg);
    }

    public String getUserLeavel() {
        return getStringValue(USER_LEAVEL);
    }

    public void setUserLeavel(String userleavel) {
        setStringValue(USER_LEAVEL, userleavel);
    }

    public void setUsername(String username) {
        setStringValue(USER_NAME, username);
    }

    public String getUsername() {
        return getStringValue(USER_NAME);
    }

    public void setUsernickname(String usernickname) {
        setStringValue(USER_NICKNAME, usernickname);
    }

    public String getUsernickname() {
        return getStringValue(USER_NICKNAME);
    }

    public void setUsersex(String usersex) {
        setStringValue(USER_SEX, usersex);
    }

    public String getUsersex() {
        return getStringValue(USER_SEX);
    }

    public void setUserphone(String userphone) {
        setStringValue(USER_PHONE, userphone);
    }

    public String getUserphone() {
        return getStringValue(USER_PHONE);
    }

    public void setUsermail(String usermail) {
        setStringValue(USER_MAIL, usermail);
    }

    public String getUsermail() {
        return getStringValue(USER_MAIL);
    }

    /**
     * The token shares storage with the C_ID key.
     */
    public String getToken() {
        return getStringValue(C_ID);
    }

    public void setToken(String token) {
        setStringValue(C_ID, token);
    }

    public String getDevosver() {
        return getStringValue(DEVOSVER);
    }

    public void setDevosver(String devosver) {
        setStringValue(DEVOSVER, devosver);
    }

    public String getDevicemodel() {
        return getStringValue(DEVICEMODEL);
    }

    public void setDevicemodel(String devicemodel) {
        setStringValue(DEVICEMODEL, devicemodel);
    }

    public String getVersionsdk() {
        return getStringValue(VERSIONSDK);
    }

    public void setVersionsdk(String versionsdk) {
        setStringValue(VERSIONSDK, versionsdk);
    }

    public String getIp4() {
        return getStringValue(IP4);
    }

    public void setIp4(String ip4) {
        setStringValue(IP4, ip4);
    }

    public String getBrand() {
        return getStringValue(BRAND);
    }

    public void setBrand(String brand) {
        setStringValue(BRAND, brand);
    }

    /**
     * Stored in preferences as a primitive boolean.
     */
    public void setIsLogin(Boolean isLogin) {
        this.isLogin = isLogin;
        getSharedPreferencesUtil().setValue(USER_ISLOGIN, this.isLogin.booleanValue());
    }

    /**
     * Only a false value triggers a preference read. For example, after a restart the field is
     * false; if preferences hold true, it becomes true and stays true in memory until
     * setIsLogin(false).
     */
    public Boolean getIsLogin() {
        if (!isLogin) {
            isLogin = getSharedPreferencesUtil().getValue(USER_ISLOGIN, false);
        }
        return isLogin;
    }

    /**
     * Clears memory and removes both preference keys, so the next getChildList or getChildMap
     * finds nothing to reload and returns empty.
     */
    public void clearChildData() {
        synchronized (lockChildList) {
            childList.clear();
            childMap.clear();
            getSharedPreferencesUtil().remove("childList");
            getSharedPreferencesUtil().remove("childMap");
        }
    }

    /**
     * The options are static, so setImgOptions changes them for every user of this class.
     */
    public DisplayImageOptions getImgOptions() {
        return imgOptions;
    }

    public void setImgOptions(DisplayImageOptions imgOptions) {
        BaseApplication.imgOptions = imgOptions;
    }

    /**
     * appBg and accId are held in memory only and are not restored after a process restart.
     */
    public String getAppBg() {
        return appBg;
    }

    public void setAppBg(String appBg) {
        this.appBg = appBg;
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public static Child getCurrentChild() {
        return currentChild;
    }

    public static void setCurrentChild(Child currentChild) {
        BaseApplication.currentChild = currentChild;
    }

    public String getVipdate() {
        return vipdate;
    }

    /**
     * An empty string is stored as null, so getVipdate returns null for "no date". Not saved to
     * preferences.
     */
    public void setVipdate(String vipdate) {
        if (vipdate.isEmpty()) {
            this.vipdate = null;
        } else {
            this.vipdate = vipdate;
        }
    }

    public int getViplevel() {
        return viplevel;
    }

    /**
     * Parses a decimal string, e.g. "2" gives 2; text that is not a number throws
     * NumberFormatException.
     */
    public void setViplevel(String viplevel) {
        this.viplevel = Integer.parseInt(viplevel);
    }

    public void setViplevel(int viplevel) {
        this.viplevel = viplevel;
    }

    private SharedPreferencesUtil getSharedPreferencesUtil() {
        if (sharedPreferencesUtil == null) {
            sharedPreferencesUtil = new SharedPreferencesUtil(this);
        }
        return sharedPreferencesUtil;
    }

    /**
     * 获取应用程序的上下文
     */
    public static Context getContext() {
        // Null until onCreate has run.
        return context;
    }

}
