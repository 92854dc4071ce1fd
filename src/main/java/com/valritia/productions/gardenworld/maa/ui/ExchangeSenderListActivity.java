/*
 * Shows the teachers who can receive a message for the current child. initView fires an
 * asynchronous POST carrying the session id and child id. The reply goes through
 * GenericResponseHandler to a LoadDatahandler, which wraps either the data or the error text in a
 * Message for myHandler. On the main thread, myHandler turns the JSON array into Teacher objects
 * in the shared teachers list and tells SelectTeacherAdapter to redraw. The adapter reads teachers
 * directly and loads each avatar as a circle.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.Teacher;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * renderSpinner is called before teachers and adapter exist. This works because replies only reach
 * myHandler, whose messages run on the main thread after initView has returned.
 */
public class ExchangeSenderListActivity extends BaseActivity {

    //标题
    private TextView tvTitle;
    //列表
    private ListView lsSender;

    //列表适配器
    private SelectTeacherAdapter adapter;

    //老师列表数据
    private List<Teacher> teachers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exchangesenderlist);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        lsSender = (ListView) findViewById(R.id.lsSender);
    }

    @Override
    protected void initView() {
        tvTitle.setText("选择老师");

        renderSpinner();
        teachers=new ArrayList<Teacher>();
        adapter=new SelectTeacherAdapter();
        lsSender.setAdapter(adapter);
    }

    /**
     * 查询接收老师列表
     */
    private void renderSpinner() {
        LoadDatahandler loadDatahandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                // arg1 1 marks success, and obj carries the raw data content, which may be null.
                Message message = new Message();
                message.arg1 = 1;
                message.obj = response.getDataContent();
                myHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String errorNo, String errorMsg) {
                // arg1 -1 marks failure, and obj carries the error text shown as a toast.
                Message message = new Message();
                message.arg1 = -1;
                message.obj = errorMsg;
                myHandler.sendMessage(message);
            }
        };
        RequestParams params = new RequestParams();

        // BaseApplication.currentChild must be set before this screen opens, or getId throws a
        // NullPointerException here.
        params.add("s_id", baseApplication.getSessionId());
        params.add("child_id", BaseApplication.currentChild.getId());
        // The reply reaches loadDatahandler through GenericResponseHandler, so only one of
        // onSuccess or onFailure posts a message.
        HttpClientUtil.asyncPost("http://www.service.example:8091/rest/communicate/query/receivers", params,
                new GenericResponseHandler(ExchangeSenderListActivity.this, loadDatahandler));

    }

    /**
     * 处理请求响应
     */
    private Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {
            // Any arg1 other than -1 and 1 is ignored.
            switch (msg.arg1) {
                case -1:
                    CommonTools.showShortToast(ExchangeSenderListActivity.this, msg.obj.toString());
                    break;
                case 1:

                    // Null data means no receivers, so the user sees a toast and the list stays as
                    // it was.
                    if (msg.obj==null){
                        CommonTools.showShortToast(ExchangeSenderListActivity.this,"没有查到相关的老师");
                        break;
                    }
                    // Each element maps emp_id, emp_name, emp_img and duty_name onto a Teacher.
                    // The new teachers are appended to the list; it is not cleared first.
                    JSONArray jsonarray = JSONArray.parseArray(msg.obj
                            .toString());
                    for (int i = 0; i < jsonarray.size(); i++) {
                        JSONObject jsonObject = jsonarray.getJSONObject(i);

                        Teacher teacher = new Teacher();
                        teacher.setEmpId(jsonObject.getString("emp_id"));
                        teacher.setName(jsonObject.getString("emp_name"));
                        teacher.setImg(jsonObject.getString("emp_img"));
                        teacher.setDutyName(jsonObject.getString("duty_name"));
                        teachers.add(teacher);
                    }
                    // The list is only changed on this thread, so the ListView can be notified
                    // right away.
                    adapter.notifyDataSetChanged();
                    break;

            }
        }
    };

    /**
     * 老师列表项对应的适配器
     */
    class SelectTeacherAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count always comes from the live teachers list.
            return teachers.size();
        }

        @Override
        public Object getItem(int arg0) {
            // No item object or id is given. Rows are read from teachers by position instead.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Holder holder;

            // Standard holder reuse: a new row is inflated only when there is no recycled view to
            // use. Its child views are cached in the tag.
            if (convertView == null) {
                holder = new Holder();
                convertView= LayoutInflater.from(ExchangeSenderListActivity.this).inflate(
                        R.layout.list_item_selectteacher, null);
                holder.ivHead=(ImageView)convertView.findViewById(R.id.ivHead);
                holder.tvName=(TextView)convertView.findViewById(R.id.tvName);
                holder.tvDuty=(TextView)convertView.findViewById(R.id.tvDuty);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The avatar URL is DOWNLOAD_IMG followed by the teacher's img value. While loading,
            // or when loading fails or is cancelled, the default head is shown. Only a loaded
            // bitmap is replaced by its circular form.
            imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG+teachers.get(position).getImg(),holder.ivHead,headOptions,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    holder.ivHead.setImageResource(R.drawable.defult_head);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    holder.ivHead.setImageResource(R.drawable.defult_head);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    Bitmap b = ImageTool.transformCircle(bitmap);
                    holder.ivHead.setImageBitmap(b);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    holder.ivHead.setImageResource(R.drawable.defult_head);
                }
            });


            // Name and duty are set every time, because a recycled row still holds the previous
            // teacher's text.
            holder.tvName.setText(teachers.get(position).getName());
            holder.tvDuty.setText(teachers.get(position).getDutyName());
            return convertView;
        }

        class Holder {
            ImageView ivHead;
            TextView tvName,tvDuty;
        }
    }

    /**
     * 退出
     *
     * @param v
     */
    public void onBackBtn(View v) {
        finish();
    }

    /**
     * Results from other activities are ignored on this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


}
