/*
 * Lets a user set up to three face photos for the current child's nursery on a face-recognition
 * server and shows the photos already stored there. On start, getFaceType asks the server which
 * mode the nursery uses and keeps the answer in faceOfManufacturer; that value picks the next step
 * (a message only, fetching stored photos, or registering the person and then fetching). Tapping
 * an image slot records its index in position and opens CameraCircleActivity; onActivityResult
 * passes the returned file to sendPhoto, which runs an upload task off the main thread. Network
 * callbacks and the upload task report back through handler, which updates the progress dialog,
 * shows toasts and reloads the images.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.HttpImageView;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.components.UFaceMulitiPost;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.dialog.FlippingLoadingDialog;
import com.valritia.productions.gardenworld.maa.entity.Child;
import com.valritia.productions.gardenworld.maa.entity.CommonEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maalib.R;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

public class UFaceActivity extends BaseActivity {

    private static final String TAG = "sun";
    private Button btnOK;
    private HttpImageView image1, image2, image3;
    private ProgressDialog progressDialog;
    private String temName;
    private TextView title;
    private SharedPreferencesUtil preferencesUtil;
    private FlippingLoadingDialog mLoadingDialog;
    /**
     * Runs on the main thread and branches on msg.arg1, not msg.what. Code 6 comes from
     * queryPhoto; 3, 4, -1 and 7 come from the UFaceMulitiPost task that sendPhoto gives this
     * handler.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1){
                // Progress is on the 0–100 scale set by createProgressBar's setMax(100).
                case 3:
                    //进度条
                    progressDialog.setProgress((int)msg.obj);
                    break;
                // Upload result: msg.obj is parsed as JSON into CommonEntity, and its msg text
                // picks the toast. Any message other than the two named failures counts as
                // success.
                case 4:
                    Log.d(TAG, "handleMessage: 4 "+msg.obj.toString());
                    progressDialog.dismiss();
                        mLoadingDialog = new FlippingLoadingDialog(getApplicationContext(), "数据处理中.\t.\t.");
                        mLoadingDialog.dismiss();
                        //加载照片
                        queryPhoto();
                        // The photos are requested again before the result is parsed, so the slots
                        // refresh on every outcome.
                        CommonEntity entity= JSONObject.parseObject(msg.obj.toString(),CommonEntity.class);
                        if("照片不合法".equals(entity.getMsg())){
                            Log.d(TAG, "handleMessage: 诈骗不会合法");
                            CommonTools.showLongToast(UFaceActivity.this, "照片不合法,请重新上传");
                        }else if("人员照片删除失败".equals(entity.getMsg())) {
                            CommonTools.showLongToast(UFaceActivity.this, "照片上传失败,请重新上传");
                        }else {
                            CommonTools.showLongToast(UFaceActivity.this, "照片上传成功");
                        }
                    break;
                case 6:
                    //加载照片
                    if (msg.obj == null) {
                        CommonTools.showLongToast(UFaceActivity.this,"未获取到照片");
                        return;
                    }
                    Log.d(TAG, "handleMessage: 6 "+msg.obj.toString());
                    // The content is one comma-separated string. A literal "null" first entry
                    // means no photo exists, so the slots are left as they are.
                    String[] path = msg.obj.toString().split(",");
                    if(!path[0].equals("null")){
                        loadImg(path);
                    }
                    break;
                // Upload failure closes the progress dialog that sendPhoto opened.
                case -1:
                    CommonTools.showShortToast(getApplicationContext(),"上传失败");
                    progressDialog.dismiss();
                    Log.d(TAG, "handleMessage: -1 "+msg.obj);
                    break;
                // Success path that reloads the photos through queryPhoto1 instead of queryPhoto.
                // The null check allows for the dialog not having been created.
                case 7:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    CommonTools.showLongToast(UFaceActivity.this, "照片上传成功");
                    // 成功后重新获取照片
                    queryPhoto1();
                    break;

            }
        }
    };
    /**
     * Server-chosen mode, "0" until getFaceType succeeds. It is also passed to UFaceMulitiPost, so
     * an upload started before that reply sends "0".
     */
    private String faceOfManufacturer = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uface);
        findViewById();
        initView();
    }

    /**
     * Which slot (1, 2 or 3) was last tapped; sendPhoto sends it as imageType so the server knows
     * which image to replace.
     */
    private int position;

    @Override
    protected void findViewById() {
        btnOK = (Button) findViewById(R.id.btnOk);
        title = (TextView) findViewById(R.id.tvTitle);
        image1 = (HttpImageView) findViewById(R.id.image1);
        image2 = (HttpImageView) findViewById(R.id.image2);
        image3 = (HttpImageView) findViewById(R.id.image3);
    }

    @Override
    protected void initView() {
        title.setText("人脸识别");



        //判断类型
        getFaceType();

        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                position=1;
                // Request code 2 routes the returned file path to the matching branch of
                // onActivityResult.
                startActivityForResult(new Intent(getApplicationContext(),CameraCircleActivity.class),2);
            }
        });
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                position=2;
                startActivityForResult(new Intent(getApplicationContext(),CameraCircleActivity.class),2);
            }
        });
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                position=3;
                startActivityForResult(new Intent(getApplicationContext(),CameraCircleActivity.class),2);
            }
        });
    }
    private int num=1;

    /**
     * Posts the nursery id and stores the returned data object, as a string, in faceOfManufacturer
     * before branching on it.
     */
    private void getFaceType() {
        //获取facetype
        RequestParams params = new RequestParams();
        params.put("ouid",BaseApplication.getCurrentChild().getNurseryId());
        HttpClientUtil.asyncPost("http://www.gardenworld.example:8091/rest/yshface/whether",params,new GenericResponseHandler(this, new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse responseObj) {
                        String faceType = responseObj.getConcreteDataObject().toString();
                        faceOfManufacturer = faceType;
                        // "0" only shows that the school has not enabled face recognition. "1"
                        // loads existing photos via queryPhoto1, and "2" registers the person
                        // first. Any other value does nothing.
                        switch (faceOfManufacturer) {
                            case "0":
                                CommonTools.showLongToast(getApplicationContext(), "学校未开通人脸");
                                break;
                            case "1":
                                queryPhoto1();
                                break;
                            case "2":
                                //注册人脸
                                registeredFace();
                                break;
                        }
                    }
                    @Override
                    public void onFailure(String error, String msg) {
                        CommonTools.showLongToast(UFaceActivity.this,"请重试");
                    }
                },true));
    }

    /**
     * The loading dialog stays open across two requests: it is closed by queryPhoto's callbacks
     * after a successful registration, or here on failure.
     */
    public void registeredFace() {
        mLoadingDialog = new FlippingLoadingDialog(UFaceActivity.this, "数据处理中.\t.\t.");
        mLoadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("name",BaseApplication.getCurrentChild().getName());
        // The phone number comes from the launching Intent's "phone" extra, not from the child
        // record.
        params.put("phone",getIntent().getStringExtra("phone"));
        params.put("childId",BaseApplication.getCurrentChild().getId());
        params.put("appnum",baseApplication.getAppnum());
        params.put("type","0");
        params.put("ouid",BaseApplication.getCurrentChild().getNurseryId());
        HttpClientUtil.asyncPost("http://www.gardenworld.example:8091/rest/wotu/add/person", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse responseObj) {
                Log.d(TAG, "onSuccess: " + responseObj.getConcreteDataObject().toString());
                queryPhoto();
            }

            @Override
            public void onFailure(String error, String msg) {
                Log.d(TAG, "onFailure:message " + msg);
                mLoadingDialog.dismiss();
            }
        }, true));
        Log.d(TAG, "registeredFace:url http://www.gardenworld.example:8091/rest/wotu/add/person?"+params);
    }


    /**
     * Rather than setting the images here, it sends the content to handler as code 6, which splits
     * and loads it. It dismisses mLoadingDialog, so it relies on that dialog having been created
     * earlier.
     */
    public void queryPhoto() {
        RequestParams params = new RequestParams();
        params.put("appnum", baseApplication.getAppnum());
        params.put("ouid", BaseApplication.getCurrentChild().getNurseryId());
        HttpClientUtil.asyncPost("http://www.gardenworld.example:8091/rest/wotu/query/img", params, new GenericResponseHandler(getApplicationContext(), new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse responseObj) {
                Log.d(TAG, "onSuccess:queryPhoto ");
                Message msg = new Message();
                msg.arg1 = 6;
                msg.obj = responseObj.getDataContent();
                handler.sendMessage(msg);
                mLoadingDialog.dismiss();
            }

            @Override
            public void onFailure(String error, String msg) {
                Log.d(TAG, "onFailure:queryPhoto ");
                mLoadingDialog.dismiss();
            }
        }));
        Log.d(TAG, "queryPhoto: url http://www.gardenworld.example:8091/rest/wotu/query/img?"+params);
    }

    //获取人脸
    public void queryPhoto1() {
        // Used in mode "1". The child's own id and type "0" identify whose photos to fetch.
        RequestParams params = new RequestParams();
        params.put("ouid", BaseApplication.currentChild.getNurseryId());
        params.put("id", BaseApplication.currentChild.getId());
        params.put("type", "0");
        HttpClientUtil.asyncPost("http://www.gardenworld.example:8091/rest/yshface/getysh", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse responseObj) {
                Object object = responseObj.getConcreteDataObject();
                String res = object.toString();
                Gson gson=new Gson();
                // The data object's string form is parsed as a JSON array; Gson builds a List
                // field-less request like this as an ArrayList of its elements, which loadImg
                // treats as image names.
                ArrayList<String> lists = (ArrayList<String>) gson.fromJson(res, List.class);
                loadImg(lists);
            }

            @Override
            public void onFailure(String error, String msg) {
                    CommonTools.showShortToast(UFaceActivity.this,"获取照片失败");
            }
        },true));

    }

    /**
     * Starts the system camera with output written to a new random file under Constants.CAMERAIMG.
     * That name is kept in temName so onActivityResult can find the file for request code 1.
     */
    private void photograph() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // A random UUID name keeps each capture from overwriting an earlier one.
                temName = UUID.randomUUID().toString() + ".jpg";
                Uri uri = Uri.fromFile(new File(Constants.CAMERAIMG, temName));
                Log.d(TAG, "photograph: url "+uri);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 1);
            }
        } catch (ActivityNotFoundException e) {
        }
    }
    /**
     * Reused list holding just the one path being uploaded; it is cleared before each add.
     */
    private ArrayList<String> resUrl=new ArrayList<>();
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityReenter:resultCode "+resultCode);
        Log.d(TAG, "onActivityReenter:requestCode "+requestCode);
        // Cancelled or failed captures are ignored, so nothing is uploaded.
        if((resultCode==RESULT_OK)){
            switch (requestCode){
                case 1://照相
                    File file = new File(Constants.CAMERAIMG, temName);
                    resUrl.clear();
                    resUrl.add(file.getAbsolutePath());
                    sendPhoto(resUrl,handler);
                    break;
                case 2://圆形识别
                    // CameraCircleActivity returns the saved image path in the "file" extra, so
                    // data is expected to be non-null here.
                    String resultPath = data.getStringExtra("file");
                    File resultTemp=new File(resultPath);

                    resUrl.clear();

                    resUrl.add(resultTemp.getAbsolutePath());
                    sendPhoto(resUrl,handler);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 上传图片
     */
    public void sendPhoto(ArrayList<String> paths, Handler handler) {
        // Without a network it returns before the progress dialog is created, so no dialog is left
        // open.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            CommonTools.showShortToast(BaseApplication.getInstance(), "未打开网络连接");
            return;
        }
        // The dialog must exist before the task starts, because handler codes 3, 4 and -1 use
        // progressDialog without a null check.
        createProgressBar();
        try {
            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap.put("ouid", BaseApplication.getCurrentChild().getNurseryId());
            // Only the first path is sent as imgs, although the whole list goes to the upload
            // task.
            dataMap.put("imgs",paths.get(0));
            dataMap.put("appnum", baseApplication.getAppnum());
            dataMap.put("imageType",position);
            Log.d(TAG, "sendPhoto: datamap" + dataMap);
            // Each upload gets its own cached thread pool, and results come back only through the
            // given handler.
            new UFaceMulitiPost(paths, dataMap,faceOfManufacturer,handler).executeOnExecutor(Executors.newCachedThreadPool());
        } catch (Exception e) {
            e.printStackTrace();
            CommonTools.showShortToast(UFaceActivity.this, "上传照片失败,请检查网络连接");
            progressDialog.dismiss();
        }
    }


    /**
     * A fresh dialog is built for each upload. It cannot be cancelled, so it stays on screen until
     * handler code 4, -1 or 7, or sendPhoto's catch block, dismisses it.
     */
    public void createProgressBar() {
        progressDialog = new ProgressDialog(UFaceActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在上传,请稍等");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        // 100 matches the percentage values that handler code 3 passes to setProgress.
        progressDialog.setMax(100);
        progressDialog.show();
    }
    public void onBackBtn(View view) {
        finish();
    }

    /**
     * The strings are used as full image URLs as they are, and at least three entries are
     * expected.
     */
    private void loadImg(String[] path){
        image1.setImageURL(path[0]);
        image2.setImageURL(path[1]);
        image3.setImageURL(path[2]);
    }
    /**
     * Each entry is a name appended to UrlConstants.DOWNLOAD_IMG. Slots are filled in order, so
     * with two entries the first two are set before the index error is caught.
     */
    private void loadImg(ArrayList<String> list){
        try {
            image1.setImageURL(UrlConstants.DOWNLOAD_IMG+list.get(0));
            image2.setImageURL(UrlConstants.DOWNLOAD_IMG+list.get(1));
            image3.setImageURL(UrlConstants.DOWNLOAD_IMG+list.get(2));
        }catch(Exception e){

        }
    }

}
