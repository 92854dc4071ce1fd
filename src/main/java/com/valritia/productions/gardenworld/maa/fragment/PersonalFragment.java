/*
 * Drives the settings screen: each row opens an activity, shows a toast, checks for updates,
 * clears caches or logs out. Views are bound in findViewById, and click listeners are attached in
 * initView, which runs on every onStart. On resume the user level comes from the application's
 * cache; when that is empty and a session id exists, it is fetched from the server and passed to
 * mHandler, which writes it into the label. Logging out goes through an ExitView popup. Its
 * confirm button posts a logout request, and both the success and failure callbacks clear the
 * stored session and login flags before opening the login screen.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.GlobalVariables;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.components.UpdateManager;
import com.valritia.productions.gardenworld.maa.fragment.base.BaseFragment;
import com.valritia.productions.gardenworld.maa.ui.AboutActivity;
import com.valritia.productions.gardenworld.maa.ui.ChangePasswordActivity;
import com.valritia.productions.gardenworld.maa.ui.ChildListActivity;
import com.valritia.productions.gardenworld.maa.ui.FeedbackActivity;
import com.valritia.productions.gardenworld.maa.ui.HelpActivity;
import com.valritia.productions.gardenworld.maa.ui.LoginActivity;
import com.valritia.productions.gardenworld.maa.ui.PersonInfoActivity;
import com.valritia.productions.gardenworld.maa.ui.SysSettingActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.ExitView;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.CustomScrollView;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class PersonalFragment extends BaseFragment implements
    View.OnClickListener {

  private static final String TAG = "PersonalFragment";
  private ImageView mBackgroundImageView = null;

  private CustomScrollView mScrollView = null;

  private RelativeLayout personalinfo;//个人资料
  private RelativeLayout childinfo;//绑定幼儿园及子女
  private RelativeLayout apps;//推荐应用
  private RelativeLayout changepassword;//修改密码
  private RelativeLayout setting;//消息通知
  private RelativeLayout feedback;//建议反馈
  private RelativeLayout update;//检测更新
  private RelativeLayout aboutus;//关于我们
  private RelativeLayout help;//使用帮助
  private RelativeLayout clear;//清除缓存
  private Button mExitButton;
  private TextView userleavel;
  private TextView tvTitle;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // The layout id is set before super.onCreateView is called, and that call takes no layout
    // argument, so the id has to be in place first.
    setContentViewId(R.layout.fragment_personal);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
    // initView runs on every start, so the title and listeners are set again whenever the fragment
    // returns. setOnClickListener replaces the previous listener, so listeners do not pile up.
    initView();
  }

  @Override
  public void onResume() {
    super.onResume();
    // A cached level is shown at once. With no cache, a request is made only when a session id
    // exists, so a logged-out user's label stays as the layout left it.
    if (StringUtils.isEmpty(baseApplication.getUserLeavel())) {
      if (!StringUtils.isEmpty(baseApplication.getSessionId())) {
        getLeavel();
      }
    } else {
      userleavel.setText(baseApplication.getUserLeavel());
    }
  }

  @Override
  protected void findViewById(View view) {
    // These fields are used in initView, onResume and mHandler, so they must be bound before
    // onStart runs.
    mBackgroundImageView = (ImageView) view.findViewById(R.id.personal_background_image);
    mScrollView = (CustomScrollView) view.findViewById(R.id.personal_scrollView);
    mExitButton = (Button) view.findViewById(R.id.personal_exit);
    personalinfo = (RelativeLayout) view.findViewById(R.id.personalinfo);
    childinfo = (RelativeLayout) view.findViewById(R.id.childinfo);
    apps = (RelativeLayout) view.findViewById(R.id.apps);
    changepassword = (RelativeLayout) view.findViewById(R.id.changepassword);
    setting = (RelativeLayout) view.findViewById(R.id.setting);
    feedback = (RelativeLayout) view.findViewById(R.id.feedback);
    update = (RelativeLayout) view.findViewById(R.id.update);
    aboutus = (RelativeLayout) view.findViewById(R.id.aboutus);
    help = (RelativeLayout) view.findViewById(R.id.help);
    clear = (RelativeLayout) view.findViewById(R.id.clear);
    userleavel = (TextView) view.findViewById(R.id.userleavel);
    tvTitle = (TextView) view.findViewById(R.id.tvTitle);
  }

  @Override
  protected void initView() {
    tvTitle.setText("设置");
    mScrollView.setImageView(mBackgroundImageView);

    // This one fragment listens to every row, and onClick tells the rows apart by view id.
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
    clear.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // The host activity must be MainActivity, or the cast throws ClassCastException; its isLogin
    // and openActivity decide where each row leads.
    MainActivity activity = (MainActivity) getActivity();
    int id = v.getId();
    if (id == R.id.personalinfo) {
      if (activity.isLogin()) {
        // 判断登录
        activity.openActivity(PersonInfoActivity.class);
      } else {
        activity.openActivity(LoginActivity.class);
      }
    } else if (id == R.id.childinfo) {
      // Without a login the child list is not opened, and a toast asks the user to log in.
      if (activity.isLogin()) {
        // 判断登录
        activity.openActivity(ChildListActivity.class);
      } else {
        CommonTools.showShortToast(getActivity(), "请登录后查看绑定信息");
      }
    } else if (id == R.id.apps) {
      CommonTools.showShortToast(getActivity(),
          "功能完善中");
    } else if (id == R.id.changepassword) {
      // Password, settings and feedback open without a login check, unlike personal info.
      activity.openActivity(ChangePasswordActivity.class);
    } else if (id == R.id.setting) {
      activity.openActivity(SysSettingActivity.class);
    } else if (id == R.id.feedback) {
      activity.openActivity(FeedbackActivity.class);
    } else if (id == R.id.update) {
      // When updateState is 1, the shared dialog in MessageDialog.dialogDel2 is shown if it has
      // been built. Otherwise a new UpdateManager checks for updates and is told to report when
      // none exists.
      if (baseApplication.updateState == 1) {
        if (MessageDialog.dialogDel2 != null) {
          MessageDialog.dialogDel2.show();
        }
      } else {
        UpdateManager manager = new UpdateManager(getActivity());
        // 检查软件更新
        manager.setShowNoUpdateMsg(true);
        manager.checkUpdate();
      }
    } else if (id == R.id.clear) {
      // The image loader's memory and disk caches are cleared first. Then deleteFile walks the app
      // cache directory, removing files but leaving the directories.
      ImageLoader.getInstance().clearMemoryCache(); // 清除内存缓存
      ImageLoader.getInstance().clearDiskCache(); // 清除文件缓存
      deleteFile(getActivity().getCacheDir());
      CommonTools.showShortToast(getActivity(), "清理缓存成功");
    } else if (id == R.id.aboutus) {
      activity.openActivity(AboutActivity.class);
    } else if (id == R.id.help) {
      activity.openActivity(HelpActivity.class);
    } else if (id == R.id.personal_exit) {
      // With no session id the button goes straight to login. With one, it shows the ExitView
      // popup at the bottom centre of layout_personal in the host activity.
      if (StringUtils.isEmpty((this.baseApplication.getSessionId()))) {
        startActivity(new Intent(getActivity(), LoginActivity.class));
      } else {
        exit = new ExitView(getActivity(), itemsOnClick);
        exit.showAtLocation((View) getActivity().findViewById(R.id.layout_personal), Gravity.BOTTOM
            | Gravity.CENTER, 0, 0);
      }
    }
  }

  /**
   * Kept as a field so the cancel branch of itemsOnClick can dismiss the popup created in onClick.
   */
  private ExitView exit;
  /**
   * Handles the popup's buttons: btn_exit logs out and btn_cancel dismisses the popup.
   */
  private View.OnClickListener itemsOnClick = new View.OnClickListener() {
    public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.btn_exit) {
        try {
          // Created before the request and captured as final so both callbacks can clear the
          // stored login flag.
          final SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getActivity().getApplicationContext());
          LoadDatahandler handler = new LoadDatahandler() {

            @Override
            public void onSuccess(PssGenericResponse response) {
              // Clears the login state in preferences, the application and GlobalVariables, then
              // opens the login screen. onFailure repeats the same steps, so the user is logged
              // out locally whatever the server answers.
              sharedPreferencesUtil.setValue("user_islogin", false);
              baseApplication.setSessionId("");
              baseApplication.setIsLogin(false);
              GlobalVariables.setLogin(false);
              GlobalVariables.setS_id("");
              CommonTools.showShortToast(getActivity(), "退出登录成功");
              new SharedPreferencesUtil(
                  getActivity().getApplicationContext()).setValue("user_sid", "");
              // 如果返回OK则退出
              Intent intent = new Intent(getActivity(), LoginActivity.class);
              startActivity(intent);
            }

            @Override
            public void onFailure(String error_code, String error_desc) {
              // The error is only logged; the local logout below matches onSuccess step for step,
              // including the success toast.
              Log.e(TAG, error_desc);
              sharedPreferencesUtil.setValue("user_islogin", false);
              baseApplication.setSessionId("");
              baseApplication.setIsLogin(false);
              GlobalVariables.setLogin(false);
              GlobalVariables.setS_id("");
              CommonTools.showShortToast(getActivity(), "退出登录成功");
              new SharedPreferencesUtil(
                  getActivity().getApplicationContext()).setValue("user_sid", "");
              Intent intent = new Intent(getActivity(), LoginActivity.class);
              startActivity(intent);
            }
          };
          com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
          // The session id is read here, before either callback blanks it, and is sent together
          // with the device token.
          params.add("s_id", baseApplication.getSessionId());
          params.add("device_token", BaseApplication.getInstance().getToken());
          HttpClientUtil.asyncPost("http://app-server.example:8091/rest/session/logout/maa", params, new GenericResponseHandler(
              getActivity(), handler));
        } catch (Exception e) {
        }
      } else if (id == R.id.btn_cancel) {// 取消
        exit.dismiss();
      }
    }
  };

  // 删除文件夹里面的文件
  private void deleteFile(File file) {
    // Recurses depth first: a file is deleted, each child of a directory goes back through this
    // method, and a path that does not exist is skipped. Directories are never deleted, so the
    // cache directory and its subfolders remain, emptied.
    if (file.exists()) { // 判断文件是否存在
      if (file.isFile()) { // 判断是否是文件
        file.delete(); // 删除文件
      } else if (file.isDirectory()) { // 否则如果它是一个目录
        File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
        for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
          deleteFile(files[i]); // 把每个文件 用这个方法进行迭代
        }
      }
    }
  }

  /**
   * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
   * fragment. The network callbacks post here to update userleavel. An arg1 of 1 writes msg.obj
   * into the label, 2 clears it, and any other value is ignored.
   */
  Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.arg1) {
        case 1:
          if (null != msg.obj) {
            userleavel.setText(msg.obj.toString());
          }
          break;
        case 2:
          userleavel.setText("");
          break;
        default:
          break;
      }
    }
  };

  /**
   * 获取用户等级
   */
  private void getLeavel() {
    // On success the level is cached in the application, so the next onResume shows it without a
    // request, and arg1 1 is posted with the level. On failure arg1 2 is posted, which blanks the
    // label.
    LoadDatahandler handler = new LoadDatahandler() {
      // Each callback stores a new Message in this field before sending it.
      private Message message;

      @Override
      public void onSuccess(PssGenericResponse response) {
        String userlevel = response.getDataContent();
        baseApplication.setUserLeavel(userlevel);
        message = new Message();
        message.arg1 = 1;
        message.obj = userlevel;
        mHandler.sendMessage(message);
      }

      @Override
      public void onFailure(String error_code, String error_desc) {
        message = new Message();
        message.arg1 = 2;
        mHandler.sendMessage(message);
      }
    };
    // Only the session id is sent; onResume calls this only when that id is non-empty.
    com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
    params.add("s_id", baseApplication.getSessionId());
    HttpClientUtil.asyncPost("http://app-server.example:8091/rest/intergral/query/userleavel", params,
        new GenericResponseHandler(getActivity(), handler, false));
  }

}
