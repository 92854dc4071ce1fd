/*
 * Shows the class's teachers in a GridView. The data comes from one request that returns "ctrl"
 * control definitions and "content" values for the given term and scheme. initView sets the
 * adapter and then calls getHttpResponse, whose async callbacks post a Message to mHandler. Code 3
 * hands the response to initData, which groups the controls by the text after their first
 * underscore. It builds one map per group holding the name, avatar path and post, appends it to
 * listData, and refreshes the adapter, which draws each avatar as a circle.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.Base64Util;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 展示班级的老师
 */

public class GrowRecordTeacherActivity extends BaseActivity {

    private TextView tvTitle;

    private GridView gridView;

    /**
     * Shared by initData, which appends to it, and GridviewAdapter, which reads it. An entry may
     * hold "teacherName", "teacherImg" and "teacherPost", and any of them may be missing.
     */
    private List<HashMap<String,Object>> listData = new ArrayList<>();

    private GridviewAdapter gridviewAdapter;

    /**
     * Both come from the launching intent and are sent as "termid" and "schemeid".
     */
    private String termId,schemeId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grow_record_teacher);
        // Assigned before initView, because the adapter calls imageLoader whenever a row is drawn.
        imageLoader = getImageLoader();

        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        gridView = (GridView) findViewById(R.id.gridviewTeacher);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        termId = intent.getStringExtra("termId");
        schemeId = intent.getStringExtra("schemeId");


        tvTitle.setText("我的老师");
        gridviewAdapter = new GridviewAdapter();
        // The adapter is attached before the request goes out, so initData always has an adapter
        // to notify.
        gridView.setAdapter(gridviewAdapter);
        getHttpResponse();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * Codes -1 (request failed) and 2 (offline) show the same retry toast. Code 1 means the data
     * was missing, and code 3 carries the JSONObject to initData.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.arg1) {
                case -1:
                case 2:
                    CommonTools.showShortToast(GrowRecordTeacherActivity.this, StringUtils.getText(GrowRecordTeacherActivity.this, R.string.pleasetryagain));
                    break;
                case 1:
                    CommonTools.showShortToast(GrowRecordTeacherActivity.this, StringUtils.getText(GrowRecordTeacherActivity.this, R.string.failedtogetdata));
                    break;
                case 3:
                    JSONObject obj = (JSONObject) msg.obj;
                    initData(obj);

                    break;
            }
        }
    };


    /**
     * 获取老师数据
     */
    public void getHttpResponse() {
        // When offline, it posts code 2 and skips the request.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Message msg = new Message();
            msg.arg1 = 2;
            mHandler.sendMessage(msg);
            return;
        }
        RequestParams params = new RequestParams();
        // Needs BaseApplication.currentChild to be set. Its nk id is Base64-encoded for "ouId",
        // and its id is sent raw as "stuid".
        params.add("ouId", Base64Util.encode(BaseApplication.currentChild.getNkId()));
        params.add("schemeid", schemeId);
        params.add("termid", termId);
        params.add("stuid", BaseApplication.currentChild.getId());
        params.add("orderno", "5");
        HttpClientUtil.asyncPost("http://www.album-service.example:8091/rest/albumSchool/ctrlAndConent", params,
                new GenericResponseHandler(this, new LoadDatahandler() {

                    @Override
                    public void onSuccess(PssGenericResponse response) {

                        JSONObject data = (JSONObject) response.getConcreteDataObject();
                        // initData needs both arrays, so a response missing "content" or "ctrl",
                        // or with either one empty as text, is reported as code 1 before initData
                        // is reached.
                        if (data == null || data.size() == 0 || data.getString("content")==null || "".equals(data.getString("content"))
                                || data.getString("ctrl")==null || "".equals(data.getString("ctrl"))) {
                            Message msg = new Message();
                            msg.arg1 = 1;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.arg1 = 3;
                            msg.obj = data;
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        Message msg = new Message();
                        // Error E-6505 is shown as "failed to get data"; any other code gets the
                        // retry toast.
                        if (code.equals("E-6505")) {
                            msg.arg1 = 1;
                        } else {
                            msg.arg1 = -1;
                        }
                        mHandler.sendMessage(msg);
                    }
                }));
    }


    /**
     * Example: ctrl entries {id:a, ctrl:"employeename_1"}, {id:b, ctrl:"employeeimg_1"} and {id:c,
     * ctrl:"employeename_2"} give keys "1" and "2". Key "1" collects a and b, and each is matched
     * against content entries whose ctrlId is "a" or "b". One teacher map is produced per key, in
     * the order each key first appears.
     */
    private void initData(JSONObject data) {

        JSONArray valueArray = (JSONArray) data.get("content");
        JSONArray labelArray = (JSONArray) data.get("ctrl");
        Map<String,Object> map = new HashMap<>();

            for (int i = 0; i < labelArray.size(); i++) {
                JSONObject obj = (JSONObject) labelArray.get(i);
                String ctrlVal = obj.get("ctrl").toString();
                // Controls without an underscore have no group key and are ignored.
                if (ctrlVal.indexOf("_")==-1) {
                    continue;
                }
                // The key is the second piece of the split, so "x_3_y" groups under "3".
                String ctrlKey = ctrlVal.split("_")[1];

                //避免数据重复
                if (!map.containsValue(ctrlKey)) {
                    map.put(ctrlKey, ctrlKey);
                } else {
                    continue;
                }

                //得到当前比较的模板值
                JSONArray tempArray = new JSONArray();
                // Rescans the whole label array for every new key, so the work grows with the
                // square of the number of controls.
                for (int j = 0; j < labelArray.size(); j++) {
                    JSONObject object = (JSONObject) labelArray.get(j);
                    String otherVal = object.get("ctrl").toString();
                    if (otherVal.indexOf("_") != -1 && ctrlKey.equals(otherVal.split("_")[1])) {
                        tempArray.add(object);
                    }
                }

                HashMap<String,Object> hashMap = new HashMap<>();
                for (int j = 0; j < tempArray.size(); j++) {
                    JSONObject o = (JSONObject) tempArray.get(j);

                    for (int k = 0; k < valueArray.size(); k++) {
                        JSONObject object = (JSONObject) valueArray.get(k);
                        // A value belongs to this control only when its ctrlId equals the
                        // control's id as a string.
                        if (o.get("id").toString().equals(object.get("ctrlId"))) {
                            //老师名称
                            if (o.get("ctrl").toString().indexOf("employeename") != -1) {
                                if (object.get("value") != null) {
                                    hashMap.put("teacherName", object.get("value").toString());
                                }
                            }
                            //老师头像
                            else if (o.get("ctrl").toString().indexOf("employeeimg") != -1) {
                                if (object.get("value") != null) {
                                    hashMap.put("teacherImg", object.get("value").toString());
                                }
                            }
                            //老师职位
                            else if (o.get("ctrl").toString().indexOf("employeepostName") != -1) {
                                // Unlike the name and the image, the post is always stored, as an
                                // empty string when the value is null.
                                String teacherPost = "";
                                if (object.get("value") != null) {
                                    teacherPost = object.get("value").toString();
                                }
                                hashMap.put("teacherPost", teacherPost);
                            }
                        }
                    }
                }
                // Groups that matched no name, image or post are left out of the grid.
                if (hashMap.size() > 0) {
                    listData.add(hashMap);
                }
            }
        if (listData.size() > 0)
            gridviewAdapter.notifyDataSetChanged();

    }


    public void onBackBtn(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class GridviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the inflated row and its ViewHolder when convertView is recycled, so
            // findViewById runs only once per row view.
            ViewHolder holder = null;
            if (convertView == null){
                convertView = View.inflate(GrowRecordTeacherActivity.this,R.layout.gridview_item_grow_record_teacher,null);
                holder = new ViewHolder();
                holder.imageHead = (ImageView) convertView.findViewById(R.id.imageHead);
                holder.txtTeacherName = (TextView) convertView.findViewById(R.id.txtTeacherName);
                holder.txtTeacherSubject = (TextView) convertView.findViewById(R.id.txtTeacherSubject);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // A final copy lets the anonymous image listener reach the holder.
            final ViewHolder viewHolder = holder;

            if (listData.get(position).get("teacherImg")!= null)
            imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + listData.get(position).get("teacherImg").toString(), holder.imageHead, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    // Shows the default head while loading, so a recycled row never flashes the
                    // previous teacher's avatar. Failure and cancellation fall back to the same
                    // image.
                    viewHolder.imageHead.setImageResource(R.drawable.defult_head);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    viewHolder.imageHead.setImageResource(R.drawable.defult_head);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // A successful download is cropped into a circle before it is shown.
                    viewHolder.imageHead.setImageBitmap(ImageTool.transformCircle(bitmap));
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    viewHolder.imageHead.setImageResource(R.drawable.defult_head);
                }
            });
            else
                holder.imageHead.setImageResource(R.drawable.defult_head);

            // Absent values clear the text, so a reused row does not keep the previous teacher's
            // name or post.
            if (listData.get(position).get("teacherName") != null)
                holder.txtTeacherName.setText(listData.get(position).get("teacherName").toString());
            else
                holder.txtTeacherName.setText("");
            if (listData.get(position).get("teacherPost") != null)
                holder.txtTeacherSubject.setText(listData.get(position).get("teacherPost").toString());
            else
                holder.txtTeacherSubject.setText("");

            return convertView;
        }
    }

    /**
     * Caches the three views of one grid cell; it is stored as the row's tag.
     */
    private class ViewHolder {
        ImageView imageHead;
        TextView txtTeacherName,txtTeacherSubject;
    }
}
