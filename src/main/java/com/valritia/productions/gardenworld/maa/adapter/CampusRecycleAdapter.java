/*
 * Grid adapter for campus features: each bound TagEntity shows its name, an icon chosen by tag
 * code, and a reminder badge driven by the map. A tap hides the badge on that cell and dispatches
 * on the tag code. Most codes open a fixed screen; 1005 first asks the server whether video is
 * bound; every code except 1011 is blocked while the application holds no child. Both the data
 * list and the map can be swapped, and each swap redraws the whole grid.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.TagEntity;
import com.valritia.productions.gardenworld.maa.ui.BabySignupActivity;
import com.valritia.productions.gardenworld.maa.ui.ChatEmpActivity;
import com.valritia.productions.gardenworld.maa.ui.DailyEvaluationRecordHaveActivity;
import com.valritia.productions.gardenworld.maa.ui.DrawLibraryActivity;
import com.valritia.productions.gardenworld.maa.ui.EvaluationActivity;
import com.valritia.productions.gardenworld.maa.ui.EvaluationTeacherListActivity;
import com.valritia.productions.gardenworld.maa.ui.FoodDtlActivity;
import com.valritia.productions.gardenworld.maa.ui.FriendCircleActivity;
import com.valritia.productions.gardenworld.maa.ui.GrowRecordActivity;
import com.valritia.productions.gardenworld.maa.ui.LessonChooseActivity;
import com.valritia.productions.gardenworld.maa.ui.MainAttendanceActivity;
import com.valritia.productions.gardenworld.maa.ui.MsgActivity;
import com.valritia.productions.gardenworld.maa.ui.PedagogicalPracticesActivity;
import com.valritia.productions.gardenworld.maa.ui.PhoneBookActivity;
import com.valritia.productions.gardenworld.maa.ui.PhysicalChooseActivity;
import com.valritia.productions.gardenworld.maa.ui.QuestionnaireActivity;
import com.valritia.productions.gardenworld.maa.ui.SchoolIntroductionActivity;
import com.valritia.productions.gardenworld.maa.ui.SchoolsignupActivity;
import com.valritia.productions.gardenworld.maa.ui.VideoActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.DeviceUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

/**
 * 校园功能宫格. Each TagEntity (type "0") is one cell: the server's name, an icon picked by the
 * tag code, and a red flag when the reminder map holds a value for the tag whose first character
 * is not "0". A tap hides the flag and opens the screen of the tag code.
 */
public class CampusRecycleAdapter extends RecyclerView.Adapter<CampusRecycleAdapter.VH> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference; the grid reflects changes made by the caller only after a notify call.
     */
    private List<TagEntity> datas;
    /**
     * Layout for each cell; it must contain gr_img, tvFlag and tvTexts, which VH looks up.
     */
    private int layoutId;
    /**
     * Source of the child list and session id used by clickItem and isBanding.
     */
    private BaseApplication baseApplication;
    /**
     * tag code (as text) → reminder flag, from /rest/messagepush/get/reminder/maa.
     */
    private Map<String, String> map;

    public CampusRecycleAdapter(Context context, List<TagEntity> datas, int layoutId,
                                BaseApplication baseApplication, Map<String, String> map) {
        this.context = context;
        // The inflater is created once from the constructor context and reused for every cell.
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
        this.layoutId = layoutId;
        this.baseApplication = baseApplication;
        this.map = map;
    }

    /**
     * 设置数据源. The list is kept by reference.
     */
    public void initDatas(List<TagEntity> datas) {
        this.datas = datas;
        // Redraws every cell, so names, icons and badges are rebound from the new list.
        notifyDataSetChanged();
    }

    /**
     * 设置提醒标志
     */
    public void setMap(Map<String, String> map) {
        this.map = map;
        // Passing null is allowed; onBindViewHolder then hides every badge.
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is still
        // passed so the layout's root params apply.
        View view = inflater.inflate(layoutId, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        final TagEntity item = datas.get(position);
        holder.tvTexts.setText(item.getName());
        holder.grImg.setImageResource(getIcon(item.getTag()));
        // The map is keyed by the tag code as decimal text, so tag 1002 looks up "1002".
        String flag = map == null ? null : map.get(String.valueOf(item.getTag()));
        // Only the first character decides: "3" shows the badge, while "0" and "05" hide it.
        if (!StringUtils.isEmpty(flag) && !"0".equals(flag.substring(0, 1))) {
            holder.tvFlag.setVisibility(View.VISIBLE);
        } else {
            // GONE is set explicitly because holders are recycled and may still show a previous
            // cell's badge.
            holder.tvFlag.setVisibility(View.GONE);
        }
        // A new listener is made on each bind and captures this position's item, so a recycled
        // holder never opens the old cell's screen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the badge on screen only; the map is untouched, so a later rebind of this
                // cell shows the badge again.
                holder.tvFlag.setVisibility(View.GONE);
                clickItem(item.getTag());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero cells, so onBindViewHolder is never reached with it.
        return datas == null ? 0 : datas.size();
    }

    /**
     * 功能图标. Codes with no case show no image.
     */
    private int getIcon(int tag) {
        switch (tag) {
            case 1001://校信通
                return R.drawable.a00xy_xiaoxintong;
            case 1002://宝宝考勤
                return R.drawable.a00xy_kaoqin;
            case 1003://课程安排
                return R.drawable.a00xy_kecheng;
            case 1004://每日一评
                return R.drawable.a00xy_meiriyiping;
            case 1005://视频通话
                return R.drawable.a00xy_shipin;
            case 1006://发现圈子
                return R.drawable.a00xy_quanzi;
            case 1007://体测信息
                return R.drawable.a00xy_tice;
            case 1008://膳食信息
                return R.drawable.a00xy_shanshi;
            case 1009://移动营养
                return R.drawable.a00xy_yingyang;
            case 1010://园所信息
                return R.drawable.a00xy_yuansuo;
            case 1011://绘本图书
                return R.drawable.a00xy_huiben;
            case 1012://教师互动
                return R.drawable.a00xy_hudong;
            case 1013://电话薄
                return R.drawable.a00xy_dianhua;
            case 1014://成长档案
                return R.drawable.a00xy_dangan;
            case 1015://宝贝报名
                return R.drawable.a00xy_baoming;
            case 1016://报名信息
                return R.drawable.a00xy_baomingxinxi;
            case 1017://微评点赞
                return R.drawable.a00xy_weiping;
            case 1018://幼教实践
                return R.drawable.a00xy_shijian;
            case 10015://问卷调查
                return R.drawable.a00xy_wenjuan;
            case 10018://幼小衔接评测
                return R.drawable.a00xy_ceping;
            default:
                return 0;
        }
    }

    /**
     * 功能点击. Every code but 1011 needs a bound child, otherwise only a toast shows.
     */
    private void clickItem(int tag) {
        // The check runs before the switch, so without a child even the server check for 1005 is
        // skipped.
        if (tag != 1011 && (baseApplication.getChildList() == null
                || baseApplication.getChildList().size() == 0)) {
            CommonTools.showShortToast(context, StringUtils.getText(context, R.string.unboundchildtemporarilyunavailable));
            return;
        }
        // Stays null for 1005, which navigates asynchronously, and for codes without a case, so
        // nothing starts here for them.
        Class<?> target = null;
        switch (tag) {
            case 1001://校信通
                target = MsgActivity.class;
                break;
            case 1002://宝宝考勤
                target = MainAttendanceActivity.class;
                break;
            case 1003://课程安排
                target = LessonChooseActivity.class;
                break;
            case 1004://每日一评
                target = DailyEvaluationRecordHaveActivity.class;
                break;
            case 1005://视频通话
                // No target is set; isBanding decides later whether VideoActivity opens.
                isBanding();
                break;
            case 1006://发现圈子
                target = FriendCircleActivity.class;
                break;
            case 1007://体测信息
                target = PhysicalChooseActivity.class;
                break;
            case 1008://膳食信息
                target = FoodDtlActivity.class;
                break;
            case 1010://园所信息
                target = SchoolIntroductionActivity.class;
                break;
            case 1011://绘本图书
                target = DrawLibraryActivity.class;
                break;
            case 1012://教师互动
                target = ChatEmpActivity.class;
                break;
            case 1013://电话薄
                target = PhoneBookActivity.class;
                break;
            case 1014://成长档案
                target = GrowRecordActivity.class;
                break;
            case 1015://宝贝报名
                target = BabySignupActivity.class;
                break;
            case 1016://报名信息
                target = SchoolsignupActivity.class;
                break;
            case 1017://微评点赞
                target = EvaluationTeacherListActivity.class;
                break;
            case 1018://幼教实践
                target = PedagogicalPracticesActivity.class;
                break;
            case 10015://问卷调查
                target = QuestionnaireActivity.class;
                break;
            case 10018://幼小衔接评测
                target = EvaluationActivity.class;
                break;
            default:
                break;
        }
        if (target != null) {
            // Started from the context given to the constructor, with no extra intent flags.
            context.startActivity(new Intent(context, target));
        }
    }

    /**
     * 视频点击：判断是否绑定了视频功能. flag 0 没有绑定, 1 已经绑定, 2 手机号未绑定.
     */
    private void isBanding() {
        // Callback for the bind-status check; it runs when GenericResponseHandler reports the
        // server reply.
        LoadDatahandler dataHandler = new LoadDatahandler() {

            @Override
            public void onSuccess(PssGenericResponse response) {
                // An empty body is ignored; otherwise flag selects the branch, and any value other
                // than 0, 1 or 2 does nothing.
                if (!StringUtils.isEmpty(response.getDataContent())) {
                    JSONObject json = JSONObject.parseObject(response.getDataContent());
                    if ("1".equals(json.getString("flag"))) {
                        context.startActivity(new Intent(context, VideoActivity.class));
                    } else if ("0".equals(json.getString("flag"))) {
                        // For flag 0, the server's message is shown in a dialog whose button
                        // closes it and starts SMS verification with the session id.
                        MessageDialog.videoBingding(context, json.getString("message"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MessageDialog.dialogDel.dismiss();
                                // 短信验证
                                MessageDialog.smsCheck(context, baseApplication.getSessionId());
                            }
                        });
                    } else if ("2".equals(json.getString("flag"))) {
                        CommonTools.showShortToast(context, StringUtils.getText(context, R.string.thephonenumberisnotboundtowatchthevideo));
                    }
                }
            }

            // Failures produce no message and no retry.
            @Override
            public void onFailure(String statusCode, String error_msg) {

            }
        };
        RequestParams params = new RequestParams();
        // The request carries the session id, the device id as token, and the nursery id of
        // BaseApplication's current child.
        params.add("s_id", baseApplication.getSessionId());
        params.add("token", new DeviceUtil().getDeviceId(context));
        params.add("ou_id", BaseApplication.getCurrentChild().getNurseryId());
        HttpClientUtil.asyncPost(UrlConstants.IS_BANDING3, params,
                new GenericResponseHandler(context, dataHandler, false));
    }

    /**
     * Holds the three views, looked up once per inflated cell, so binding avoids repeated
     * findViewById calls.
     */
    class VH extends RecyclerView.ViewHolder {
        private ImageView grImg;
        private TextView tvFlag;
        private TextView tvTexts;

        public VH(View itemView) {
            super(itemView);
            grImg = (ImageView) itemView.findViewById(R.id.gr_img);
            tvFlag = (TextView) itemView.findViewById(R.id.tvFlag);
            tvTexts = (TextView) itemView.findViewById(R.id.tvTexts);
        }
    }
}
