/*
 * Asks a remote server whether a newer app version exists and, depending on the reply, opens
 * SystemUpdateActivity or starts UpdateService to download it. checkUpdate schedules UpdateApp two
 * seconds later on the Handler, UpdateApp sends an asynchronous GET carrying the local version,
 * and its callback compares BaseApplication.localVersion with the server's versioncode. The shared
 * preference is_warn_update and the static BaseApplication.updateState together decide whether the
 * user is shown the update screen again or a background download is started.
 */
package com.valritia.productions.gardenworld.maa.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.service.UpdateService;
import com.valritia.productions.gardenworld.maa.ui.SystemUpdateActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.Map;

public class UpdateManager {
	/**
	 * When true, the user is told by toast that the app is already current; when false, that
	 * outcome stays silent.
	 */
	private boolean showNoUpdateMsg = false;

	/**
	 * Built during class initialisation, so BaseApplication.getInstance() must already return the
	 * application before UpdateManager is first used.
	 */
	private static final String URL_UPDATEVERSION = "http://www.school-portal.example:8091/rest/update/maa/"
			+ BaseApplication.getInstance().getString(R.string.app_id);
	private Activity activity;

	/**
	 * A no-argument Handler attaches to the Looper of the thread that creates this object, so that
	 * thread needs a Looper, and the delayed check later runs on it.
	 */
	private Handler handler = new Handler();

	private Runnable updateThread = new Runnable() {

		@Override
		public void run() {
			UpdateApp();

		}

	};
	BaseApplication baseApplication;

	public UpdateManager(Activity activity) {
		this.activity = activity;
	}

	public void setShowNoUpdateMsg(boolean msg) {
		this.showNoUpdateMsg = msg;
	}

	public void checkUpdate() {
		handler.postDelayed(updateThread, 2 * 1000);
	}

	// 发送请求升级APP请求
	private void UpdateApp() {
		LoadDatahandler loadDatahandler=new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse pssGenericResponse) {
				Map map = (Map) pssGenericResponse.getConcreteDataObject();
				// A null data object means the server offers nothing newer.
				if (map == null) {
					if (showNoUpdateMsg)
						CommonTools.showShortToast(activity, "您当前使用的已是最新版本，无需升级！");
					return;
				}
				String url = CommonTools.getStringByMap(map, "versionurl");
				// versioncode, and forced below, must be numeric strings, as Integer.parseInt
				// throws otherwise. With localVersion 5 and versioncode 7 the update path is
				// taken, while 7 against 7 goes to the up-to-date branch; a forced value other
				// than 0 or 1 prompts nothing.
				int versionServerCode = Integer.parseInt(CommonTools
						.getStringByMap(map, "versioncode"));
				String versionName = CommonTools.getStringByMap(map,
						"versionname");
				String content = CommonTools
						.getStringByMap(map, "versioninfo");
				String date = CommonTools.getStringByMap(map, "createdate");
				BaseApplication.serverVersion = versionServerCode;
				if(BaseApplication.localVersion < versionServerCode){
					int forced=Integer.parseInt(CommonTools.getStringByMap(map, "forced"));
					if(forced==1){
						SharedPreferencesUtil _sp=new SharedPreferencesUtil(activity.getApplicationContext());
						// A forced update resets the flag to "1", so the update screen keeps
						// appearing on later checks even if the flag had held another value.
						_sp.setValue("is_warn_update", "1");

						Intent intent = new Intent(activity,
								SystemUpdateActivity.class);
						intent.putExtra("app_name", activity.getResources()
								.getString(R.string.app_id));
						intent.putExtra("down_url", url);
						intent.putExtra("content", content);
						intent.putExtra("version", versionName);
						intent.putExtra("updateTime", date);
						activity.startActivity(intent);
					}else if(forced==0){
						SharedPreferencesUtil _sp=new SharedPreferencesUtil(activity.getApplicationContext());
						// A missing flag reads as "1", so an optional update also shows the update
						// screen until a different value has been stored.
						String v=_sp.getValue("is_warn_update", "1");
						if(v.equals("1")){
							Intent intent = new Intent(activity,
									SystemUpdateActivity.class);
							intent.putExtra("app_name", activity.getResources()
									.getString(R.string.app_id));
							intent.putExtra("down_url", url);
							intent.putExtra("content", content);
							intent.putExtra("version", versionName);
							intent.putExtra("updateTime", date);
							activity.startActivity(intent);
						}else if(BaseApplication.updateState != 1){
							// 不再提醒：后台下载
							checkVersion(versionServerCode, url, versionName, forced, content);
						}
					}
				}else{
					if(showNoUpdateMsg)
						CommonTools
								.showShortToast(activity, "您当前使用的已是最新版本，无需升级！");
				}
			}

			@Override
			public void onFailure(String errorcode, String errorMsg) {
				CommonTools.showLongToast(activity, errorMsg);
			}
		};

		GenericResponseHandler genericResponseHandler = new GenericResponseHandler(activity, loadDatahandler, false);
		// The request path ends with the local version, for example "/5" when localVersion is 5.
		HttpClientUtil.asyncGet(URL_UPDATEVERSION+"/"+BaseApplication.localVersion, null, genericResponseHandler);
	}

	private void checkVersion(int versionServerCode, final String url,
			final String versionName, final int type, final String content) {
		baseApplication = (BaseApplication) activity.getApplication();
		if (BaseApplication.localVersion < versionServerCode) {
			// Type 0 starts UpdateService at once; any other type asks the user first, and only
			// the positive button sets updateState and starts the service.
			if (type == 0) {
				BaseApplication.updateState = 1;
				Intent intent = new Intent(activity, UpdateService.class);

				intent.putExtra("app_name", activity.getResources()
						.getString(R.string.app_id));
				intent.putExtra("down_url", url);
				intent.putExtra("forced", type);
				intent.putExtra("content", content);
				activity.startService(intent);

			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("软件升级")
						.setMessage("发现新版本,建议立即更新使用.")
						.setPositiveButton("更新",
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										BaseApplication.updateState = 1;
										Intent intent = new Intent(activity,
												UpdateService.class);

										intent.putExtra("app_name", activity
												.getResources().getString(
														R.string.app_id));
										intent.putExtra("down_url", url);
										intent.putExtra("forced", type);
										intent.putExtra("content", content);

										activity.startService(intent);
									}
								})
						.setNegativeButton("取消",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										dialog.dismiss();
									}
								});
				builder.create().show();
			}

		} else {
			if (showNoUpdateMsg)
				CommonTools.showShortToast(activity, "您当前使用的已是最新版本，无需升级！");
		}
	}
}
