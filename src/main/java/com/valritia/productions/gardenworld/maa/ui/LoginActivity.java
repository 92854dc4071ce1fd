/*
 * Shows the sign-in screen, fills it from saved preferences or from a previously used account
 * picked in a drop-down, and posts the account, password and device id to the login service. login
 * checks the two fields, then loginAuthentication saves them and sends the request. On success its
 * handler copies the session, profile and child list into the shared application object and the
 * local user table. On failure it retries up to three times before clearing the session. A
 * successful login either opens the password-change screen when the server asks for it, or opens
 * the main screen, signs into the IM service and closes all activities.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.DBManager;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.GlobalVariables;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.TIMLoginConfig;
import com.valritia.productions.gardenworld.maa.entity.Child;
import com.valritia.productions.gardenworld.maa.entity.UserEntity;
import com.valritia.productions.gardenworld.maa.fragment.MainActivity;
import com.valritia.productions.gardenworld.maa.tencentui.FriendshipInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.DeviceUtil;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.utils.UserListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.tencent.imsdk.v2.V2TIMCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The account, password and remember-box views are read again inside the asynchronous login
 * callbacks, so they stay bound for the whole life of the activity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private final static String Tag = "LoginActivity";
    private EditText loginaccount;
    private EditText loginpassword;
    private CheckBox isRember;
    private ImageView ivMore;
    private ImageView ivRemove;
    /**
     * Previously used accounts. They are loaded from the local database the first time the
     * drop-down opens and then reused, so accounts saved later in this screen's life only appear
     * after it is recreated.
     */
    private List<UserEntity> userList = null;
    /**
     * True while the saved-account drop-down is treated as open; it decides which arrow image
     * ivMore shows and what the next tap on it does.
     */
    private boolean isMore = false;
    private UserListView userListView;
    /**
     * Receives picks from the UserListView popup: a message whose arg1 is 1 carries the chosen
     * UserEntity in obj, and all other arg1 values are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {// 在popupwindow中点选列表中的用户，关闭popupwindow并给EditText赋值
                if (userListView != null && userListView.isShowing()) {
                    // 关闭popupwindow
                    isMore = false;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.android_order_trace_info_more);
                    ivMore.setImageBitmap(bitmap);
                    userListView.dismiss();
                }
                UserEntity user = (UserEntity) msg.obj;
                // When both are stored, the phone number is shown instead of the app number.
                if (!StringUtils.isEmpty(user.getUserphone())) {
                    loginaccount.setText(user.getUserphone());
                }else{
                    loginaccount.setText(user.getUserappnum());
                }
                if (!StringUtils.isEmpty(user.getUserpwd())) {
                    loginpassword.setText(user.getUserpwd());
                }else{
                    loginpassword.setText(null);
                }
                // Only the strings "false" and "0" clear the box; any other stored value,
                // including null, checks it. The result is written back to preferences so the next
                // launch restores the same choice.
                if("false".equals(user.getIsrember()) || "0".equals(user.getIsrember())){
                    isRember.setChecked(false);
                }else{
                    isRember.setChecked(true);
                }
                SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getApplicationContext());
                sharedPreferencesUtil.setValue("user_rememberpass", isRember.isChecked());
            }
        }
    };
    private ImageView applogo;
    private Button login;
    private TextView find_password;
    private TextView register;
    private int flag = 0;// 为1时隐藏注册按钮，返回键只关闭本页

    /**
     * Retry counter for the login request. It is reset to 0 at the start of each attempt and
     * raised in onFailure.
     */
    private int num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 输入法弹出时平移界面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Log.i(Tag, getString(R.string.log_activity_init));
        setContentView(R.layout.activity_login_new);
        findViewById();
        initView();
        Log.i(Tag, getString(R.string.log_activity_end));
    }

    @Override
    protected void findViewById() {
        loginaccount = (EditText) this.findViewById(R.id.loginaccount);
        loginpassword = (EditText) this.findViewById(R.id.loginpassword);
        isRember = (CheckBox) findViewById(R.id.isrember);
        login = (Button) findViewById(R.id.login);
        register = (TextView) findViewById(R.id.register);
        find_password = (TextView) findViewById(R.id.find_password);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        ivRemove = (ImageView) findViewById(R.id.ivRemove);
        applogo = (ImageView) findViewById(R.id.applogo);

    }

    @Override
    protected void initView() {
        // Set when the account was signed out because it logged in on another device. The dialog's
        // re-login button calls login with whatever the fields hold at the moment of the tap,
        // which by then includes the saved values filled in below.
        if ("1".equals(getIntent().getStringExtra("otherLogin"))) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(AppManager.getInstance().getTopActivity());
            TextView tv = new TextView(this);
            tv.setText("您的账号在其他设备登录!");
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(16);
            dialog.setView(tv);
            dialog.setTitle("下线通知");
            dialog.setNegativeButton("取消",null);
            dialog.setPositiveButton("重新登录",new DialogInterface.OnClickListener() {
                //返回重登
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    login(null);
                }
            });
            dialog.show();
        }
        final SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getApplicationContext());
        // Defaults to 0 when the extra is absent; 0 keeps the register link visible and makes Back
        // exit the whole app.
        flag = getIntent().getIntExtra("flag", 0);
        if (flag == 1) {
            register.setVisibility(View.INVISIBLE);
        }
        num = 0;
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        find_password.setOnClickListener(this);
        isRember.setOnClickListener(this);

        //点开app的时候
        isRember.setChecked(sharedPreferencesUtil.getValue("user_rememberpass", true));

        if (isRember.isChecked()) {
            // Restores the account and password that the last loginAuthentication call wrote,
            // whether or not that login succeeded.
            loginaccount.setText(sharedPreferencesUtil.getValue("user_no", ""));
            loginpassword.setText(sharedPreferencesUtil.getValue("user_pass", ""));
            sharedPreferencesUtil.setValue("user_rememberpass", true);
        }

        // Submits automatically only when both fields are non-empty and the caller passed the
        // extra "do" with the value "do"; otherwise the user has to press login.
        if(!loginaccount.getText().toString().equals("") && !loginpassword.getText().toString().equals("") && "do".equals(getIntent().getStringExtra("do"))){
            login.callOnClick();
        }

        loginaccount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!ivRemove.isShown()) {
                    ivRemove.setVisibility(View.VISIBLE);
                }
            }
        });
        // The clear-fields icon is shown only while the account field has focus.
        loginaccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (hasFocus) {
                    // 此处为得到焦点时的处理内容
                    ivRemove.setVisibility(View.VISIBLE);
                } else {
                    // 此处为失去焦点时的处理内容
                    ivRemove.setVisibility(View.GONE);
                }

            }
        });
        // Resets the FriendshipInfo singleton each time this screen is set up.
        FriendshipInfo.getInstance().clear();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.register) {
            Intent intent = new Intent(LoginActivity.this, RegisterSelectSchoolsActivity.class);
            startActivityForResult(intent, 1);
        } else if (id == R.id.login) {
            login(v);
        } else if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.back_text) {
            finish();
        } else if (id == R.id.find_password) {
            openActivity(BackPasswordActivity.class, null);
        } else if (id == R.id.isrember) {
            // Saves the new checked state at once, whether or not a login follows.
            SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getApplicationContext());
            sharedPreferencesUtil.setValue("user_rememberpass", isRember.isChecked());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 1 is the registration screen, which returns both the new id and the password.
        // Request 9000 is the password-change screen opened after a login whose ispass is "0", and
        // it returns only the new password.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String user_id = data.getStringExtra("user_id");
            String user_pwd = data.getStringExtra("password");
            loginaccount.setText(user_id);
            loginpassword.setText(user_pwd);
        } else if (requestCode == 9000 && resultCode == RESULT_OK) {
            String user_pwd = data.getStringExtra("password");
            loginpassword.setText(user_pwd);
        }
    }

    public void login(View view) {
        String User = loginaccount.getText().toString().trim();
        String Password = loginpassword.getText().toString().trim();

        // The checks use trimmed text, so input made only of spaces counts as empty. The request
        // is sent only when both fields are non-empty.
        if (User.length() == 0 && Password.length() == 0) {
            CommonTools.showShortToast(LoginActivity.this, "请输入用户名与密码！");
        } else if (User.length() == 0 && Password.length() > 0) {
            CommonTools.showShortToast(LoginActivity.this, "请输入用户名！");
        } else if (User.length() > 0 && Password.length() == 0) {
            CommonTools.showShortToast(LoginActivity.this, "请输入密码！");
        } else {
            loginAuthentication(LoginActivity.this, User, Password);
        }
    }

    /**
     * 登录身份验证
     */
    private Boolean loginAuthentication(final Context context, final String userno, final String userpassword) {
        // This dialog is dismissed only in onSuccess or on the final failure, so it stays up
        // through the retries.
        showProgressDialog();
        num = 0;
        final SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getApplicationContext());
        // Both values are stored before the server answers. This is why a failed attempt still
        // fills the fields on the next launch when remembering is on.
        sharedPreferencesUtil.setValue("user_no", userno);
        sharedPreferencesUtil.setValue("user_pass", userpassword);
        LoadDatahandler dataHandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                dismissProgressDialog();
                final SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getApplicationContext());
                // These keys are read with toString and must be present in the response map.
                // viplevel and vipdate are instead joined with "", so a missing value becomes the
                // text "null".
                Map map = (Map) response.getConcreteDataObject();
                String sessionId = map.get("s_id").toString();
                String userid = map.get("imuser").toString();
                String nick_name = map.get("nick_name").toString();
                String userImg = map.get("img").toString();
                String useraccount = map.get("acc_id").toString();
                String app_num = map.get("appnum").toString();
                String viplevel = map.get("viplevel") + "";
                String vipdate = map.get("vipdate") + "";

                if(map.containsKey("applogo") && map.get("applogo") != null){
                    baseApplication.setAppLogo(map.get("applogo").toString());
                }

                baseApplication.setAppnum(app_num);
                baseApplication.setSessionId(sessionId);
                baseApplication.setUserid(userno);
                baseApplication.setImuser(userid);
                baseApplication.setUsernickname(nick_name);
                baseApplication.setUserImg(userImg);
                baseApplication.setUseraccount(useraccount);
                BaseApplication.setTencentSig(map.get("TLS_USIGN").toString());
                sharedPreferencesUtil.setValue("user_sid", sessionId);

                // The old children are cleared first so a second login does not add to the
                // previous account's list. The first child in the new list becomes the current
                // one.
                baseApplication.clearChildData();
                List<Map> childMapList = (List) map.get("childlist");
                if (childMapList != null && childMapList.size() > 0) {

                    for (Map ww : childMapList) {
                        Child child = new Child();
                        // Each child field falls back to an empty string when its key is absent
                        // from that entry.
                        String child_id = ww.containsKey("child_id") ? ww.get("child_id").toString() : "";
                        String username = ww.containsKey("child_name") ? ww.get("child_name").toString() : "";
                        String nurseryid = ww.containsKey("_nurseryid") ? ww.get("_nurseryid").toString() : "";
                        Log.d("sun", "onSuccess: _nurseryid "+nurseryid);
                        String nurseryname = ww.containsKey("_nurseryname") ? ww.get("_nurseryname").toString() : "";
                        String gender = ww.containsKey("child_sex") ? ww.get("child_sex").toString() : "";
                        String classid = ww.containsKey("gc_id") ? ww.get("gc_id").toString() : "";
                        Log.d("sun", "onSuccess:gc_id= "+classid);
                        String userimgUrl = ww.containsKey("child_img") ? ww.get("child_img").toString() : "";
                        String nkid = ww.containsKey("nk_id") ? ww.get("nk_id").toString() : "";
                        child.setId(child_id);
                        child.setName(username);
                        child.setNurseryId(nurseryid);
                        child.setNurseryName(nurseryname);
                        child.setSex(gender);
                        child.setGcId(classid);
                        child.setChildImg(userimgUrl);
                        child.setNkId(nkid);
                        baseApplication.setChild(child);
                    }
                }
                if (baseApplication.getChildList() != null && baseApplication.getChildList().size() > 0) {
                    BaseApplication.setCurrentChild(baseApplication.getChildList().get(0));
                }
                baseApplication.setAppBg(map.get("appbg").toString());

                baseApplication.setIsLogin(true);
                GlobalVariables.setLogin(true);
                GlobalVariables.setS_id(sessionId);
                setResult(RESULT_OK);
                //数据存入
                DBManager dbManager = new DBManager(LoginActivity.this);
                // Looks up the local row by the server's acc_id. The first match is updated;
                // otherwise a new entity keyed by that id is built.
                List<UserEntity> list = dbManager.queryUserListByAccountid(useraccount);

                UserEntity user = null;
                if (list != null && list.size() > 0) {
                    user = list.get(0);
                } else {
                    user = new UserEntity();
                    user.setUserid(useraccount);
                }
                //获取账号和密码
                String userno = loginaccount.getText().toString().trim();
                String userpass = loginpassword.getText().toString().trim();
                //对不同长度的数值，分别赋值给正确的数据库字段
                if (userno.length() > 10) {
                    user.setUserphone(userno);
                } else if(userno.length() > 4 && userno.length() <= 10){
                    user.setUserappnum(userno);
                }
                // The password is kept only when remembering is on. Otherwise an empty string is
                // stored, which the drop-down handler turns into a cleared password field.
                user.setUserpwd(isRember.isChecked() ? userpass : "");
                user.setUserhead(userImg);
                user.setIsrember(isRember.isChecked()+"");
                dbManager.addUser(user);
                dbManager.closeDB();
                // An ispass of "0" opens the password-change screen instead of the main screen.
                // Its result comes back through onActivityResult with request code 9000.
                if(!StringUtils.isEmpty(CommonTools.getStringByMap(map,"ispass"))
                        && "0".equals(CommonTools.getStringByMap(map,"ispass"))){
                    Intent intent = new Intent(LoginActivity.this,ChangePasswordActivity.class);
                    startActivityForResult(intent,9000);
                }else{
                    CommonTools.showShortToast(getApplicationContext(), "登录成功");
                    openActivity(MainActivity.class);
                    // The profile is updated only after the IM login succeeds.
                    TIMLoginConfig.login(new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            TIMLoginConfig.updateProfile();
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                    // Closes this screen and every other tracked activity once the main screen has
                    // been started. The VIP values are stored on the shared application object
                    // after that.
                    AppManager.getInstance().killAllActivity();
                    finish();
                    baseApplication.setVipdate(vipdate);
                    baseApplication.setViplevel(viplevel);
                }
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                // Each failure below 3 sends the request again. From num 0, the counter goes to 1,
                // 2 and then 3, so there are at most four requests in total. Only when num is
                // already 3 is the message shown.
                if (num < 3) {
                    num++;
                    // 用户信息
                    RequestParams requestParams = new RequestParams();
                    requestParams.add("id", userno);
                    requestParams.add("password", userpassword);
                    String device_id = new DeviceUtil().getDeviceId(LoginActivity.this);
                    requestParams.add("device_id", StringUtils.isEmpty(device_id) ? "" : device_id);
                    requestParams.add("device_brand", StringUtils.isEmpty(baseApplication.getBrand()) ? "" : baseApplication.getBrand());
                    // The retry passes this same handler, so its answer comes back to onSuccess or
                    // to this method, with num kept between attempts.
                    HttpClientUtil.asyncPost("http://www.school-app.example:8091/rest/session/login/android", requestParams, new GenericResponseHandler(LoginActivity.this, this, false));
                } else {
                    // The final failure clears the login flags and the stored session id, so
                    // nothing from an earlier session stays in use.
                    dismissProgressDialog();
                    CommonTools.showShortToast(getApplicationContext(), msg);
                    baseApplication.setIsLogin(false);
                    GlobalVariables.setLogin(false);
                    GlobalVariables.setS_id("");
                    SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getApplicationContext());
                    sharedPreferencesUtil.setValue("user_sid", "");
                }
            }
        };
        // 用户信息
        RequestParams requestParams = new RequestParams();
        requestParams.add("id", userno);
        requestParams.add("password", userpassword);
        String device_id = new DeviceUtil().getDeviceId(LoginActivity.this);
        requestParams.add("device_id", StringUtils.isEmpty(device_id) ? "" : device_id);
        // The first attempt. Because the post is asynchronous, the method returns true before any
        // answer arrives and whatever the outcome.
        HttpClientUtil.asyncPost("http://www.school-app.example:8091/rest/session/login/android", requestParams, new GenericResponseHandler(context, dataHandler, false));
        return true;
    }

    public void openUserlist(View view) {
        // The first tap opens a new popup of saved accounts below the account field. The next tap
        // only resets the flag and the arrow image.
        if (isMore == false) {
            isMore = true;
            ivRemove.setVisibility(View.GONE);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.android_order_trace_info_over);
            ivMore.setImageBitmap(bitmap);
            if (userList == null) {
                userList = new ArrayList<UserEntity>();
                // 从本地数据库查询已登录过的用户
                DBManager dbManager = new DBManager(LoginActivity.this);
                userList = dbManager.queryUserList();
                dbManager.closeDB();

            }
            // A new popup is built on each opening. It reports picks through mHandler.
            userListView = new UserListView(LoginActivity.this, userList, mHandler);

            // 监听popupwindow是否关闭了
            userListView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isMore = false;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.android_order_trace_info_more);
                    ivMore.setImageBitmap(bitmap);
                }
            });

            userListView.showAsDropDown(loginaccount);
        } else {
            isMore = false;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.android_order_trace_info_more);
            ivMore.setImageBitmap(bitmap);
        }
    }

    public void onRemove(View view) {
        loginaccount.setText(null);
        loginpassword.setText(null);
    }

    @Override
    /**
     * 屏蔽back键返回主页面
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event counts; repeats from a held key go to the default handling.
        // With flag 0 the app closes every activity and ends the process, and otherwise only this
        // screen closes. Returning true stops the default Back behaviour.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (flag == 0) {
                //启动页进入的登录界面
                AppManager.getInstance().killAllActivity();
                System.exit(0);
            } else {
                //注册界面进入的登录界面
                finish();

            }
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }
}
