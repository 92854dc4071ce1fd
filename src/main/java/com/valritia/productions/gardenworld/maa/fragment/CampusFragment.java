/*
 * Builds the home screen for the selected child: a four-column function grid that does not scroll,
 * the child's avatar, name and nursery, and buttons to scan and to switch child. initView wires
 * the views and then, in order, requests the function list, checks notification settings, sets
 * click listeners, checks for updates, sets up push, fills the child header and requests notices.
 * Reminder data is fetched only from the function list's success callback, because it feeds the
 * same adapter. Child data comes from BaseApplication.currentChild and the application's child
 * list, so both must be set before this view is built.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.CampusRecycleAdapter;
import com.valritia.productions.gardenworld.maa.adapter.GlideCircleTransform;
import com.valritia.productions.gardenworld.maa.broadcast.DemoPushService;
import com.valritia.productions.gardenworld.maa.broadcast.GeTuiIntentService;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.components.UpdateManager;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.dialog.DirPopWindows;
import com.valritia.productions.gardenworld.maa.entity.AnnounCementInfo;
import com.valritia.productions.gardenworld.maa.entity.TagEntity;
import com.valritia.productions.gardenworld.maa.fragment.base.BaseFragment;
import com.valritia.productions.gardenworld.maa.okhttp3.exception.OkHttpException;
import com.valritia.productions.gardenworld.maa.okhttp3.listener.DisposeDataListener;
import com.valritia.productions.gardenworld.maa.okhttp3.request.RequestCenter;
import com.valritia.productions.gardenworld.maa.ui.MipcaActivityCapture;
import com.valritia.productions.gardenworld.maa.ui.PersonInfoActivity;
import com.valritia.productions.gardenworld.maa.ui.SysSettingActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.PhoneUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CampusFragment extends BaseFragment {
    /**
     * Raw reminder JSON from the last non-empty getReminderInfo response. It is static, so it is
     * shared by all instances and outlives this fragment.
     */
    public static String xhd;
    /**
     * Handed to the adapter when it is built. Function entries arrive later through
     * adapter.initDatas and are not added to this list.
     */
    private List<TagEntity> datas = new ArrayList<>();
    private RecyclerView recycleview;
    private CampusRecycleAdapter adapter;
    private TextView tvNurseryName, tvName;
    private ImageView ivHead;
    private ImageView imgscanner;
    /**
     * Child-switch button. initChildInfo only ever makes it visible and never hides it.
     */
    private LinearLayout btnReplace;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_campus_layout;
    }


    @Override
    protected void findViewById(View contentView) {
        recycleview = contentView.findViewById(R.id.recycleview);
        imgscanner = contentView.findViewById(R.id.imgscanner);
        tvNurseryName = contentView.findViewById(R.id.tvNurseryName);
        tvName = contentView.findViewById(R.id.tvName);
        btnReplace = contentView.findViewById(R.id.btnReplace);
        ivHead = contentView.findViewById(R.id.ivHead);
    }

    @Override
    protected void initView() {
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                startActivity(intent);
            }
        });
        // The adapter starts with an empty reminder map, so the grid can draw before
        // getReminderInfo supplies the real map through setMap.
        adapter = new CampusRecycleAdapter(getActivity(), datas, R.layout.gride_item_infomation, baseApplication, new HashMap<String, String>() {
        });
        // Vertical scrolling is turned off, so the grid never scrolls by itself. With 4 spans, 9
        // functions take three rows (4 + 4 + 1).
        recycleview.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recycleview.setAdapter(adapter);
        // initAppFunc and getNotice are asynchronous and return at once. The other calls here
        // finish before initView returns.
        initAppFunc();
        initNotification();
        initClickListener();
        checkUpdate();
        initPushManager();
        initChildInfo();

        getNotice();
    }

    private void initPushManager() {
        // SDK初始化，第三方程序启动时，都要进行SDK初始化工作
        PushManager.getInstance().initialize(BaseApplication.getInstance(), DemoPushService.class);
        // Both the push SDK initialisation and the intent-service registration use the application
        // instance as context, not the fragment's activity.
        PushManager.getInstance().registerPushIntentService(BaseApplication.getInstance(), GeTuiIntentService.class);
    }

    public void checkUpdate() {
        // Each call builds a new UpdateManager bound to the current activity. The method is
        // public, so callers other than initView can run the check again.
        new UpdateManager(getActivity()).checkUpdate();
    }

    private void initClickListener() {
        imgscanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
                startActivity(intent);
            }
        });

        btnReplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when at least one child is bound. However the dialog is
                // dismissed, initChildInfo then re-reads BaseApplication.currentChild to refresh
                // the header.
                if (baseApplication.getChildList() != null && baseApplication.getChildList().size() != 0) {
                    MessageDialog.selectChild(getActivity(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            initChildInfo();
                        }
                    }, imageLoader, options);
                } else {
                    CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.noboundchildren));
                }
            }
        });
    }

    /**
     * Loads the grid for the current child's nursery and keeps only entries whose type is the
     * string "0". For example, types ["0","1","0"] keep the first and third entries. On success it
     * calls getReminderInfo. On failure the reason is cast to OkHttpException, its message is
     * shown as a toast, and no reminder request is made.
     */
    private void initAppFunc() {
        RequestCenter.getAppFunc(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                List<TagEntity> list = JSONArray.parseArray(responseObj.toString(), TagEntity.class);
                List<TagEntity> lists = new ArrayList<>();
                for (TagEntity tagEntity : list) {
                    if ("0".equals(tagEntity.getType())) {
                        lists.add(tagEntity);
                    }
                }
                adapter.initDatas(lists);
                getReminderInfo();
            }

            @Override
            public void onFailure(Object reasonObj) {
                CommonTools.showShortToast(getActivity(),
                        ((OkHttpException) reasonObj).getEmsg());
            }
        }, baseApplication.getSessionId(), BaseApplication.currentChild.getNurseryId());
    }


    /**
     * 初始化提醒设置
     */
    private void initNotification() {

        //  先判断应用内通知是否关闭，再判断系统通知是否开启
        if (!StringUtils.isEmpty(BaseApplication.getInstance().getNotification()) && BaseApplication.getInstance().getNotification().equals("false")) {
            // The in-app setting is stored as a string, and only the exact value "false" counts as
            // off; an empty value falls through to the system check. When the in-app setting is
            // off, the system check is skipped, so at most one dialog appears.
            showNormalDialog(0);
        } else if (!PhoneUtil.isNotificationEnabled(getContext())) {
            showNormalDialog(1);
        }


    }

    /**
     * 弹出提醒设置框
     * index 0: 应用内通知是否开启  1: 系统通知是否开启
     */
    private void showNormalDialog(final int index) {
        // index 0 sends the user to the app's own settings screen. Any other value sends them to
        // the system settings screen.
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(getContext());
        normalDialog.setTitle("系统设置");
        if (index == 0) {
            normalDialog.setMessage("为了不遗漏校园通知，及时了解宝贝在校情况，请开启通知服务！");
        } else {
            normalDialog.setMessage("应用未打开状态栏通知消息，为了不遗漏校园通知，及时了解宝贝在校情况，是否去设置？");
        }

        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 0 应用内通知是否开启
                        if (index == 0) {
                            Intent intent = new Intent(getContext(), SysSettingActivity.class);
                            startActivity(intent);
                        } else {
                            // 1:系统通知是否开启，跳转到系统设置
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(intent);
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(intent);
                            }
                        }

                    }
                });
        // The close button has an empty handler, so pressing it only dismisses the dialog.
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }

    // 获取通知信息
    public void getNotice() {
        // Failures are ignored silently, and the user is not told.
        LoadDatahandler handler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                // A body of exactly "[]" means there are no notices, so no popup is shown.
                if ("[]".equals(response.getDataContent())) {
                    return;
                }
                List<AnnounCementInfo> list = JSONArray.parseArray(response.getDataContent(), AnnounCementInfo.class);
                // Only the first announcement is shown. Its image, function id and id are passed
                // to the popup.
                DirPopWindows dirPopWindows = new DirPopWindows(getActivity(), list.get(0).getImg(), list.get(0).getFuncId(), list.get(0).getId(), baseApplication);
                // imgscanner serves only as the anchor view for the popup. Gravity.CENTER with
                // zero offsets places the popup in the middle of the window.
                dirPopWindows.showAtLocation(imgscanner, Gravity.CENTER, 0, 0);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
            }
        };
        RequestParams params = new RequestParams();
        // Notices are requested by the logged-in account, not by the session id used elsewhere.
        params.add("acc_id", baseApplication.getUseraccount());
        params.add("type", "maa");
        HttpClientUtil.asyncPost("http://www.kindergarten-app.example:8091/rest/appnotice/query/list", params, new GenericResponseHandler(getActivity(), handler, false));
    }

    /**
     * 获取app提醒信息
     */
    private void getReminderInfo() {
        LoadDatahandler handler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                // An empty body leaves the adapter's previous map unchanged, and also leaves xhd
                // unchanged.
                if (!StringUtils.isEmpty(response.getDataContent())) {
                    xhd = response.getDataContent();
                    // The body is parsed as one flat JSON object into a String map for the grid.
                    // For example, {"a":"1"} becomes a one-entry map.
                    Map<String, String> map = JSON.parseObject(response.getDataContent(), Map.class);
                    adapter.setMap(map);
                }

            }

            @Override
            public void onFailure(String errCode, String errDesc) {
            }
        };
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        HttpClientUtil.asyncPost("http://www.kindergarten-app.example:8091/rest/messagepush/get/reminder/maa", params, new GenericResponseHandler(getActivity(), handler, false));

    }

    /**
     * 初始化孩子信息
     */
    private void initChildInfo() {
        // The button is shown only when more than one child is bound. With exactly one child it
        // keeps whatever visibility it already has.
        if (baseApplication.getChildList() != null && baseApplication.getChildList().size() > 1) {
            btnReplace.setVisibility(View.VISIBLE);
        }
        // The image URL is DOWNLOAD_IMG followed by the child's image path. The same drawable is
        // used as the placeholder while loading and as the fallback on error.
        Glide.with(getActivity()).load(UrlConstants.DOWNLOAD_IMG + BaseApplication.currentChild.getChildImg())
                .transform(new GlideCircleTransform())
                .placeholder(R.drawable.name)
                .error(R.drawable.name)
                .into(ivHead);
        tvName.setText(BaseApplication.currentChild.getName());
        tvNurseryName.setText(BaseApplication.currentChild.getNurseryName());
    }

}
