/*
 * Runs the personal menu screen, registering itself as the single click listener for nine menu
 * rows and the exit button, then dispatching by view id to other screens, toasts or an update
 * check. The exit button opens a bottom popup whose confirm button posts the session id to a
 * logout endpoint. Only when that succeeds does it clear the stored login flag and session, close
 * this screen and open the login screen.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.components.UpdateManager;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.ExitView;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maa.widgets.CustomScrollView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

public class PersonalActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView mBackgroundImageView = null;
	private RelativeLayout personalinfo, childinfo, apps, changepassword,
            setting, feedback, update, aboutus, help;
	private Button mExitButton;
	private Intent mIntent = null;
	private CustomScrollView mScrollView = null;
    /**
     * Holds the popup so the cancel button can dismiss it; it is assigned each time the exit
     * button is tapped.
     */
    private ExitView exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
        findViewById();
        initView();
	}

	@Override
	protected void findViewById() {
        mBackgroundImageView = (ImageView) findViewById(R.id.personal_background_image);
        mScrollView = (CustomScrollView) findViewById(R.id.personal_scrollView);
        mExitButton = (Button) findViewById(R.id.personal_exit);
		personalinfo= (RelativeLayout) findViewById(R.id.personalinfo);
		childinfo= (RelativeLayout) findViewById(R.id.childinfo);
		apps= (RelativeLayout) findViewById(R.id.apps);

		changepassword= (RelativeLayout) findViewById(R.id.changepassword);
		setting= (RelativeLayout) findViewById(R.id.setting);
		feedback= (RelativeLayout) findViewById(R.id.feedback);
		update= (RelativeLayout) findViewById(R.id.update);
		aboutus= (RelativeLayout) findViewById(R.id.aboutus);
		help= (RelativeLayout) findViewById(R.id.help);

	}

	@Override
	protected void initView() {
        // Hands the header background image to the custom scroll view before any scrolling
        // happens.
        mScrollView.setImageView(mBackgroundImageView);
        mExitButton.setOnClickListener(this);
        personalinfo.setOnClickListener(this);
        childinfo.setOnClickListener(this);
        apps.setOnClickListener(this);
        changepassword.setOnClickListener(this);
        setting.setOnClickListener(this);
        feedback.setOnClickListener(this);
        update.setOnClickListener(this);
        aboutus.setOnClickListener(this);
        help.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// library R ids are not constants, so no switch here
		int id = v.getId();
		if (id == R.id.personalinfo) {
			// Delegates to onPersonalButtonClick inherited from BaseActivity; no override of it
			// appears in this class.
			onPersonalButtonClick(v);
		} else if (id == R.id.childinfo) {
			//儿童列表
			if (!isLogin()){
				// The child list needs a session, so without one only a toast appears.
				CommonTools.showShortToast(this, "请登陆后查看绑定信息");
			}else {
				openActivity(ChildListActivity.class, null);
			}
		} else if (id == R.id.apps) {
			CommonTools.showShortToast(this, "功能完善中");
		} else if (id == R.id.changepassword) {
			openActivity(ChangePasswordActivity.class, null);
		} else if (id == R.id.setting) {
			openActivity(SysSettingActivity.class, null);
		} else if (id == R.id.feedback) {
			openActivity(FeedbackActivity.class, null);
		} else if (id == R.id.update) {
			UpdateManager um = new UpdateManager(this);
			// The flag is set on a fresh UpdateManager before checkUpdate runs, so it applies to
			// this one check.
			um.setShowNoUpdateMsg(true);
			um.checkUpdate();
		} else if (id == R.id.aboutus) {
			CommonTools.showShortToast(this, "功能完善中");
		} else if (id == R.id.help) {
			openActivity(HelpActivity.class, null);
		} else if (id == R.id.personal_exit) {
			exit = new ExitView(PersonalActivity.this, itemsOnClick);
			// Shows the popup at the bottom centre of the root layout with zero offsets.
			exit.showAtLocation((View) findViewById(R.id.layout_personal),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	
	public void onBackBtn(View view) {
		// Back closes this screen through AppManager rather than calling finish directly.
		AppManager.getInstance().killActivity(this);
	}
    /**
     * Listens to the popup's buttons; it reads the exit field, which is set before the popup can
     * be shown.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_exit) {
                final SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getApplicationContext());
                LoadDatahandler handler = new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse response) {
                        // Local state is cleared only after the server confirms. onFailure does
                        // nothing, so a failed logout leaves the user logged in and the popup
                        // still open.
                        sharedPreferencesUtil.setValue("user_islogin", false);
                        baseApplication.setSessionId("");
                        baseApplication.setIsLogin(false);
                        // finish only schedules the close, so the toast and the login screen can
                        // still use this activity afterward.
                        PersonalActivity.this.finish();
                        CommonTools.showShortToast(PersonalActivity.this, "退出登录成功");
                        openActivity(LoginActivity.class, null);
                    }

                    @Override
                    public void onFailure(String errorType, String errorMsg) {
                    }
                };

                RequestParams params = new RequestParams();
                // The key is "s_id", unlike the "sid" used by the profile query in
                // PersonInfoActivity.
                params.add("s_id", baseApplication.getSessionId());

                // 异步的POST请求
                HttpClientUtil.asyncPost("http://www.server.example:8091/rest/session/logout/maa", params,
                        new GenericResponseHandler(PersonalActivity.this, handler));
            } else if (id == R.id.btn_cancel) {
                // Cancel only hides the popup; no request is sent.
                exit.dismiss();
            }
        }
    };
}
