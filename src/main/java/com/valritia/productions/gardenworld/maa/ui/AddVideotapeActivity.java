/*
 * Shows the video file named by the "videoUrl" extra, with a Glide thumbnail and its formatted
 * size, and uploads it through VideoTapeMultiPost when OK is pressed. The upload carries the
 * session id, current child id and an empty content field, and it reports progress to mHandler.
 * The handler moves the progress bar and rewrites tvSpeed, whose text is always "uploaded\total"
 * with a backslash separator. getFormatSize produces both halves of that text and the size label.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GlobalVariables;
import com.valritia.productions.gardenworld.maa.components.VideoTapeMultiPost;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class AddVideotapeActivity extends BaseActivity {
    private Button btnOk;

    private File videoFile;//要上传的视频文件
    private String videoUrl ="";//要上传视频的路径
    private ProgressBar progressBar1;//等待界面进度条
    private TextView tvSpeed;//等待界面显示进度

    private ImageView ivVideo;
    private TextView tvSize;//视频文件的大小

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addvideotape);

        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        btnOk = (Button) findViewById(R.id.btnOk);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        tvSpeed = (TextView) findViewById(R.id.tvSpeed);
        ivVideo = (ImageView) findViewById(R.id.ivVideo);
        tvSize = (TextView) findViewById(R.id.tvSize);
    }

    @Override
    protected void initView() {
        videoUrl = getIntent().getStringExtra("videoUrl");
        // The file length is read immediately for the size label and the initial "0.0MB\total"
        // progress text.
        videoFile = new File(videoUrl);
        tvSize.setText("视频大小："+getFormatSize(videoFile.length()));

        // The backslash written here is the separator that the handler later splits on to keep the
        // total part.
        tvSpeed.setText("0.0MB\\" + getFormatSize(videoFile.length()));
        progressBar1.setMax(100);

        //设置视频封面
        Glide.with(this)
                .load(videoUrl)
                .centerCrop()
                .placeholder(R.color.gainsboro)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(ivVideo);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The upload only starts if the file still exists; any exception raised while
                    // starting it is reported as a failure toast.
                    if(videoFile!=null&&videoFile.exists()){
                        //调用视频多文件异步上传
                        ArrayList<String> fileList = new ArrayList<String>();
                        fileList.add(videoUrl);
                        Map<String, String> map = new HashMap<>();
                        map.put("s_id", baseApplication.getSessionId());
                        map.put("child_id", BaseApplication.currentChild.getId());
                        map.put("content", "");
                        VideoTapeMultiPost videoTapeMultiPost = new VideoTapeMultiPost(fileList,map, mHandler);
                        videoTapeMultiPost.executeOnExecutor(Executors.newCachedThreadPool());
                        CommonTools.showShortToast(AddVideotapeActivity.this, "开始上传");
                    }else {
                        CommonTools.showShortToast(AddVideotapeActivity.this, "找不到视频资源");
                    }
                } catch (Exception e) {
                    CommonTools.showShortToast(AddVideotapeActivity.this, "发布说说失败，请检查网络");
                }

            }
        });
    }

    /**
     * Only VIDEO_PRGO_SIZE messages are handled; any other arg1 value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.arg1) {
                // VIDEO_PRGO_SIZE carries the percentage in arg2 and the uploaded byte count as a Long in
                // obj.
                case GlobalVariables.VIDEO_PRGO_SIZE://视频上传的进度
                    if(progressBar1!=null){
                        progressBar1.setProgress(msg.arg2);
                    }
                    if (tvSpeed != null) {
                        try {
                            // The regex "\\\\" matches one backslash, so temp[1] is the total
                            // size; after 3145728 bytes, "0.0MB\12.50MB" becomes "3.00MB\12.50MB".
                            // Any parsing failure leaves the text as it was.
                            String[] temp=tvSpeed.getText().toString().split("\\\\");
                            tvSpeed.setText(getFormatSize((Long)msg.obj)+"\\"+temp[1]);
                        }catch (Exception e){}
                    }
                    break;
            }
        }
    };

    public void onBackBtn(View v){
        finish();
    }


    /**
     * 换算文件大小单位
     */
    public String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            // Below 1024 the raw double is printed, so 500 becomes "500.0Byte(s)".
            return size + "Byte(s)";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraByte = gigaByte / 1024;
        if (teraByte < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        return new BigDecimal(teraByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }
}
