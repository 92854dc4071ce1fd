/*
 * Settings hub that links a list of rows to other screens, a manual update check, cache clearing
 * and logout. Most rows share the activity's onClick, which dispatches by view id; the wallet row
 * has its own listener. Logout goes through a bottom popup whose buttons report to itemsOnClick.
 * That handler asks the server to end the session and then, whether the call succeeds or fails,
 * wipes the locally held user state in destroyUserinfo and opens the login screen.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.GlobalVariables;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.components.UpdateManager;
import com.valritia.productions.gardenworld.maa.tencentui.FriendshipInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.ExitView;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.CustomScrollView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackgroundImageView = null;
    private CustomScrollView mScrollView = null;
    private ExitView exit;
    private Button mExitButton;
    /**
     * Every row gets a click listener in initView.
     */
    private RelativeLayout personalinfo,childinfo,changepassword,addOtherparent,setting,mypoint,feedback,update,aboutus,help,clear,myInteger,growthalbum,qianbao,liveclass,switchlanguage;
    private TextView tvTitle;
    /**
     * Receives the clicks from the exit popup's buttons, btn_exit and btn_cancel, which are
     * created in onClick.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_exit) {
                try{
                    //退出登录
                    new SharedPreferencesUtil(
                            getApplicationContext());
                    // Both callbacks run the same local cleanup and navigation, so the user is
                    // logged out on this device even when the server call fails.
                    LoadDatahandler loaddatahandler = new LoadDatahandler() {

                        @Override
                        public void onSuccess(PssGenericResponse data) {
                            destroyUserinfo();
                            CommonTools.showShortToast(SettingActivity.this, StringUtils.getText(SettingActivity.this, R.string.exitloginsuccess));
                            openActivity(LoginActivity.class);
                            finish();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            destroyUserinfo();
                            CommonTools.showShortToast(SettingActivity.this, StringUtils.getText(SettingActivity.this, R.string.exitloginsuccess));
                            openActivity(LoginActivity.class);
                            finish();

                        }
                    };
                    RequestParams params = new RequestParams();
                    params.add("s_id", baseApplication.getSessionId());
                    params.add("device_token", BaseApplication
                            .getInstance().getToken());
                    HttpClientUtil
                            .asyncPost(
                                    "http://www.schoolapp.example:8091/rest/session/logout/maa",
                                    params,
                                    new GenericResponseHandler(SettingActivity.this, loaddatahandler));
                }catch(Exception e){
                }
            }
            if (id == R.id.btn_cancel) {
                dismissDialog(R.id.btn_cancel);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById();
        initView();
    }

    /**
     * Must run after setContentView, as onCreate does, or the lookups find no views.
     */
    protected void findViewById() {

        mBackgroundImageView = (ImageView) findViewById(R.id.personal_background_image);
        mScrollView = (CustomScrollView) findViewById(R.id.personal_scrollView);
        mExitButton = (Button)findViewById(R.id.personal_exit);
        personalinfo = (RelativeLayout)findViewById(R.id.personalinfo);
        childinfo=(RelativeLayout)findViewById(R.id.childinfo);
        changepassword = (RelativeLayout)findViewById(R.id.changepassword);
        addOtherparent = (RelativeLayout)findViewById(R.id.addOtherparent);
        setting = (RelativeLayout)findViewById(R.id.setting);
        mypoint = (RelativeLayout)findViewById(R.id.mypoint);
        feedback = (RelativeLayout)findViewById(R.id.feedback);
        update = (RelativeLayout)findViewById(R.id.update);
        aboutus = (RelativeLayout)findViewById(R.id.aboutus);
        help = (RelativeLayout)findViewById(R.id.help);
        clear = (RelativeLayout)findViewById(R.id.clear);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        myInteger = (RelativeLayout)findViewById(R.id.myInteger);
        growthalbum = (RelativeLayout)findViewById(R.id.growthalbum);
        qianbao=(RelativeLayout)findViewById(R.id.qianbao);
        liveclass=(RelativeLayout)findViewById(R.id.liveclass);
        switchlanguage=(RelativeLayout)findViewById(R.id.switchlanguage);

    }

    protected void initView() {
        tvTitle.setText(StringUtils.getText(this,R.string.setup));

        mScrollView.setImageView(mBackgroundImageView);
        mExitButton.setOnClickListener(this);
        personalinfo.setOnClickListener(this);
        childinfo.setOnClickListener(this);
        changepassword.setOnClickListener(this);
        addOtherparent.setOnClickListener(this);
        setting.setOnClickListener(this);
        feedback.setOnClickListener(this);
        update.setOnClickListener(this);
        aboutus.setOnClickListener(this);
        help.setOnClickListener(this);
        clear.setOnClickListener(this);
        myInteger.setOnClickListener(this);
        mypoint.setOnClickListener(this);
        switchlanguage.setOnClickListener(this);
        growthalbum.setOnClickListener(this);
        liveclass.setOnClickListener(this);
        // The wallet row is the only one with its own listener instead of the shared onClick.
        qianbao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this,QianbaoActivity.class);
                startActivity(intent);
            }
        });
    }

    public void onBackBtn(View v) {
        finish();
    }

    /**
     * Dispatches by view id; an id not listed here does nothing.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.personalinfo) {//如果点击的是个人信息
            openActivity(PersonInfoActivity.class);
        }else if (id == R.id.childinfo) {//如果点击的是宝贝信息
            // With no bound child only a toast is shown. With exactly one, that child's details
            // come from BaseApplication.getCurrentChild() rather than the list entry. With more
            // than one, the list screen lets the user choose.
            if(baseApplication.getChildList()==null||baseApplication.getChildList().size()==0){
                CommonTools.showShortToast(this, StringUtils.getText(this, R.string.unboundbaby));
            }else{
                if(baseApplication.getChildList().size()==1){
                    Intent intent = new Intent(SettingActivity.this,ChildInfoActivity.class);
                    intent.putExtra("child_id",BaseApplication.getCurrentChild().getId());
                    intent.putExtra("child_img",BaseApplication.getCurrentChild().getChildImg());
                    intent.putExtra("child_name",BaseApplication.getCurrentChild().getName());
                    intent.putExtra("_nurseryid",BaseApplication.getCurrentChild().getNurseryId());
                    startActivity(intent);
                }else{
                    openActivity(ChildListActivity.class);
                }
            }

        } else if (id == R.id.myInteger) {//如果点击的是我的积分
            openActivity(IntergralManagerActivity.class);
        }else if (id == R.id.changepassword) {//如果点击的是修改密码
            openActivity(ChangePasswordActivity.class);
        }else if (id == R.id.addOtherparent) {
            // Adding another parent needs at least one bound child, the same check as the
            // child-info row.
            if(baseApplication.getChildList()==null||baseApplication.getChildList().size()==0){
                CommonTools.showShortToast(this, StringUtils.getText(this, R.string.unboundbaby));
            }else{
                openActivity(MyOtherparentActivity.class);
            }

        }else if (id == R.id.setting) {
            openActivity(SysSettingActivity.class);
        }else if (id == R.id.feedback) {
            openActivity(FeedbackActivity.class);
        }else if (id == R.id.update) {
            //将提示版本升级状态置成1
            SharedPreferencesUtil mSharedPreferencesUtil = new SharedPreferencesUtil(
                    getApplicationContext());
            // The stored is_warn_update flag is set to "1" before this manual check, and the check
            // is made with setShowNoUpdateMsg(true).
            mSharedPreferencesUtil.setValue("is_warn_update", "1");
            UpdateManager manager = new UpdateManager(this);
            manager.setShowNoUpdateMsg(true);
            manager.checkUpdate();
        }else if (id == R.id.clear) {
            //清除图片缓存及应用缓存目录下的文件
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            // Only files are removed. The cache directory and its subdirectories remain, because
            // deleteFile never deletes a directory.
            deleteFile(getCacheDir());
            CommonTools.showShortToast(this,StringUtils.getText(this,R.string.cleancache));
        }else if (id == R.id.aboutus) {
            openActivity(AboutActivity.class);
        }else if (id == R.id.help) {
            openActivity(HelpActivity.class);
        } else if (id == R.id.personal_exit) {
            // The popup is anchored to the bottom centre of layout_personal, and its buttons
            // report to itemsOnClick.
            exit = new ExitView(SettingActivity.this, itemsOnClick);
            exit.showAtLocation(
                    (View) findViewById(R.id.layout_personal),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }else if (id == R.id.mypoint) {
            startActivity(new Intent(SettingActivity.this,IntegralMallActivity.class));
        }else if (id == R.id.switchlanguage) {
            startActivity(new Intent(SettingActivity.this,SwitchLanguageActivity.class));
        }else if (id == R.id.growthalbum) {
            startActivity(new Intent(SettingActivity.this,GrowRecordPhotoActivity.class));
        }else if (id == R.id.liveclass) {
            startActivity(new Intent(SettingActivity.this,LiveClassActivity.class));
        }

    }

    /**
     * 递归删除目录下的所有文件（目录本身保留）
     */
    private void deleteFile(File file) {
        // Recurses depth first. listFiles returns null when a directory cannot be read, and that
        // directory is then skipped. For example, with cache/a.txt and cache/img/b.png both files
        // are deleted while cache and cache/img stay.
        if (file.exists()) {              // 判断文件是否存在
            if (file.isFile()) {                  // 判断是否是文件
                file.delete();                    // 删除文件
            } else if (file.isDirectory()) {      // 否则如果它是一个目录
                File[] files = file.listFiles();  // 声明目录下所有的文件 files[];
                if (files == null) {
                    return;
                }
                for (int i = 0; i < files.length; i++) {// 遍历目录下所有的文件
                    this.deleteFile(files[i]);    // 把每个文件用这个方法进行迭代
                }
            }
        }
    }

    /**
     * Starts an asynchronous IM SDK logout and ignores its outcome. It then blanks the session and
     * user fields held by the application and GlobalVariables and empties the saved user_sid
     * preference.
     */
    public void destroyUserinfo(){
        TIMManager.getInstance().logout(new TIMCallBack() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        FriendshipInfo.getInstance().clear();
        baseApplication.setSessionId("");
        baseApplication.setUserid("");
        baseApplication.setUseraccount("");
        baseApplication.setUsernickname("");
        baseApplication.setUserImg("");
        baseApplication.setAppBg("");
        // The shared child list is cleared in place rather than replaced, so any holder of the
        // same list also sees it empty.
        baseApplication.getChildList().clear();
        baseApplication.setIsLogin(false);
        BaseApplication.setTencentSig("");
        BaseApplication.getInstance().setAppnum("");
        // After this, getCurrentChild() returns null until a child is set again.
        BaseApplication.setCurrentChild(null);
        GlobalVariables.setLogin(false);
        GlobalVariables.setS_id("");
        SharedPreferencesUtil sharesdp = new SharedPreferencesUtil(
                getApplicationContext());
        sharesdp.setValue("user_sid", "");

    }

}
