/*
 * Builds the personal settings tab: it binds a settings layout, routes taps on its rows to other
 * screens, and handles update checks, cache clearing, logout and a paid upgrade. initView uses the
 * views that findViewById stores, so findViewById must run first. The wallet registration state is
 * fetched over HTTP, and the reply is passed as a Message to mHandler, which sets index. The
 * wallet row's listener reads index to choose between the registration screen and the wallet
 * screen. Logout runs through the ExitView popup, then a server request, then destroyUserinfo,
 * which clears session state held in BaseApplication, GlobalVariables and shared preferences.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.GlobalVariables;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.components.UpdateManager;
import com.valritia.productions.gardenworld.maa.fragment.base.BaseFragment;
import com.valritia.productions.gardenworld.maa.pay.VipPayActivity;
import com.valritia.productions.gardenworld.maa.tencentui.FriendshipInfo;
import com.valritia.productions.gardenworld.maa.ui.AboutActivity;
import com.valritia.productions.gardenworld.maa.ui.ChangePasswordActivity;
import com.valritia.productions.gardenworld.maa.ui.ChildInfoActivity;
import com.valritia.productions.gardenworld.maa.ui.ChildListActivity;
import com.valritia.productions.gardenworld.maa.ui.FeedbackActivity;
import com.valritia.productions.gardenworld.maa.ui.GrowRecordPhotoActivity;
import com.valritia.productions.gardenworld.maa.ui.HelpActivity;
import com.valritia.productions.gardenworld.maa.ui.IntegralMallActivity;
import com.valritia.productions.gardenworld.maa.ui.IntergralManagerActivity;
import com.valritia.productions.gardenworld.maa.ui.LiveClassActivity;
import com.valritia.productions.gardenworld.maa.ui.LoginActivity;
import com.valritia.productions.gardenworld.maa.ui.MyOtherparentActivity;
import com.valritia.productions.gardenworld.maa.ui.PersonInfoActivity;
import com.valritia.productions.gardenworld.maa.ui.QianbaoActivity;
import com.valritia.productions.gardenworld.maa.ui.QianbaozhuceActivity;
import com.valritia.productions.gardenworld.maa.ui.SwitchLanguageActivity;
import com.valritia.productions.gardenworld.maa.ui.SysSettingActivity;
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

/**
 * 设置界面
 */
public class MainFragment extends BaseFragment implements OnClickListener {
    /**
     * Clickable rows of the settings layout. Most share this fragment as listener and are told
     * apart by view id in onClick.
     */
    private RelativeLayout personalinfo, childinfo, changepassword,
            addOtherparent, setting, feedback, update, aboutus, help, clear,
            myInteger, mypoint, switchlanguage, growthalbum, qianbao, liveclass;
    private ImageView mBackgroundImageView = null;
    private CustomScrollView mScrollView = null;
    private Button mExitButton;
    /**
     * Kept as a field so the cancel button handled in itemsOnClick can dismiss the same popup that
     * onClick showed.
     */
    private ExitView exit;
    private LinearLayout burnmoney;
    private TextView viplevel;
    private ImageView vipimg;

    /**
     * Layout resource inflated for this screen.
     */
    public int getContentViewId() {
        return R.layout.activity_setting_new;
    }

    /**
     * Asks again for the wallet registration state each time the fragment starts, so index catches
     * up after the user registers elsewhere and comes back.
     */
    @Override
    public void onStart() {
        super.onStart();
        getQianbao();
    }

    @Override
    protected void findViewById(View view) {
        // Caches every view the click handlers and getVip need. Each id must exist in
        // activity_setting_new, or the later setOnClickListener calls fail on null.
        mBackgroundImageView = (ImageView) view
                .findViewById(R.id.personal_background_image);
        mScrollView = (CustomScrollView) view.findViewById(R.id.personal_scrollView);
        mExitButton = (Button) view.findViewById(R.id.personal_exit);
        personalinfo = (RelativeLayout) view.findViewById(R.id.personalinfo);
        childinfo = (RelativeLayout) view.findViewById(R.id.childinfo);
        changepassword = (RelativeLayout) view
                .findViewById(R.id.changepassword);
        addOtherparent = (RelativeLayout) view
                .findViewById(R.id.addOtherparent);
        setting = (RelativeLayout) view.findViewById(R.id.setting);
        mypoint = (RelativeLayout) view.findViewById(R.id.mypoint);
        feedback = (RelativeLayout) view.findViewById(R.id.feedback);
        update = (RelativeLayout) view.findViewById(R.id.update);
        aboutus = (RelativeLayout) view.findViewById(R.id.aboutus);
        help = (RelativeLayout) view.findViewById(R.id.help);
        clear = (RelativeLayout) view.findViewById(R.id.clear);
        myInteger = (RelativeLayout) view.findViewById(R.id.myInteger);
        growthalbum = (RelativeLayout) view.findViewById(R.id.growthalbum);
        qianbao = (RelativeLayout) view.findViewById(R.id.qianbao);
        liveclass = (RelativeLayout) view.findViewById(R.id.liveclass);
        switchlanguage = (RelativeLayout) view.findViewById(R.id.switchlanguage);
        burnmoney= (LinearLayout) view.findViewById(R.id.burn_money);
        vipimg= (ImageView) view.findViewById(R.id.vip_img);
        viplevel= (TextView) view.findViewById(R.id.vip_level);
    }

    @Override
    protected void initView() {
        // Hands the header image to the custom scroll view, which uses it together with the scroll
        // position.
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
        burnmoney.setOnClickListener(this);
        liveclass.setOnClickListener(this);
        // The wallet row has its own listener instead of going through onClick. It picks the
        // target from index, which stays 0 until a reply from getQianbao arrives. Before that, a
        // tap opens the registration screen.
        qianbao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("fff", "ffff" + index);
                if (index == 0) {
                    Intent intent = new Intent(getActivity(), QianbaozhuceActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), QianbaoActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Starts the asynchronous wallet check and fills in the VIP badge from values already held
        // in baseApplication.
        getQianbao();
        getVip();
    }

    /**
     * Dispatches on view id. Ids that match no branch are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.personalinfo) {
            openActivity(PersonInfoActivity.class);
        } else if (id == R.id.childinfo) {
            // With no children (null or empty list), shows the unbound-baby toast. With exactly
            // one child, opens that child's detail screen straight away, filled from
            // getCurrentChild. With two or more, opens the list so the user can choose.
            if (baseApplication.getChildList() == null
                    || baseApplication.getChildList().size() == 0) {
                CommonTools.showShortToast(getActivity(),
                        StringUtils.getText(getActivity(), R.string.unboundbaby));
            } else {
                if (baseApplication.getChildList().size() == 1) {
                    Intent intent = new Intent(getActivity(),
                            ChildInfoActivity.class);
                    intent.putExtra("child_id",
                            baseApplication.getCurrentChild().getId());
                    intent.putExtra("child_img",
                            baseApplication.getCurrentChild().getChildImg());
                    intent.putExtra("child_name",
                            baseApplication.getCurrentChild().getName());
                    intent.putExtra("_nurseryid", baseApplication
                            .getCurrentChild().getNurseryId());
                    startActivity(intent);
                } else {
                    openActivity(ChildListActivity.class);
                }
            }
        } else if (id == R.id.myInteger) {
            openActivity(IntergralManagerActivity.class);
        } else if (id == R.id.changepassword) {
            openActivity(ChangePasswordActivity.class);
        } else if (id == R.id.addOtherparent) {
            // Adding another parent also needs at least one bound child. The same toast is shown
            // when there is none.
            if (baseApplication.getChildList() == null
                    || baseApplication.getChildList().size() == 0) {
                CommonTools.showShortToast(getActivity(),
                        StringUtils.getText(getActivity(), R.string.unboundbaby));
            } else {
                openActivity(MyOtherparentActivity.class);
            }
        } else if (id == R.id.setting) {
            openActivity(SysSettingActivity.class);
        } else if (id == R.id.feedback) {
            openActivity(FeedbackActivity.class);
        } else if (id == R.id.update) {
            // Writes "1" to the is_warn_update preference before starting a manual update check
            // through UpdateManager.
            SharedPreferencesUtil mSharedPreferencesUtil = new SharedPreferencesUtil(
                    getActivity());
            mSharedPreferencesUtil.setValue("is_warn_update", "1");
            UpdateManager updateManage = new UpdateManager(getActivity());
            updateManage.setShowNoUpdateMsg(true);
            updateManage.checkUpdate();
        } else if (id == R.id.clear) {
            // Clears the image loader's memory and disk caches, then removes the files under the
            // app cache directory. Directories are kept. The toast is shown without checking
            // whether each delete succeeded.
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            deleteFile(getActivity().getCacheDir());
            CommonTools.showShortToast(getActivity(),
                    StringUtils.getText(getActivity(), R.string.cleancache));
        } else if (id == R.id.aboutus) {
            openActivity(AboutActivity.class);
        } else if (id == R.id.help) {
            openActivity(HelpActivity.class);
        } else if (id == R.id.personal_exit) {
            // Shows the exit popup at the bottom centre of layout_personal. Its buttons are
            // handled by itemsOnClick.
            exit = new ExitView(getActivity(), itemsOnClick);
            exit.showAtLocation(
                    (View) getActivity().findViewById(R.id.layout_personal),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == R.id.mypoint) {
            startActivity(new Intent(getActivity(), IntegralMallActivity.class));
        } else if (id == R.id.switchlanguage) {
            startActivity(new Intent(getActivity(), SwitchLanguageActivity.class));
        } else if (id == R.id.growthalbum) {
            startActivity(new Intent(getActivity(), GrowRecordPhotoActivity.class));
        } else if (id == R.id.liveclass) {
            startActivity(new Intent(getActivity(), LiveClassActivity.class));
        } else if (id == R.id.burn_money) {
            // Opens the payment screen with a fixed goods label, unit price "0.01" and type "0".
            // Request code 2 is the value onActivityResult checks for.
            Intent intent = new Intent(getActivity(), VipPayActivity.class);
            intent.putExtra("goods",StringUtils.getText(getActivity(),R.string.buenmoney));
            intent.putExtra("unitprice","0.01");
            intent.putExtra("type","0");
            startActivityForResult(intent,2);
        }
    }

    /**
     * 删除文件夹里面的文件（文件夹本身保留）
     */
    private void deleteFile(File file) {
        // Walks the tree depth first. Only plain files are deleted, so the given directory and its
        // subdirectories remain, emptied of files. A missing path does nothing. A null listFiles
        // result, as for an unreadable directory, is skipped.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        this.deleteFile(files[i]);
                    }
                }
            }
        }
    }

    /**
     * 销毁个人信息
     */
    public void destroyUserinfo() {
        // Logs out of the TIMManager session. Both callbacks are empty, so its result has no
        // effect on the local cleanup below, which runs right away.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }
            @Override
            public void onSuccess() {

            }
        });
        // Resets every user field to an empty string, false, 0 or null in BaseApplication and
        // GlobalVariables. It also blanks the persisted user_sid, so the saved session id no
        // longer holds the old value.
        FriendshipInfo.getInstance().clear();
        baseApplication.setSessionId("");
        baseApplication.setUserid("");
        baseApplication.setUseraccount("");
        baseApplication.setUsernickname("");
        baseApplication.setUserImg("");
        baseApplication.setAppBg("");
        baseApplication.getChildList().clear();
        baseApplication.setIsLogin(false);
        baseApplication.setViplevel(0);
        baseApplication.setVipdate("");
        BaseApplication.setTencentSig("");
        BaseApplication.getInstance().setAppnum("");
        BaseApplication.setCurrentChild(null);
        GlobalVariables.setLogin(false);
        GlobalVariables.setS_id("");
        SharedPreferencesUtil mSharedPreferencesUtil = new SharedPreferencesUtil(
                (getActivity().getApplicationContext()));
        mSharedPreferencesUtil.setValue("user_sid", "");
    }

    /**
     * 拦截alertdialog里面内部按钮点击事件，这里实现了按钮的自定义点击事件
     */
    private OnClickListener itemsOnClick = new OnClickListener() {

        // Handles the two buttons of the exit popup. Exit sends a logout request with the session
        // id and device token. Cancel only dismisses the popup.
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_exit) {
                try {
                    SharedPreferencesUtil mSharedPreferencesUtil = new SharedPreferencesUtil(getActivity().getApplicationContext());
                    // 请求网络,获取结果
                    LoadDatahandler mLoadDatahandler = new LoadDatahandler() {
                        @Override
                        public void onSuccess(PssGenericResponse response) {
                            destroyUserinfo();
                            CommonTools.showShortToast(getActivity(),
                                    StringUtils.getText(getActivity(), R.string.exitloginsuccess));
                            openActivity(LoginActivity.class);
                            getActivity().finish();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            destroyUserinfo();
                            CommonTools.showShortToast(getActivity(),
                                    StringUtils.getText(getActivity(), R.string.exitloginsuccess));
                            openActivity(LoginActivity.class);
                            getActivity().finish();
                        }
                    };

                    // The request reads the session id before destroyUserinfo clears it. The
                    // clearing happens only later, in the response callbacks.
                    RequestParams mRequestParams = new RequestParams();
                    mRequestParams.add("s_id", baseApplication.getSessionId());
                    mRequestParams.add("device_token", BaseApplication.getInstance().getToken());
                    HttpClientUtil
                            .asyncPost(
                                    "http://www.kidsapp.example:8091/rest/session/logout/maa",
                                    mRequestParams,
                                    new GenericResponseHandler(getActivity(),
                                            mLoadDatahandler));
                } catch (Exception e) {
                }

            } else if (id == R.id.btn_cancel) {
                exit.dismiss();
            }
        }
    };

    /**
     * 显示会员级别
     */
    @UiThread
    private void getVip(){
        // Shows the numeric level and picks the badge from it. For example, level 0 shows "0" with
        // vip02 and unvipcolor, while level 3 shows "3" with vip01 and vipcolor.
        viplevel.setText(baseApplication.getViplevel()+"");
        if (baseApplication.getViplevel()>0){
            vipimg.setImageResource(R.drawable.vip01);
            viplevel.setTextColor(getResources().getColor(R.color.vipcolor));
        }else {
            vipimg.setImageResource(R.drawable.vip02);
            viplevel.setTextColor(getResources().getColor(R.color.unvipcolor));
        }
    }

    /**
     * Starts the given activity with no extras, using the hosting activity as context.
     */
    public void openActivity(Class<?> pClass) {

        startActivity(new Intent(getActivity(), pClass));
    }

    /**
     * Wallet registration flag read by the wallet row. 0 leads to the registration screen and any
     * other value to the wallet screen. Only mHandler writes it.
     */
    private int index=0;
    /**
     * 判断是否已经注册钱包
     */
    public void getQianbao() {
        // Posts the session id and passes the outcome to mHandler as a Message: arg1 1 with the
        // response data on success, or arg1 -1 with the error message on failure.
        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId());
        HttpClientUtil.asyncPost("http://www.kidsapp.example:8091/rest/wallet/isreg", params,
                new GenericResponseHandler(getActivity(), new LoadDatahandler() {

                    @Override
                    public void onSuccess(PssGenericResponse response) {
                        Message msg = new Message();
                        msg.arg1 = 1;
                        msg.obj = response.getDataContent();
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        Message msg = new Message();
                        msg.obj = errorMsg;
                        msg.arg1 = -1;
                        mHandler.sendMessage(msg);
                    }
                }, true));
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Only arg1 1 is acted on, so a failure (arg1 -1) leaves index as it was. Data "0"
            // sets index to 0. "1", or any other text such as "2", sets it to 1.
            switch (msg.arg1) {
                case 1:
                    Log.e("fff", "" + "222222 " + msg.obj.toString());
                    String str = msg.obj.toString();
                    if (str.equals("1")) {
                        index = 1;
                    } else if (str.equals("0")) {
                        index = 0;
                    } else {
                        index = 1;

                    }
                    break;
            }
        };
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used by the payment row. On RESULT_OK it tells the user to log
        // in again. Other results are ignored.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            CommonTools.showLongToast(getActivity(),"开通成功请重新登录");
        }
    }
}
