/*
 * Composes a short-video post with up to 100 characters of text and uploads it together with a
 * video and its thumbnail. A video comes in one of three ways: recorded in RecordVideoActivity
 * (request 1), chosen from a scanned list in FriendsCliceListViewActivity (request 1000), or
 * picked through the system content picker (request 10). onActivityResult records the source in
 * flag, stores videoPath or indexImg and shows the video frame. btnOk then checks the input and
 * calls friendsRequest, which starts FriendCircleMultiPost. That task reports back through the
 * shared handler with messages 1 (video list), 2 (done) and 3 (progress percent).
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.components.FriendCircleMultiPost;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.entity.VideoInfo;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.ui.exo.PlayerActivity;
import com.valritia.productions.gardenworld.maa.utils.ClickRecordView;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.FileSizeUtil;
import com.valritia.productions.gardenworld.maa.utils.FriendCirclePopWindows;
import com.valritia.productions.gardenworld.maa.utils.FriendCirclePopWindows.FriendsCirclePopwindos;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.utils.VideoListUtil;
import com.valritia.productions.gardenworld.maa.utils.VideoPath;
import com.valritia.productions.gardenworld.maalib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

public class AddRecordActivity extends BaseActivity {
    private Button btnOk;
    private EditText tvcontent;
    private TextView tvContentSize;
    private TextView tvTitle;
    private ImageView ivAdd;
    private ImageView ivVideoBg;
    private FrameLayout fraVideo;
    ProgressDialog progressDialog;
    private String indexImg;
    private File filerec;
    /**
     * Stays 0 until a video result arrives. Deleting or clearing a video in clickRecord does not
     * reset it, so btnOk relies on fraVideo being GONE, not on flag, to detect that no video is
     * attached.
     */
    private int flag = 0;  //1 拍视频   2 选择视频
    private FriendCirclePopWindows windows;
    private ClickRecordView clickRecordView;
    private Handler handler;
    /**
     * Character limit enforced by the text watcher and shown in the tvContentSize counter.
     */
    private final int MAXSIZE = 100;
    private String VideoImg;
    private String videoPath;
    /**
     * Static, so it is shared by every instance; it is overwritten whenever the handler receives a
     * message with what 1.
     */
    public static List<VideoInfo> allVideoList;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addrecord);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        tvcontent = (EditText) findViewById(R.id.tvcontent);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        fraVideo = (FrameLayout) findViewById(R.id.fraVideo);
        ivVideoBg = (ImageView) findViewById(R.id.ivVideoBg);
        btnOk = (Button) findViewById(R.id.btnOk);
        tvContentSize = (TextView) findViewById(R.id.tvContentSize);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    @Override
    protected void initView() {
        tvTitle.setText("拍短片");
        // Created on the UI thread in onCreate with the no-argument constructor, so handleMessage
        // runs on that thread even when FriendCircleMultiPost posts from a worker thread.
        handler = new Handler() {

            @Override
            public void handleMessage(final Message msg) {
                // A what 1 message carries an ArrayList of VideoInfo; the list screen opens only
                // when that list is non-empty.
                if (msg.what == 1) {
                    //获取信息
                    @SuppressWarnings("unchecked")
                    ArrayList<VideoInfo> videoList = (ArrayList<VideoInfo>) msg.obj;
                    allVideoList = videoList;
                    if(videoList != null && videoList.size() > 0){
                        Intent intent =new Intent(AddRecordActivity.this, FriendsCliceListViewActivity.class);
                        startActivityForResult(intent,1000);
                    }else{
                        CommonTools.showShortToast(AddRecordActivity.this,"没有扫描到本地mp4视频");
                    }
                } else if(msg.what == 2){
                    // Message 2 means the upload finished: both the horizontal dialog and the
                    // base-class dialog are closed, RESULT_OK is returned to the caller and the
                    // screen finishes.
                    progressDialog.dismiss();
                    CommonTools.showShortToast(AddRecordActivity.this,"发表说说成功！");
                    setResult(RESULT_OK,new Intent());
                    dismissProgressDialog();
                    finish();
                }else if(msg.what == 3){
                    // msg.obj is an Integer percent. At exactly 100 the horizontal bar is swapped
                    // for the base activity's progress dialog, which stays up until message 2
                    // closes it through dismissProgressDialog.
                    int progress = (int)msg.obj;
                    progressDialog.setProgress(progress);
                    if(progress == 100){
                        progressDialog.dismiss();
                        showProgressDialog();
                    }
                }
            }
        };

        // Makes the add button a square a quarter of the usable width; for example, width 1080
        // gives (1080-40)/4 = 260 pixels per side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((width-40)/4,(width-40)/4);
        ivAdd.setLayoutParams(layoutParams);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog is shown before validation, so each failing check below must dismiss
                // it before returning.
                progressDialog = new ProgressDialog(AddRecordActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setTitle("正在上传，请稍等。。。");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setCancelable(false);
                progressDialog.show();
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    CommonTools.showShortToast(AddRecordActivity.this,"未打开网络链接");
                    progressDialog.dismiss();
                    return;
                }else
                if (tvcontent.getText().toString().length() <= 0) {
                    CommonTools.showShortToast(AddRecordActivity.this,"说说我录了什么");
                    progressDialog.dismiss();
                    return;
                }else
                if (fraVideo.getVisibility() == View.GONE) {
                    CommonTools.showShortToast(AddRecordActivity.this,"请录制或上传视频后发布");
                    progressDialog.dismiss();
                    return;
                }
                // Recorded videos always sit at the fixed record path. The list sent is video
                // first, then indexImg, which is the string "0" when no thumbnail could be made.
                if (flag == 1){
                    Intent intent=getIntent();
                    Bundle bundle=new Bundle();
                    ArrayList<String> paths = new ArrayList<String>();
                    paths.add(Constants.RECORDPATH+"/record.mp4");
                    paths.add(indexImg);
                    friendsRequest(paths, tvcontent.getText().toString(), handler);
                }else if (flag == 2){
                    Intent intent=getIntent();
                    Bundle bundle=new Bundle();
                    // For a selected video the thumbnail is generated only now, at send time, from
                    // videoPath.
                    indexImg = ImageTool.getVideoThumbnail(videoPath,AddRecordActivity.this);
                    ArrayList<String> paths = new ArrayList<String>();
                    paths.add(videoPath);
                    paths.add(indexImg);
                    friendsRequest(paths, tvcontent.getText().toString(), handler);
                }
            }

        });
        tvcontent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Worked case: pasting 120 characters deletes positions 100 to 120. setText then
                // fires this watcher again with length 100, which takes the else branch, so the
                // recursion stops after one pass.
                if (s.length() > MAXSIZE) {
                    tvContentSize.setText(MAXSIZE + "/" + MAXSIZE + "(限" + MAXSIZE + "字以内)");
                    s.delete(MAXSIZE, s.length());
                    tvcontent.setText(s);
                    tvcontent.setSelection(MAXSIZE);
                    CommonTools.showShortToast(AddRecordActivity.this, "超出" + MAXSIZE + "字，已截取！");
                } else {
                    tvContentSize.setText(s.length() + "/" + MAXSIZE + "(限" + MAXSIZE + "字以内)");
                }
            }
        });
        // Removes any file left at the record path, so a flag 1 upload can only send a video
        // produced after this screen opened.
        filerec = new File(Constants.RECORDPATH+"/record.mp4");
        if (filerec.exists()) {
            filerec.delete();
        }
    }

    /**
     * Hides the soft keyboard first so the bottom popup is not covered. The popup's two choices
     * lead to request 10 (system picker) and request 1 (recording).
     */
    public void onAddRecord(View view){
        if (AddRecordActivity.this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) AddRecordActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(AddRecordActivity.this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        windows = new FriendCirclePopWindows(AddRecordActivity.this);
        windows.setOnClickListener(new FriendsCirclePopwindos() {
            @Override
            public void ClickbBtn_livevideo() {
                AddRecordActivity.this.windows.dismiss();
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("video/*");
                startActivityForResult(i,10);
            }

            @Override
            public void ClickBtn_video() {
                Intent intent = new Intent(AddRecordActivity.this, RecordVideoActivity.class);
                startActivityForResult(intent, 1);
                AddRecordActivity.this.windows.dismiss();
            }

            @Override
            public void ClickBtn_cancel() {
            }
        });
        windows.showAtLocation((View) AddRecordActivity.this.findViewById(R.id.layAddRecord), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Offers play and delete actions for the attached video. Each branch is chosen by both the
     * button id and flag, because a recorded video and a selected video live at different paths.
     */
    public void clickRecord(View view){
        clickRecordView = new ClickRecordView(AddRecordActivity.this,new OnClickListener() {
            @Override
            public void onClick(final View v) {
                int id = v.getId();
                if (id == R.id.btn_photo && flag == 1) {
                    // Plays the recorded file through PlayerActivity, passing mp4 as the extension
                    // and the VIEW action string that the player intent expects.
                    Intent intent = PlayerActivity.newIntent(AddRecordActivity.this)
                            .setData(Uri.parse(Constants.RECORDPATH + "/record.mp4")).putExtra("extension", "mp4")
                            .setAction("com.google.android.exoplayer.demo.action.VIEW");
                    startActivity(intent);
                } else if (id == R.id.btn_cameia && flag == 1) {
                    // For a recorded video, deletion asks for confirmation and removes the file
                    // from the record path before restoring the add button.
                    MessageDialog.confirmDialog(AddRecordActivity.this,
                            "删除", "确定删除此视频吗？", new View.OnClickListener() {

                                @Override
                                public void onClick(final View v) {
                                    File file = new File(Constants.RECORDPATH+"/record.mp4");
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    ivAdd.setVisibility(View.VISIBLE);
                                    fraVideo.setVisibility(View.GONE);
                                    MessageDialog.dialogDel.dismiss();
                                }
                            });
                } else if (id == R.id.btn_cancel && flag == 1) {

                }else if (id == R.id.btn_photo && flag == 2) {
                    Intent intent = PlayerActivity.newIntent(AddRecordActivity.this)
                            .setData(Uri.parse(videoPath)).putExtra("extension", "mp4")
                            .setAction("com.google.android.exoplayer.demo.action.VIEW");
                    startActivity(intent);
                } else if (id == R.id.btn_cameia && flag == 2) {
                    // For a selected video only the reference is dropped; the user's own file on
                    // disk is left untouched.
                    ivAdd.setVisibility(View.VISIBLE);
                    fraVideo.setVisibility(View.GONE);
                    videoPath = "";
                }else if (id == R.id.btn_cancel) {

                }
            }
        });
        clickRecordView.showAtLocation((View) AddRecordActivity.this.findViewById(R.id.layAddRecord), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request 1 is the recording screen. The thumbnail comes from the fixed record path; an
        // empty result leaves indexImg as "0", and that string is what gets sent as the second
        // path.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            indexImg = ImageTool.getVideoThumbnail(Constants.RECORDPATH + "/record.mp4", this);

            if (!StringUtils.isEmpty(indexImg)) {
                imageLoader.displayImage("file://" + indexImg, ivVideoBg, options);
            }else{
                indexImg = "0";
            }
            ivAdd.setVisibility(View.GONE);
            fraVideo.setVisibility(View.VISIBLE);
            flag = 1;
        }else if(requestCode == 1000 && resultCode == RESULT_OK){
            // Request 1000 is the scanned-list screen, which returns the chosen file path in the
            // "imagepath" extra.
            videoPath = data.getExtras().getString("imagepath");
            Bitmap thumbnail = VideoListUtil.getVideoThumbnail(videoPath);
            ivVideoBg.setImageBitmap(thumbnail);
            ivAdd.setVisibility(View.GONE);
            fraVideo.setVisibility(View.VISIBLE);
            flag = 2;
        }else if (resultCode == RESULT_OK && requestCode == 10) {
            // Request 10 resolves the picker's URI to a file path. When no path can be found, the
            // previous video state is left unchanged.
            String path = VideoPath.getPath(this, data.getData());
            if (path == null) {
                CommonTools.showShortToast(this, "找不到视频资源");
                return;
            }
            videoPath = path;
            //判断是否大于20M
            long filesize = FileSizeUtil.getAutoFile(videoPath);
            // The limit is 20 * 1024 * 1024 = 20,971,520 bytes. A larger file shows the toast but
            // still leaves its path in videoPath, while flag and the video frame stay as they
            // were.
            if (filesize > 20 * 1024 * 1024) {
                CommonTools.showLongToast(this,"上传视频不能超过20M");
            } else {
                //判断格式
                String type = videoPath.substring(videoPath.length()-4, videoPath.length());
                if(".mp4".equals(type)) {
                    Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath,
                            MediaStore.Video.Thumbnails.MINI_KIND);
                    ivVideoBg.setImageBitmap(thumbnail);
                    ivAdd.setVisibility(View.GONE);
                    fraVideo.setVisibility(View.VISIBLE);
                    flag = 2;
                }else{
                    CommonTools.showShortToast(this,"请选择mp4格式的视频");
                }
            }
        }
    }

    /**
     * 点击返回键
     */
    public void onBackBtn(View view) {
        // Returns RESULT_CANCELED with no data, so the caller can tell that nothing was posted.
        setResult(RESULT_CANCELED,null);
        finish();
    }

    /**
     * Sends the session id, the current child's id and the text as form fields alongside the file
     * paths. The task runs on a newly created cached thread pool, and progress and completion
     * arrive through the handler passed in.
     */
    public void friendsRequest(ArrayList<String> paths, String content, Handler handler) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("s_id", baseApplication.getSessionId());
            params.put("child_id", BaseApplication.currentChild.getId());
            params.put("content", content);
            new FriendCircleMultiPost(paths, params,handler).executeOnExecutor(Executors.newCachedThreadPool());
        } catch (Exception e) {
            CommonTools.showShortToast(this,"发布说说失败，请检查网络");
            progressDialog.dismiss();
        }
    }

}
