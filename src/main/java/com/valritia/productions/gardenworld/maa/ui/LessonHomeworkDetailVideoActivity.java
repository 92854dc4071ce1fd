/*
 * Lets the user attach one video, either newly recorded or chosen from the device, write up to 100
 * characters about it, and upload both to the homework whose id arrives in the launching intent.
 * The add popup starts the recorder (request 1) or the system video picker (request 10), and a
 * handler message can open a video list (request 1000). onActivityResult records which source was
 * used in flag, keeps the path in str and the thumbnail in indexImg, and swaps the add button for
 * the video frame. The send button checks input and calls friendsRequest, and the background
 * upload reports progress and success back through the shared handler.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.ProgressDialog;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.common.LessonHomeWorkVideoPost;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.entity.VideoInfo;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.ui.exo.PlayerActivity;
import com.valritia.productions.gardenworld.maa.utils.ClickRecordView;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.FileSizeUtil;
import com.valritia.productions.gardenworld.maa.utils.FriendCirclePopWindows;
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

public class LessonHomeworkDetailVideoActivity extends BaseActivity {
    private EditText tvcontent;
    public static List<VideoInfo> allVideoList;
    private ImageView ivAdd;
    private FrameLayout fraVideo;
    private ImageView ivVideoBg;
    private FriendCirclePopWindows windows;
    private Handler handler;
    private String str;// 本地视频路径
    private Button btnOk;
    private String indexImg;// 视频缩略图
    private ClickRecordView clickRecordView;
    private File filerec;
    ProgressDialog progressDialog;
    /**
     * 0 means no video has been attached yet, 1 means the recorder's file at
     * RECORDPATH/record.mp4, and 2 means the local file held in str; the play, delete and send
     * paths branch on this value.
     */
    private int flag = 0;//判断录制，选择本地视频界面显示按钮逻辑

    /**
     * Upper limit on the description length, enforced by truncation in afterTextChanged and shown
     * in the counter text.
     */
    private final int MAXSIZE = 100;
    private TextView tvContentSize;//输入文字数量
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
        tvContentSize= (TextView) findViewById(R.id.tvContentSize);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    @Override
    protected void initView() {
        tvTitle.setText("视频作业");
        // Created on the UI thread, so messages posted from the upload task run here. what 1
        // carries a scanned video list, what 2 signals upload success, and what 3 carries an
        // upload percentage.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what==1){
                    ArrayList<String> list1 = (ArrayList<String>) msg.obj;
                    if (list1 != null && list1.size() > 0) {
                        Intent intent = new Intent(LessonHomeworkDetailVideoActivity.this, FriendsCliceListViewActivity.class);
                        startActivityForResult(intent, 1000);
                    } else {
                        CommonTools.showShortToast(LessonHomeworkDetailVideoActivity.this, "没有扫描到本地mp4视频");
                    }
                }else if(msg.what==2){
                    //发表作业成功以后
                    progressDialog.dismiss();
                    CommonTools.showShortToast(LessonHomeworkDetailVideoActivity.this,"发表作业成功！");
                    // RESULT_OK tells the calling screen that the homework was posted.
                    setResult(RESULT_OK, new Intent());
                    dismissProgressDialog();
                    finish();
                }else if(msg.what==3){
                    // Progress is an Integer from 0 to 100. At 100 the horizontal dialog is
                    // replaced by BaseActivity's progress dialog, which stays up until message 2
                    // closes it with dismissProgressDialog.
                    int progress= (int) msg.obj;
                    progressDialog.setProgress(progress);
                    if(progress==100){
                        progressDialog.dismiss();
                        showProgressDialog();
                    }
                }

            }
        };
        // Makes the add button a square one quarter of the usable width, using width from
        // BaseActivity; for example, a width of 1080 gives (1080 - 40) / 4 = 260 px per side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((width - 40) / 4, (width - 40) / 4);
        ivAdd.setLayoutParams(layoutParams);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and shown before validation, so every early
                // return below must dismiss it.
                progressDialog = new ProgressDialog(LessonHomeworkDetailVideoActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setTitle("正在上传，请稍等。。。");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setCancelable(false);
                progressDialog.show();

                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    CommonTools.showShortToast(LessonHomeworkDetailVideoActivity.this, "未打开网络链接");
                    progressDialog.dismiss();
                    return;
                }
                // A non-empty description is required before any video check is made.
                if (tvcontent.getText().toString().length() > 0) {

                    // Frame visibility stands for "a video is attached". Deleting in clickRecord
                    // hides the frame but leaves flag unchanged, so this check is what stops a
                    // deleted video from being sent.
                    if (fraVideo.getVisibility() == View.GONE) {
                        CommonTools.showShortToast(LessonHomeworkDetailVideoActivity.this, "请录制或上传视频后发布");
                        progressDialog.dismiss();
                        return;
                    } else {
                        // The path list is ordered video first, then thumbnail, and that order is
                        // passed to LessonHomeWorkVideoPost. For a recording, indexImg was set in
                        // onActivityResult and may be "0" if no thumbnail could be made.
                        if (flag == 1) {
                            Intent intent1 = getIntent();
                            Bundle bundle = new Bundle();
                            ArrayList<String> list = new ArrayList<>();
                            // indexImg为第一次显示时候的缩略图的路径
                            list.add(Constants.RECORDPATH + "/record.mp4");
                            list.add(indexImg);
                            friendsRequest(list, tvcontent.getText().toString(), handler);
                        } else if (flag == 2) {
                            Intent intent1 = getIntent();
                            Bundle bundle = new Bundle();
                            // For a local video the thumbnail is generated from str at send time
                            // rather than when the file was picked.
                            indexImg = ImageTool.getVideoThumbnail(str, LessonHomeworkDetailVideoActivity.this);
                            ArrayList<String> list = new ArrayList<>();
                            list.add(str);
                            list.add(indexImg);
                            friendsRequest(list, tvcontent.getText().toString(), handler);
                        }
                    }

                } else {
                    CommonTools.showShortToast(LessonHomeworkDetailVideoActivity.this, "说说我录了什么");
                    progressDialog.dismiss();
                }
            }
        });
        tvcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A paste that makes the text 120 characters long deletes characters 100 to 120.
                // setText then fires this watcher again with length 100, which takes the else
                // branch and shows "100/100". The cursor is moved to the end.
                if (s.length() > MAXSIZE) {
                    tvContentSize.setText("100/100(限100字以内)");
                    s.delete(MAXSIZE,s.length());
                    tvcontent.setText(s);
                    tvcontent.setSelection(MAXSIZE);
                    CommonTools.showShortToast(LessonHomeworkDetailVideoActivity.this,"超出100字，已截取！");
                    return;
                }else{
                    tvContentSize.setText(s.length() + "/100(限100字以内)");
                }
            }
        });
        // Removes any recording left from an earlier visit, so a stale record.mp4 is never read as
        // a new recording.
        filerec = new File(Constants.RECORDPATH + "/record.mp4");
        if (filerec.exists()) {
            filerec.delete();
        }
    }

    /**
     * Hides the soft keyboard if a view has focus, then shows the source chooser anchored to the
     * bottom of layAddRecord.
     */
    public void onAddRecord(View view) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        windows = new FriendCirclePopWindows(this);
        windows.setOnClickListener(new FriendCirclePopWindows.FriendsCirclePopwindos() {
            @Override
            public void ClickBtn_video() {
                Intent intent1 = new Intent(LessonHomeworkDetailVideoActivity.this, RecordVideoActivity.class);
                // Request code 1 is handled in onActivityResult, which reads the fixed record.mp4
                // path rather than anything in the returned intent.
                startActivityForResult(intent1, 1);
                windows.dismiss();
            }

            @Override
            public void ClickBtn_cancel() {
            }

            @Override
            public void ClickbBtn_livevideo() {
                windows.dismiss();
                Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                getAlbum.setType("video/*");
                startActivityForResult(getAlbum, 10);

            }
        });
        windows.showAtLocation((View) findViewById(R.id.layAddRecord), Gravity.BOTTOM, 0, 0);

    }


    /**
     * Shows a popup for the attached video, where btn_photo plays it and btn_cameia removes it.
     * Each action depends on flag to know where the file lives.
     */
    public void clickRecord(View view) {
        clickRecordView = new ClickRecordView(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.btn_photo) {
                    // 查看视频
                    if (flag == 1) {
                        // Opens the recorded file in PlayerActivity, passing the VIEW action and
                        // an mp4 extension extra together with the file path as data.
                        Intent intent = PlayerActivity.newIntent(LessonHomeworkDetailVideoActivity.this)
                                .setData(Uri.parse(Constants.RECORDPATH + "/record.mp4"))
                                .putExtra("extension", "mp4")
                                .setAction("com.google.android.exoplayer.demo.action.VIEW");
                        startActivity(intent);
                    } else if (flag == 2) {
                        Intent intent = PlayerActivity.newIntent(LessonHomeworkDetailVideoActivity.this)
                                .setData(Uri.parse(str)).putExtra("extension", "mp4")
                                .setAction("com.google.android.exoplayer.demo.action.VIEW");
                        startActivity(intent);
                    }
                } else if (id == R.id.btn_cameia) {
                    if (flag == 1) {
                        // For a recording, the file is deleted only after the user confirms. A
                        // local video (flag 2) is just detached by clearing str, and the user's
                        // own file is left on disk.
                        MessageDialog.confirmDialog(LessonHomeworkDetailVideoActivity.this, "删除", "确定删除此视频吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                File file = new File(Constants.RECORDPATH + "/record.mp4");
                                if (file.exists()) {
                                    file.delete();
                                }
                                ivAdd.setVisibility(View.VISIBLE);
                                fraVideo.setVisibility(View.GONE);
                                MessageDialog.dialogDel.dismiss();
                            }
                        });
                    } else if (flag == 2) {
                        ivAdd.setVisibility(View.VISIBLE);
                        fraVideo.setVisibility(View.GONE);
                        str = "";
                    }
                }

            }
        });
        clickRecordView.showAtLocation((View) findViewById(R.id.layAddRecord), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The recorder's result is read from the fixed path. If no thumbnail path is returned,
        // indexImg becomes "0" and the frame is still shown without an image.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            indexImg = ImageTool.getVideoThumbnail(Constants.RECORDPATH + "/record.mp4", LessonHomeworkDetailVideoActivity.this);
            if (!StringUtils.isEmpty(indexImg)) {

                imageLoader.displayImage("file://" + indexImg, ivVideoBg, options);
            } else {
                indexImg = "0";
            }
            ivAdd.setVisibility(View.GONE);
            fraVideo.setVisibility(View.VISIBLE);
            flag = 1;
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            // The chosen video's path is returned in the "imagepath" extra.
            str = data.getExtras().getString("imagepath");
            Bitmap bitmap = VideoListUtil.getVideoThumbnail(str);
            ivVideoBg.setImageBitmap(bitmap);
            ivAdd.setVisibility(View.GONE);
            fraVideo.setVisibility(View.VISIBLE);
            flag = 2;
        } else if (resultCode == RESULT_OK && requestCode == 10) {
            Uri uri = data.getData();

            // Converts the picker's content Uri to a file path. When that fails, a toast is shown
            // and all attachment state stays as it was.
            String path = VideoPath.getPath(LessonHomeworkDetailVideoActivity.this, uri);
            if (path == null) {
                CommonTools.showShortToast(this, "找不到视频资源");
                return;
            }
            str = path;

            //限制视频的大小，不超过20M
            long size = FileSizeUtil.getAutoFile(str);
            // 20971520 is 20 × 1024 × 1024; a larger file is rejected with a toast, and flag and
            // the frame stay unchanged.
            if (size > 20971520) {
                CommonTools.showLongToast(this, "上传视频不能超过20M");
                return;
            }

            // Compares the last four characters with ".mp4" case-sensitively, so "clip.MP4" takes
            // the else branch and is refused.
            String st = str.substring(str.length() - 4, str.length());
            if (".mp4".equals(st)) {
                Bitmap bitmap =
                        ThumbnailUtils.createVideoThumbnail(str, MediaStore.Images.Thumbnails.MINI_KIND);
                ivVideoBg.setImageBitmap(bitmap);
                ivAdd.setVisibility(View.GONE);
                fraVideo.setVisibility(View.VISIBLE);
                flag = 2;
            } else {
                CommonTools.showShortToast(LessonHomeworkDetailVideoActivity.this, "请选择mp4格式的视频");
            }
        }
    }


    /**
     * Returns RESULT_CANCELED so the caller can tell that nothing was posted.
     */
    public void onBackBtn(View view) {
        setResult(RESULT_CANCELED, null);
        finish();
    }

    /**
     * Sends the session id, the homeworkid extra from the launching intent and the description as
     * form fields, with the file paths in list order. The task runs on a fresh cached thread pool
     * and reports back through hand. Only exceptions thrown while the task is being set up and
     * started are caught here; they show a toast and close the progress dialog.
     */
    public void friendsRequest(ArrayList<String> path, String content, Handler hand) {
        try {
            HashMap<String, String> hashmap = new HashMap<>();
            hashmap.put("s_id", baseApplication.getSessionId());
            hashmap.put("homeworkid", getIntent().getStringExtra("homeworkid"));
            hashmap.put("content", content);
            LessonHomeWorkVideoPost lesVideoPost = new LessonHomeWorkVideoPost(path, hashmap, hand);
            lesVideoPost.executeOnExecutor(Executors.newCachedThreadPool());
        } catch (Exception e) {
            CommonTools.showShortToast(this, "上传作业失败，请检查网络");
            progressDialog.dismiss();
        }

    }
}
