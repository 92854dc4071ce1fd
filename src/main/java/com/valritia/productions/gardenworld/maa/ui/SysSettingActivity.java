/*
 * Shows and edits the app's notification settings: a master notification switch, sound and
 * vibration sub-options, and an auto-start switch. onCreate reads the "AutoStart" preference
 * first, because initView depends on bStart. Then findViewById binds the views, and initView
 * paints the initial state, warns if the system has notifications off, and only then attaches the
 * checkbox listeners. Changes to the notification, sound and vibration options all go through
 * selectState, which updates the views, the application object and the matching preference
 * together as "true"/"false" strings. The auto-start switch writes its own boolean to the separate
 * "AutoStart" file.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通知设置页面
 */
public class SysSettingActivity extends BaseActivity {
    private TextView tvTitle;//标题
    /**
     * cbNotification is the master notification switch; cbNotifications is the auto-start switch
     * backed by the "AddToAuto" boolean.
     */
    private CheckBox cbNotification, cbNotifications;  //通知Checkbox 与开机启动Checkbox
    private ImageView ivVoice, ivShake;
    /**
     * Auto-start flag as loaded in onCreate. It is not refreshed when the switch changes later,
     * because the listener writes mPreferences directly.
     */
    private boolean bStart;
    /**
     * Handle to the private "AutoStart" preferences file, which is separate from the store behind
     * sharedPreferencesUtil.
     */
    private SharedPreferences mPreferences = null;
    // 通知方式文本
    private TextView tvNotificateWay, tvVoice, tvShake;

    private SharedPreferencesUtil sharedPreferencesUtil;

    /**
     * 系统加载
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_syssetting);

        mPreferences = SysSettingActivity.this.getSharedPreferences(
                "AutoStart", Context.MODE_PRIVATE);

        // Defaults to false when the key was never written, so a fresh install shows the
        // auto-start switch off.
        bStart = mPreferences.getBoolean("AddToAuto", false);

        findViewById();
        initView();
    }

    /**
     * 根据id获取控件
     */
    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        cbNotification = (CheckBox) findViewById(R.id.cbNotification);
        cbNotifications = (CheckBox) findViewById(R.id.cbNotifications);

        ivVoice = (ImageView) findViewById(R.id.ivVoice);
        ivShake = (ImageView) findViewById(R.id.ivShake);

        tvNotificateWay = (TextView) findViewById(R.id.tvNotificateWay);
        tvVoice = (TextView) findViewById(R.id.tvVoice);
        tvShake = (TextView) findViewById(R.id.tvShake);
    }

    /**
     * 事件处理
     */
    @Override
    protected void initView() {
        tvTitle.setText(StringUtils.getText(SysSettingActivity.this, R.string.systemsettings));
        sharedPreferencesUtil = new SharedPreferencesUtil(this.getApplicationContext());

        //判断是否自启
        if (bStart) {
            cbNotifications.setChecked(true);
            cbNotifications.setBackgroundResource(R.drawable.ckopen2);
        } else {
            // When auto-start is off, the notification labels are greyed and the icons hidden. The
            // notification block below runs afterwards and sets the same views again, so its
            // result is what shows. Example: bStart false, notification "true" and sound "true"
            // end with black labels and the sound icon visible.
            cbNotifications.setChecked(false);
            cbNotifications.setBackgroundResource(R.drawable.ckclose2);
            tvNotificateWay.setTextColor(getResources().getColor(R.color.gainsboro));
            tvVoice.setTextColor(getResources().getColor(R.color.gainsboro));
            tvShake.setTextColor(getResources().getColor(R.color.gainsboro));
            ivVoice.setVisibility(View.INVISIBLE);
            ivShake.setVisibility(View.INVISIBLE);
        }

        //判断系统是否手机系统打开通知
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Only runs above API 18, the first level isNotificationEnabled supports. When it
            // reports false, the user is offered a jump to system settings; index 1 selects that
            // message and action.
            boolean isOpened = isNotificationEnabled(SysSettingActivity.this);
            if (!isOpened) {
                //未打开系统通知方式
                showNormalDialog(1);
            }
        }

        //判断是否接收通知
        if (!StringUtils.isEmpty(BaseApplication.getInstance().getNotification())
                && BaseApplication.getInstance().getNotification().equals("false")) {
            // Notifications count as off only when the stored value is exactly "false"; an empty
            // or any other value takes the enabled branch. setChecked runs here before the
            // listeners are attached, so restoring the state causes no selectState call and no
            // preference write.
            cbNotification.setChecked(false);
            cbNotification.setBackgroundResource(R.drawable.ckclose2);
            tvNotificateWay.setTextColor(getResources().getColor(R.color.gainsboro));
            tvVoice.setTextColor(getResources().getColor(R.color.gainsboro));
            tvShake.setTextColor(getResources().getColor(R.color.gainsboro));
            ivVoice.setVisibility(View.INVISIBLE);
            ivShake.setVisibility(View.INVISIBLE);
        } else {
            cbNotification.setChecked(true);
            cbNotification.setBackgroundResource(R.drawable.ckopen2);
            tvNotificateWay.setTextColor(getResources().getColor(R.color.black));
            tvVoice.setTextColor(getResources().getColor(R.color.black));
            tvShake.setTextColor(getResources().getColor(R.color.black));
            // Sound and vibration default to "true" when nothing is stored. They only decide the
            // icons, since the label colours were already set to black above.
            String notifcatevoice = "true";
            String notificateshake = "true";
            if (!StringUtils.isEmpty(BaseApplication.getInstance().getNotifcatevoice())) {
                notifcatevoice = BaseApplication.getInstance().getNotifcatevoice();
            }
            if (!StringUtils.isEmpty(BaseApplication.getInstance().getNotificateshake())) {
                notificateshake = BaseApplication.getInstance().getNotificateshake();
            }
            if (notifcatevoice.equals("true")) {
                ivVoice.setVisibility(View.VISIBLE);
            } else {
                ivVoice.setVisibility(View.INVISIBLE);
            }
            if (notificateshake.equals("true")) {
                ivShake.setVisibility(View.VISIBLE);
            } else {
                ivShake.setVisibility(View.INVISIBLE);
            }
        }

        // 通知Checkbox选择事件处理
        cbNotification
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Fires on any change of the master switch, whether by tap or by
                        // setChecked, and selectState(1) reads the new checked state itself.
                        selectState(1);
                    }
                });
        // 系統通知Checkbox选择事件处理（开机启动）
        cbNotifications
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (cbNotifications.isChecked()) {
                            getBaseContext()
                                    .getResources().getColorStateList(
                                            R.color.black);
                            cbNotifications
                                    .setBackgroundResource(R.drawable.ckopen2);

                            // The flag is saved with commit, which writes synchronously. bStart
                            // keeps the value read in onCreate.
                            SharedPreferences.Editor editor = mPreferences
                                    .edit();
                            editor.putBoolean("AddToAuto", true);
                            editor.commit();
                        } else {
                            getBaseContext()
                                    .getResources().getColorStateList(
                                            R.color.gainsboro);
                            cbNotifications
                                    .setBackgroundResource(R.drawable.ckclose2);

                            SharedPreferences.Editor editor = mPreferences
                                    .edit();
                            editor.putBoolean("AddToAuto", false);
                            editor.commit();
                        }
                    }
                });

    }

    /**
     * 判断系统通知方式是否打开，不支持4.4以下版本
     */
    private boolean isNotificationEnabled(Context context) {
        // API 24 and above ask NotificationManager directly whether this app's notifications are
        // enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return nm.areNotificationsEnabled();
        }
        // Older levels query AppOps through reflection. checkOpNoThrow and the
        // OP_POST_NOTIFICATION constant are looked up by name and invoked with this app's uid and
        // package. Notifications count as on only when the result equals MODE_ALLOWED.
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow",
                    Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the object passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);

            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any reflection failure, such as a missing method or field, is logged and reported as
        // notifications disabled, which makes initView show the settings dialog.
        return false;
    }


    /**
     * 打开系统设置页面，让用户去打开通知总开关
     */
    private void goToSet() {
        // Both branches open the general system settings screen, not a notification-specific page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            Intent intent = null;
            intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    }

    /***
     * 跳转到设置
     */
    private void toSetting() {
        // Builds an intent for this app's own details page in system settings. API 9 and above use
        // the APPLICATION_DETAILS_SETTINGS action with a package: URI. API 8 and below address the
        // settings component by class name and pass the package as an extra. NEW_TASK lets the
        // settings screen start in its own task.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.setting.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName",
                    getPackageName());
        }
        startActivity(intent);
    }


    /**
     * Builds a yes/no dialog whose message depends on index: 0 asks whether to allow
     * notifications, and any other value says status-bar notifications are off and offers to go to
     * settings. Only a non-zero index gives the confirm button an action (goToSet); with 0, both
     * buttons just dismiss the dialog.
     */
    private void showNormalDialog(final int index) {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("系统设置");
        if (index == 0) {
            normalDialog.setMessage("是否要允许应用通知消息？");
        } else {
            normalDialog.setMessage("应用未打开状态栏通知消息，是否去设置？");
        }

        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (index != 0) {
                            goToSet();
                            return;
                        }
                    }
                });
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * 语音    Checkbox选择事件处理
     */
    public void selectVoice(View view) {
        selectState(2);
    }

    /**
     * 震动  Checkbox选择事件处理
     */
    public void selectShake(View view) {
        selectState(3);
    }

    /**
     * @param flag 按钮选择事件
     * @Title
     */
    public void selectState(int flag) {
        ColorStateList csl = null;
        // Dispatches on flag: 1 applies the master switch's current checked state, 2 toggles sound
        // and 3 toggles vibration; any other value does nothing. Each branch updates the view, the
        // application object and the matching preference together so they stay in step.
        switch (flag) {
            case 1:
                // Enabling shows both icons and writes "true". Disabling greys the labels, hides
                // both icons and writes "false". The sound and vibration preferences are not
                // touched here.
                if (cbNotification.isChecked()) {
                    csl = getBaseContext().getResources()
                            .getColorStateList(R.color.black);
                    cbNotification.setBackgroundResource(R.drawable.ckopen2);
                    tvNotificateWay.setTextColor(csl);
                    tvVoice.setTextColor(csl);
                    tvShake.setTextColor(csl);
                    ivVoice.setVisibility(View.VISIBLE);
                    ivShake.setVisibility(View.VISIBLE);
                    baseApplication.setNotification("true");
                    sharedPreferencesUtil.setValue("notification", "true");

                } else {
                    csl = getBaseContext().getResources()
                            .getColorStateList(R.color.gainsboro);
                    cbNotification.setBackgroundResource(R.drawable.ckclose2);
                    tvNotificateWay.setTextColor(csl);
                    tvVoice.setTextColor(csl);
                    tvShake.setTextColor(csl);
                    ivVoice.setVisibility(View.INVISIBLE);
                    ivShake.setVisibility(View.INVISIBLE);
                    baseApplication.setNotification("false");
                    sharedPreferencesUtil.setValue("notification", "false");

                }
                break;
            case 2:
                // Sound can only be toggled while the master switch is on. The icon's isShown
                // serves as the current value: tapping while it is visible stores "false" and
                // hides it, and tapping while it is hidden does the reverse. isShown also requires
                // every parent view to be visible.
                if (cbNotification.isChecked()) {
                    if (ivVoice.isShown()) {
                        ivVoice.setVisibility(View.INVISIBLE);
                        baseApplication.setNotifcatevoice("false");
                        sharedPreferencesUtil.setValue("notificatevoice", "false");

                    } else {
                        ivVoice.setVisibility(View.VISIBLE);
                        baseApplication.setNotifcatevoice("true");
                        sharedPreferencesUtil.setValue("notificatevoice", "true");
                    }
                }
                break;
            case 3:
                // Same toggle rule as sound, applied to the vibration icon and the
                // "notificateshake" key.
                if (cbNotification.isChecked()) {
                    if (ivShake.isShown()) {
                        ivShake.setVisibility(View.INVISIBLE);
                        baseApplication.setNotificateshake("false");
                        sharedPreferencesUtil.setValue("notificateshake", "false");

                    } else {
                        ivShake.setVisibility(View.VISIBLE);
                        baseApplication.setNotificateshake("true");
                        sharedPreferencesUtil.setValue("notificateshake", "true");

                    }
                }
                break;

        }

    }

    /**
     * 返回按钮事件
     *
     * @param view
     */
    public void onBackBtn(View view) {
        AppManager.getInstance().killActivity(this);
    }
}
