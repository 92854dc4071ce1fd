/*
 * Lists the photos of one album category, whose id and title come from the launching intent's
 * cateid and name extras. findViewById binds the views and starts an asynchronous POST with the
 * current child's nursery id and the category id. initView then creates the adapter over the datas
 * list. On success, the response's data object is passed through handler to intiDatas, which
 * parses it as a JSON array and refills datas. On failure, the server's error message is shown as
 * a toast.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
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
import com.valritia.productions.gardenworld.maa.adapter.ClassDetailPhotoAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.ClassPhotoDayCateEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ClassDetailPhotoActivity extends BaseActivity implements RecyclerView.RecyclerListener{

    private RecyclerView recyclerView;
    private ImageView imageView;
    private TextView title;
    private List<ClassPhotoDayCateEntity> datas =  new ArrayList<>();
    private String TAG = "sun";
    private ClassDetailPhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_photo_context);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        imageView = findViewById(R.id.mail_new);
        title = findViewById(R.id.tvTitle);
        recyclerView = findViewById( R.id.recycleview);

        // The request starts before initView builds the adapter, so intiDatas depends on the
        // response arriving after initView has run.
        getHttpResponse();

    }

    @Override
    protected void initView() {
        imageView.setVisibility(View.GONE);
        Intent intent = getIntent();
        title.setText(intent.getStringExtra("name") );

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new ClassDetailPhotoAdapter(datas,this);
        recyclerView.setAdapter(adapter);

    }

    public void getHttpResponse(){
        // Without a network the method returns before any request is sent, so the list stays empty
        // and nothing is shown to the user.
        if (!NetworkUtils.isNetworkAvailable(this)){
            Message msg = new Message();
            msg.arg1 = 6;
            return;
        }
        RequestParams params = new RequestParams();
        params.put("ouid",BaseApplication.getCurrentChild().getNurseryId());
        params.put("cateId",getIntent().getStringExtra("cateid"));
        HttpClientUtil.asyncPost("http://api.kindergarten.example:8091/rest/photocate/query/getphotos",
                params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse pssGenericResponse) {
                Log.d(TAG, "onSuccess: success"+pssGenericResponse);
                Message message = new Message();
                message.obj = pssGenericResponse.getConcreteDataObject();
                // Hands the data to handler, so the list is updated inside handleMessage rather
                // than in this callback.
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(String s, String errorMsg) {
                Log.d(TAG, "onFailure: failed");
                CommonTools.showShortToast(ClassDetailPhotoActivity.this,errorMsg);
            }
        },true));

        Log.d(TAG, "getHttpResponse: url = http://api.kindergarten.example:8091/rest/photocate/query/getphotos?"+params);
    }

    public void onBackBtn(View v) {
        AppManager.getInstance().killActivity(this);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            intiDatas(msg.obj);
        }
    };


    public void intiDatas(Object o){
        // toString turns the response data into text that fastjson parses as an array of
        // ClassPhotoDayCateEntity.
        List<ClassPhotoDayCateEntity> rntities = JSONArray.parseArray(o.toString(),ClassPhotoDayCateEntity.class );
        // An empty array still clears the list below, so old photos are removed while the toast
        // reports that none were found.
        if (rntities.isEmpty()){
            CommonTools.showShortToast(this,"未获取到照片");
        }
        // datas is refilled in place rather than replaced, so the list object given to the adapter
        // in initView is the one that changes before notifyDataSetChanged redraws.
        datas.clear();
        datas.addAll(rntities);
        adapter.notifyDataSetChanged();


    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }
}
