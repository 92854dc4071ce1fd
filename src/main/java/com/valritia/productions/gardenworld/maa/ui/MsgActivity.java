/*
 * Shows the user's notifications as a paged list with pull-to-refresh. A row can be opened for
 * detail, or several rows can be selected and deleted on the server in one batch. Network
 * callbacks only post a Message with an arg1 code to mHandler, and the handler then changes
 * msgDatas, deleteMsgs and the adapter. msgDatas is the single list that CatergorAdapter also
 * holds. deleteMsgs holds the current selection, keyed by notification id with the child id as
 * value. The delete button's label doubles as the browse/edit mode switch, and flag blocks
 * overlapping page requests.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.FragmentOneEntity;
import com.valritia.productions.gardenworld.maa.entity.NotificationEntity;
import com.valritia.productions.gardenworld.maa.fragment.MsgFragment;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.UiThread;

/**
 * 类  名 ：MsgActivity.java
 * 描  述 ：消息中心
 */
public class MsgActivity extends BaseActivity implements XListView.IXListViewListener {
    public static final String TAG = MsgFragment.class.getSimpleName();
    private XListView msg_listview;
    private LayoutInflater layoutInflater;
    CatergorAdapter catergorAdapter;
    /**
     * Zero-based page index sent as startpage. Refresh sets it to 0, load-more adds 1 before
     * requesting, and a failed request takes that 1 back.
     */
    private int currentPage = 0;//当前页，默认为0
    /**
     * Page size, sent as the count parameter with every page request.
     */
    private static final int COUNT = 10; //定义每页记录数
    /**
     * Backing list of the adapter, which keeps this same instance. It must be changed in place
     * with clear, addAll or remove, never reassigned, and each change followed by
     * notifyDataSetChanged.
     */
    List<NotificationEntity> msgDatas = new ArrayList<NotificationEntity>();
    private TextView tvTitle;
    /**
     * Its label is the mode state: the delete string means browse mode and CANCEL means edit mode.
     * Its click handler, initData and the batch-delete handler all compare against these texts.
     */
    private Button btnOk;//删除
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private LinearLayout layChoice;
    private LinearLayout layDelete;
    private LinearLayout layAllselect;
    private final String CANCEL = "取消";//取消
    /**
     * Its tag holds the drawable id currently shown, which the select-all handler reads to tell
     * whether everything is checked.
     */
    private ImageView ivAllselect;//全选按钮
    /**
     * True while a page request is in flight. Refresh and load-more return early while it is set,
     * so currentPage is not moved twice for one response.
     */
    private boolean flag; // 是否在请求数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_msg);
        // Views must be bound before initView, which attaches listeners to them and starts the
        // first request.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        msg_listview = (XListView) findViewById(R.id.msg_listview);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnOk = (Button) findViewById(R.id.btnOk);
        layChoice = (LinearLayout) findViewById(R.id.layChoice);
        layDelete = (LinearLayout) findViewById(R.id.layDelete);
        layAllselect = (LinearLayout) findViewById(R.id.layAllselect);
        ivAllselect = (ImageView) findViewById(R.id.ivAllselect);
        // Seeds the tag so the (int) cast in the select-all handler has a value to unbox on the
        // very first click.
        ivAllselect.setTag(R.drawable.checkbox_nor);
    }

    @Override
    protected void initView() {
        btnOk.setText(getResources().getString(R.string.delete));
        // Emptied before the adapter is built on it, so the first response fills an empty list.
        msgDatas.clear();
        catergorAdapter = new CatergorAdapter(msgDatas);
        msg_listview.setAdapter(catergorAdapter);
        tvTitle.setText(StringUtils.getText(MsgActivity.this, R.string.notice));
        // 设置可下拉或上拉
        msg_listview.setXListViewListener(this);
        // 是否能上拉
        msg_listview.setPullLoadEnable(true);
        // 是否能下拉
        msg_listview.setPullRefreshEnable(true);
        //是否处于Item的选中模式
        msg_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list reports positions one higher than the msgDatas index, so position 1 is
                // msgDatas[0]. Each row's del flag tells whether edit mode is on.
                if (msgDatas.get(position - 1).isDel()) {//表示进入编辑状态
                    // A row without an id cannot become a deleteMsgs key, so it is refused with a
                    // toast and stays unselected.
                    if (StringUtils.isEmpty(msgDatas.get(position - 1).getId())) {
                        CommonTools.showShortToast(MsgActivity.this, StringUtils.getText(MsgActivity.this, R.string.invalidnotice));
                        return;
                    }
                    // Toggles selection, keeping the row's select flag and its deleteMsgs entry in
                    // step. The checkbox the adapter draws then matches what will be sent for
                    // deletion.
                    if (deleteMsgs.containsKey(msgDatas.get(position - 1).getId())) {
                        msgDatas.get(position - 1).setSelect(false);
                        deleteMsgs.remove(msgDatas.get(position - 1).getId());
                    } else {
                        msgDatas.get(position - 1).setSelect(true);
                        deleteMsgs.put(msgDatas.get(position - 1).getId(), msgDatas.get(position - 1).getChildId());
                    }
                    catergorAdapter.notifyDataSetChanged();
                } else {//表示进入浏览状态
                    // In browse mode the row's fields and its msgDatas index go to the detail
                    // screen under request code 1. onActivityResult later uses that index to mark
                    // the row.
                    Intent intent1 = new Intent(MsgActivity.this, NotificationShowActivity.class);
                    Bundle bd1 = new Bundle();
                    bd1.putString("child_name", msgDatas.get(position - 1).getChildName());
                    bd1.putString("title", msgDatas.get(position - 1).getTitle());
                    bd1.putString("content", msgDatas.get(position - 1).getContent());
                    bd1.putString("notifice_id", msgDatas.get(position - 1).getId()); //通知详情ID
                    bd1.putString("send_sign", msgDatas.get(position - 1).getSendSign());
                    bd1.putLong("notification_date", msgDatas.get(position - 1).getNotificationDate());
                    bd1.putString("child_id",msgDatas.get(position - 1).getChildId());
                    bd1.putString("sender", msgDatas.get(position - 1).getSender());
                    bd1.putString("main_id", msgDatas.get(position - 1).getMainId());
                    bd1.putStringArrayList("res", msgDatas.get(position - 1).getRes());
                    intent1.putExtras(bd1);
                    intent1.putExtra("flag", 1);
                    intent1.putExtra("position", position - 1);
                    startActivityForResult(intent1, 1);
                }
            }
        });

        currentPage = 0;
        this.getHttpRequest(currentPage + "", COUNT + "");


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters edit mode only when there are rows to select. Every row gets del=true so
                // the adapter shows checkboxes, and the select-all box starts unchecked.
                if (btnOk.getText().toString().equals(getResources().getString(R.string.delete))) {
                    if (msgDatas == null || msgDatas.size() == 0) return;
                    btnOk.setText(CANCEL);
                    ivAllselect.setImageResource(R.drawable.checkbox_nor);
                    ivAllselect.setTag(R.drawable.checkbox_nor);
                    layChoice.setVisibility(View.VISIBLE);
                    for (int i = 0; i < msgDatas.size(); i++) {
                        msgDatas.get(i).setDel(true);
                    }
                    catergorAdapter.notifyDataSetChanged();
                } else if (btnOk.getText().toString().equals(CANCEL)) {
                    btnOk.setText(getResources().getString(R.string.delete));
                    layChoice.setVisibility(View.GONE);
                    deleteMsgs.clear();
                    for (int i = 0; i < msgDatas.size(); i++) {
                        msgDatas.get(i).setDel(false);
                        msgDatas.get(i).setSelect(false);
                    }
                    catergorAdapter.notifyDataSetChanged();
                } else {
                    CommonTools.showShortToast(MsgActivity.this, StringUtils.getText(MsgActivity.this, R.string.sorrypleaseexitthepage));
                }
            }
        });

        layDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent and no dialog opens when no row is selected.
                if (deleteMsgs.size() == 0) {
                    CommonTools.showShortToast(MsgActivity.this, StringUtils.getText(MsgActivity.this, R.string.pleaseselectdeletenotification));
                    return;
                }
                MessageDialog.confirmDialog(MsgActivity.this, StringUtils.getText(MsgActivity.this, R.string.deleteconfirmation), StringUtils.getText(MsgActivity.this, R.string.confirmdelete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both arrays are filled from the same entry in one pass, so index i in
                        // each refers to the same notification. For a selection {a→c1, b→c2} they
                        // become [c1,c2] and [a,b] in the map's iteration order.
                        JSONArray childIds = new JSONArray();
                        JSONArray detailIds = new JSONArray();
                        for (Map.Entry<String, String> entry : deleteMsgs.entrySet()) {
                            childIds.add(entry.getValue());
                            detailIds.add(entry.getKey());
                        }
                        getHttpRquestForDelete(childIds, detailIds);
                        // The confirm dialog is held statically by MessageDialog and is closed
                        // here once the delete request has been started.
                        if (MessageDialog.dialogDel.isShowing()) {
                            MessageDialog.dialogDel.dismiss();
                        }
                    }
                });
            }
        });

        layAllselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all rebuilds deleteMsgs from scratch over every loaded row, so earlier
                // picks are not doubled. Rows loaded after this click are not included.
                if ((int) ivAllselect.getTag() == R.drawable.checkbox_nor) {//表示全不选择状态
                    deleteMsgs.clear();
                    ivAllselect.setImageResource(R.drawable.checkbox_checked);
                    ivAllselect.setTag(R.drawable.checkbox_checked);
                    for (int i = 0; i < msgDatas.size(); i++) {
                        msgDatas.get(i).setSelect(true);
                        deleteMsgs.put(msgDatas.get(i).getId(), msgDatas.get(i).getChildId());
                    }
                    catergorAdapter.notifyDataSetChanged();
                } else if ((int) ivAllselect.getTag() == R.drawable.checkbox_checked) {
                    ivAllselect.setImageResource(R.drawable.checkbox_nor);
                    ivAllselect.setTag(R.drawable.checkbox_nor);
                    for (int i = 0; i < msgDatas.size(); i++) {
                        msgDatas.get(i).setSelect(false);
                    }
                    deleteMsgs.clear();
                    catergorAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Rows selected for batch deletion, notification id to child id. Toggling the same id twice
     * removes it, and the map's size is the count shown after a successful delete.
     */
    private HashMap<String, String> deleteMsgs = new HashMap<String, String>();

    private void getHttpRequest(String startPage, String count) {

        // Set before sending and cleared again in both callbacks.
        flag = true;

        // Every page request resets the select-all box to unchecked, since the rows it brings
        // arrive unselected.
        ivAllselect.setImageResource(R.drawable.checkbox_nor);
        ivAllselect.setTag(R.drawable.checkbox_nor);

        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId());
        params.add("startpage", startPage);
        params.add("count", count);
        // Both callbacks only post to mHandler: arg1 1 carries the response content in obj, and
        // arg1 2 marks failure.
        HttpClientUtil.asyncPost("http://www.api-host.example:8091/rest/notification/get/maa2", params, new GenericResponseHandler(MsgActivity.this, new LoadDatahandler() {

            @Override
            public void onSuccess(PssGenericResponse pssGenericResponse) {
                Message msg = new Message();
                msg.arg1 = 1;
                msg.obj = pssGenericResponse.getDataContent();
                mHandler.sendMessage(msg);
                flag = false;
            }

            @Override
            public void onFailure(String errMsgCode, String errMsgContent) {
                Message msg = new Message();
                msg.arg1 = 2;
                mHandler.sendMessage(msg);
                flag = false;
            }
        }, true));
    }

    @Override
    public void onRefresh() {
        refreshListViewInBackground();
    }

    @UiThread
    void refreshListViewInBackground() {
        // Ignored while a request is in flight, so the page index stays as it is.
        if (flag) {
            return;
        }
        currentPage = 0;
        this.getHttpRequest(currentPage + "", COUNT + "");
    }

    @Override
    public void onLoadMore() {
        loadMoreInBackground();
    }

    @UiThread
    void loadMoreInBackground() {
        if (flag) {
            return;
        }
        // Advances the page before requesting. If the request fails, the handler's case 2 moves it
        // back.
        currentPage = currentPage + 1;
        this.getHttpRequest(currentPage + "", COUNT + "");
    }

    private void onLoad() {
        // Ends both the refresh and load-more indicators, whichever of them started the request.
        msg_listview.stopRefresh();
        msg_listview.stopLoadMore();
        msg_listview.setRefreshTime(StringUtils.getText(this, R.string.refresh));
    }

    /**
     * Built in a field initializer on the activity's thread, so messages posted from network
     * callbacks are handled on that thread's looper.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1: //加载通史列表数据
                    // Page 0 replaces the list and drops the selection, while later pages append.
                    // For example, a refresh loads page 0 into an empty list, then a load-more
                    // asks for page 1 and adds its rows after those.
                    if (currentPage == 0) {
                        msgDatas.clear();
                        deleteMsgs.clear();
                    }
                    if (msg.obj != null) {
                        msgDatas.addAll(initData(msg.obj));
                    }
                    catergorAdapter.notifyDataSetChanged();
                    onLoad();
                    break;
                case 2: //加载通史列表失败
                    // Undoes the load-more increment, so after page 1 fails the next load-more
                    // asks for page 1 again. Page 0 stays at 0.
                    if (currentPage > 0) {
                        currentPage = currentPage - 1;
                    }
                    onLoad();
                    break;
                case 3: //删除回调
                    // obj carries the msgDatas index of the single row to remove.
                    int position = (int) msg.obj;
                    msgDatas.remove(position);
                    catergorAdapter.notifyDataSetChanged();
                    CommonTools.showShortToast(MsgActivity.this, StringUtils.getText(MsgActivity.this, R.string.deletesuccess));
                    break;
                case 4: //批量删除回调
                    // The count is read before the map is cleared, for the success toast.
                    int size = deleteMsgs.size();
                    List<NotificationEntity> rs = new ArrayList<NotificationEntity>();
                    // Matches are gathered first and removed afterward with removeAll, so the
                    // index loop never runs over a shrinking list. Every row also leaves edit
                    // mode.
                    for (int j = 0; j < msgDatas.size(); j++) {
                        if (deleteMsgs.containsKey(msgDatas.get(j).getId())) {
                            rs.add(msgDatas.get(j));
                        }
                        msgDatas.get(j).setDel(false);
                    }
                    msgDatas.removeAll(rs);
                    catergorAdapter.notifyDataSetChanged();
                    deleteMsgs.clear();
                    // Returns to browse mode the same way the cancel button does.
                    btnOk.setText(getResources().getString(R.string.delete));
                    layChoice.setVisibility(View.GONE);
                    CommonTools.showShortToast(MsgActivity.this, StringUtils.getText(MsgActivity.this, R.string.successdelete) + size + StringUtils.getText(MsgActivity.this, R.string.bardata));
                    break;
            }
        }
    };

    //显示更改通知状态
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to a confirmed result from the detail screen opened with request code 1.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            int position = data.getIntExtra("position", -1);

            // The returned index is checked against the current size, since the list may have been
            // refreshed or shortened while the detail screen was open.
            if (position >= 0 && msgDatas != null && msgDatas.size() != 0 && (msgDatas.size() - 1) >= position) {
                // Send sign 2 is the value for which the adapter shows the msgitem_title1
                // indicator.
                msgDatas.get(position).setSendSign("2");
                catergorAdapter.notifyDataSetChanged();
            }
        }
    }

    /*
    根据孩子Id获取孩子名字
     */
    private String childNameById(String child_id) {
        // Returned when no child in the application's child list has this id.
        String childname = "未知名";
        // Linear scan in which the first matching id wins.
        for (int i = 0; i < baseApplication.getChildList().size(); i++) {
            if (child_id.equals(baseApplication.getChildList().get(i).getId())) {
                childname = baseApplication.getChildList().get(i).getName();
                break;
            }
        }
        return childname;
    }

    @SuppressWarnings("unchecked")
    private List<NotificationEntity> initData(Object data) {
        if (data == null) {
            return null;
        }
        // Parses the response content as a JSON array. Each object becomes one NotificationEntity
        // read by upper-case field names.
        JSONArray jsonArray = JSONArray.parseArray(data.toString());
        List<NotificationEntity> list = new ArrayList<NotificationEntity>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            NotificationEntity entity = new NotificationEntity();
            entity.setId(obj.getString("ID"));
            entity.setContent(obj.getString("CONTENT"));
            entity.setChildId(obj.getString("CHILD_ID"));
            entity.setReceiver(obj.getString("RECEIVER"));
            entity.setSender(obj.getString("SENDER"));
            entity.setImType(obj.getString("IMTYPE"));
            entity.setReceivername(obj.getString("RECEIVERNAME"));
            entity.setChildName(childNameById(obj.getString("CHILD_ID")));
            entity.setMainId(obj.getString("MAIN_ID"));
            // New rows take the current mode, so a page loaded during edit mode already shows
            // checkboxes. Select is set to false for every new row.
            if (btnOk.getText().toString().equals(getResources().getString(R.string.delete))) {
                entity.setDel(false);
            } else if (btnOk.getText().toString().equals(CANCEL)) {
                entity.setDel(true);
            } else {
                CommonTools.showShortToast(MsgActivity.this, StringUtils.getText(MsgActivity.this, R.string.sorrypleaseexitthepage));
            }
            entity.setSelect(false);
            // Maps the server's send state to codes: UNSEND to 0, SENDING to 1, and any other
            // value to 2.
            if (obj.getString("SENDSIGN").equals("UNSEND")) {
                entity.setSendSign("0");
            } else if (obj.getString("SENDSIGN").equals("SENDING")) {
                entity.setSendSign("1");
            } else {
                entity.setSendSign("2");
            }
            // SENTTIME is read as a date and kept as epoch milliseconds, which getView formats for
            // display.
            entity.setNotificationDate(obj.getDate("SENTTIME").getTime());
            entity.setTitle(obj.getString("SUBJECT"));
            // Each element of a res array is parsed as FragmentOneEntity, serialized back and read
            // as a map, and only non-empty file values are kept. Without a res key, setRes is not
            // called.
            if (obj.containsKey("res")) {
                ArrayList<String> refiles = new ArrayList<String>();
                List<FragmentOneEntity> fileLists = JSONArray.parseArray(obj.getJSONArray("res").toString(), FragmentOneEntity.class);
                for (FragmentOneEntity f : fileLists) {
                    Map<String, String> jsonMap = (Map<String, String>) JSON.parseObject(JSON.toJSONString(f), Map.class);
                    if (jsonMap != null && jsonMap.containsKey("file") && !StringUtils.isEmpty(jsonMap.get("file"))) {
                        refiles.add(jsonMap.get("file"));
                    }
                }
                entity.setRes(refiles);
            }
            list.add(entity);
        }
        return list;
    }

    /**
     * 功能 ：消息适配器
     * 类  名 ：CatergorAdapter.java
     */
    private class CatergorAdapter extends BaseAdapter {
        /**
         * Same list instance as msgDatas, so the activity's edits appear after
         * notifyDataSetChanged.
         */
        List<NotificationEntity> appdatas;

        public CatergorAdapter(List<NotificationEntity> catergors) {
            this.appdatas = catergors;
        }

        @Override
        public int getCount() {
            return appdatas.size();
        }

        @Override
        public Object getItem(int arg0) {
            return 0;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            layoutInflater = LayoutInflater.from(MsgActivity.this);
            // Inflates a row only when no recycled view is given and stores its view lookups in a
            // ViewHolder tag. A recycled row reuses the holder already in its tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.activity_msg_item_new, null);
                holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
                holder.title = (TextView) convertView.findViewById(R.id.msgitem_title);
                holder.content = (TextView) convertView.findViewById(R.id.msgitem_content);
                holder.time = (TextView) convertView.findViewById(R.id.msgitem_time);
                holder.imgTitle = (ImageView) convertView.findViewById(R.id.imgTitle);
                holder.tvSender = (TextView) convertView.findViewById(R.id.tvSender);
                holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
                holder.msgitem_title1 = (ImageView) convertView.findViewById(R.id.msgitem_title1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The checkbox is visible only in edit mode, checked or not according to the row's
            // select flag.
            if (appdatas.get(position).isDel()) {
                holder.ivDelete.setVisibility(View.VISIBLE);
                if (appdatas.get(position).isSelect()) {
                    holder.ivDelete.setImageResource(R.drawable.checkbox_checked);
                } else {
                    holder.ivDelete.setImageResource(R.drawable.checkbox_nor);
                }
            } else {
                holder.ivDelete.setVisibility(View.GONE);
            }

            //imtype:
            //tz（通知） kq（考勤） zy（作业） fy（学费）
            String imType = appdatas.get(position).getImType();
            // Chooses the icon by message type, and unknown types get the notice icon.
            if (imType.equals("tz")) {
                holder.imgTitle.setImageResource(R.drawable.a00msg_tongzhi);
            } else if (imType.equals("kq")) {
                holder.imgTitle.setImageResource(R.drawable.a00msg_tongzhi);
            } else if (imType.equals("fy")) {
                holder.imgTitle.setImageResource(R.drawable.a00msg_shoufei);
            } else if (imType.equals("zy")) {
                holder.imgTitle.setImageResource(R.drawable.a00msg_zuoye);
            } else if (imType.equals("xycf")) {
                holder.imgTitle.setImageResource(R.drawable.a00msg_shoufei);
            } else {
                holder.imgTitle.setImageResource(R.drawable.a00msg_tongzhi);
            }

            // Send sign 2 shows the extra indicator view, and any other code hides it.
            if (appdatas.get(position).getSendSign().equals("2")) {
                holder.msgitem_title1.setVisibility(View.VISIBLE);
            } else {
                holder.msgitem_title1.setVisibility(View.GONE);
            }

            holder.title.setText(appdatas.get(position).getTitle());
            holder.tvSender.setText("-" + appdatas.get(position).getSender());
            holder.content.setText(appdatas.get(position).getContent());
            // Epoch milliseconds are shown as month-day hour:minute, so a time of 14:05 on 3 March
            // shows as 03-03 14:05.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            holder.time.setText(sdf.format(new Date(appdatas.get(position).getNotificationDate())));
            return convertView;
        }

        class ViewHolder {
            TextView tvState;
            TextView title;
            TextView content;
            TextView time;
            ImageView imgTitle;
            TextView tvSender;
            ImageView ivDelete;//删除
            ImageView msgitem_title1;
        }
    }

    /**
     * Sends the two id arrays as JSON strings, with a null array sent as an empty string. Success
     * posts arg1 4 so the handler removes the rows. Failure only shows a toast, leaving the
     * selection and edit mode as they were.
     */
    public void getHttpRquestForDelete(JSONArray childIds, JSONArray detailIds) {
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("child_ids", childIds == null ? "" : childIds.toString());
        params.add("detail_ids", detailIds == null ? "" : detailIds.toString());
        HttpClientUtil.asyncPost("http://www.api-host.example:8091/rest/notification/delete/bymainids", params,
                new GenericResponseHandler(MsgActivity.this, new LoadDatahandler() {

                    @Override
                    public void onSuccess(PssGenericResponse pssGenericResponse) {
                        Message msg = new Message();
                        msg.arg1 = 4;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(String errMsgCode, String errMsgContent) {
                        CommonTools.showShortToast(MsgActivity.this, StringUtils.getText(MsgActivity.this, R.string.deletefailed));
                    }
                }, true));
    }

    /**
     * Closes this screen through the app's activity manager.
     */
    public void onBackBtn(View v) {
        AppManager.getInstance().killActivity(this);
    }
}
