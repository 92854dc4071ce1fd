/*
 * Shows the class photo album as a vertical list of album categories for the current child.
 * findViewById binds the views and starts an asynchronous POST with the child's gcId and nursery
 * id. initView sets the title, hides the create icon and attaches ClassPhotoCateAdapter to the
 * datas list. On success, the response's data object goes through handler to initDatas, which
 * parses it as a JSON array of ClassPhotoEntity and refills datas. On failure, the server's error
 * message is shown as a toast.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.ClassPhotoCateAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.ClassPhotoEntity;
import com.valritia.productions.gardenworld.maa.entity.GrowRecordNewEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级相册主页
 */
public class ClassPhotoActivity extends BaseActivity implements RecyclerView.RecyclerListener{

    private BaseApplication baseApplication;
    /**
     * 返回button
     */
    private ImageView bcak;
    private ImageView create;
    /**
     * 标题
     */
    private TextView title;
    private RecyclerView recyclerVIew;
    private ClassPhotoCateAdapter adapter;
    /**
     * Holds the album categories shown by the adapter; it is only cleared and refilled, never
     * reassigned.
     */
    private List<ClassPhotoEntity> datas = new ArrayList<>();
    private List<GrowRecordNewEntity> recycleViewDatas = new ArrayList<>();
    private static final String TAG = "sun";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_photo);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        bcak = findViewById(R.id.imageView1);
        title = findViewById(R.id.tvTitle);
        create = findViewById(R.id.mail_new);
        recyclerVIew = findViewById(R.id.recycleview);
        // Starting the request here, before initView creates the adapter, relies on the response
        // arriving after initView, since initDatas calls adapter.notifyDataSetChanged.
        getHttpRespopnse();
    }

    @Override
    protected void initView() {
        title.setText("班级相册");
        create.setVisibility(View.GONE);
        /**
         * 创建recyclerview的适配器
         */

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerVIew.setLayoutManager(manager);
        adapter = new ClassPhotoCateAdapter(this,datas);
        recyclerVIew.setAdapter(adapter);
    }

    public void getHttpRespopnse(){
        // With no network, no request is sent and the list keeps its current, initially empty,
        // contents.
        if (!NetworkUtils.isNetworkAvailable(this)){
            Message msg = new Message();
            msg.arg1 = 6;
            return;
        }
        RequestParams params = new RequestParams();
        params.put("gcId", BaseApplication.getCurrentChild().getGcId());
        params.put("ouid",BaseApplication.getCurrentChild().getNurseryId());
        HttpClientUtil.asyncPost("http://api.kindergarten.example:8091/rest/photocate/query/getcate",
                params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse pssGenericResponse) {
                Log.d(TAG, "onSuccess: data="+pssGenericResponse.getConcreteDataObject());
                Message message = new Message();
                message.obj = pssGenericResponse.getConcreteDataObject();
                // The data object is forwarded through handler, so the list is changed inside
                // handleMessage rather than in this callback.
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(String s, String errorMsg) {
                Log.d(TAG, "onFailure: 请求相册失败");
                CommonTools.showShortToast(ClassPhotoActivity.this,errorMsg);
            }
        },true));

        Log.d(TAG, "getHttpRespopnse: UrlConstants.PHOTOCATE = http://api.kindergarten.example:8091/rest/photocate/query/getcate?"+params);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initDatas(msg.obj);
            Log.d(TAG, "handleMessage: rntities="+datas);
        }
    };


    private void initDatas(Object o){
        // Parses the text form of the response data; unlike the photo detail screen, an empty
        // array shows no toast and simply empties the list.
        List<ClassPhotoEntity> rntities = JSONArray.parseArray(o.toString(),ClassPhotoEntity.class );
        datas.clear();
        datas.addAll(rntities);
        // Must follow the refill, because the adapter is only told that the whole set changed and
        // then redraws from datas.
        adapter.notifyDataSetChanged();
    }

    public void onBackBtn(View v) {
        AppManager.getInstance().killActivity(this);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }
}
