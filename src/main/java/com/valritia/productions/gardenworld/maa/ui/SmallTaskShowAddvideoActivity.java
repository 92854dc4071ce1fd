/*
 * Lets the user attach one short video, either recorded through RecordVideoActivity or picked from
 * a scan of local videos, write a caption of at most 100 characters, and upload both. The add
 * popup starts either path. Results come back through onActivityResult, which shows the thumbnail
 * frame and sets flag to 1 or 2. The confirm button checks the network, the caption and the
 * visible frame. It then hands the video path, a thumbnail path, the session id and the caption to
 * SmallTaskShowMultiPost. The Handler passed to both background helpers treats message 1 as a
 * video list, message 4 as an upload percent and message 3 as upload success.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.components.SmallTaskShowMultiPost;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.dialog.SmallTaskShowPopWindow;
import com.valritia.productions.gardenworld.maa.entity.VideoInfo;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.ui.exo.PlayerActivity;
import com.valritia.productions.gardenworld.maa.utils.ClickRecordView;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.utils.VideoListUtil;
import com.valritia.productions.gardenworld.maalib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Screen for picking or recording one short video, writing a text of at most MAXSIZE characters,
 * and uploading both. The field flag tracks the video source: 0 means none chosen yet, 1 means the
 * recorder's record.mp4, and 2 means a local file whose path is held in videoPath.
 */
public class SmallTaskShowAddvideoActivity extends BaseActivity {

    /**
     * Points at the recorder's output file and is used only at startup to delete a leftover
     * recording.
     */
    private File filerec;
    private EditText smallTvContent;
    private ImageView smallIvAdd;
    private FrameLayout SmallFraVideo;
    private ImageView smallIvVideoBg;
    private Button btnOk;
    private TextView smallTvContentSize;
    private SmallTaskShowPopWindow window;
    private String VideoImg;
    /**
     * Filled by VideoListUtil.getVideoList during a local scan. A fresh list is assigned before
     * each scan, and because it is static it belongs to the class rather than to this instance.
     */
    public static List<VideoInfo> smallAllVideoList ;
    private Handler handler;
    private ClickRecordView clickRecordView;
    /**
     * Path of the picked local video. It is set from the picker's "imagepath" extra when flag
     * becomes 2 and blanked when the user chooses to re-add.
     */
    private String videoPath;
    /**
     * Thumbnail path sent as the second upload entry. For a recording it is set in
     * onActivityResult, and it becomes the literal "0" when no thumbnail was made. For a picked
     * file it is recomputed from videoPath at upload time.
     */
    private String indexImg;
    private boolean refustOrMore = true;
    private String sayContent;
    private TextView tvTitle;
    private String image;
    /**
     * Never set back to 0 after a delete or re-add; the hidden video frame is what then blocks the
     * upload.
     */
    private int flag = 0;
    /**
     * Created anew on each confirm tap. The handler's progress and success branches use it, and it
     * exists by then because an upload only starts after it is shown.
     */
    ProgressDialog progressDialog;
    /**
     * Caption limit enforced by the text watcher, which trims longer input back to this many
     * characters.
     */
    private final int MAXSIZE = 100 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smalltaskshowaddvideo);
        findViewById();
        initView();
    }
    @Override
    protected void findViewById() {
        smallTvContent = (EditText) findViewById(R.id.smallTvContent);
        smallIvAdd = (ImageView) findViewById(R.id.smallIvAdd);
        SmallFraVideo = (FrameLayout) findViewById(R.id.smallFraVideo);
        smallIvVideoBg = (ImageView) findViewById(R.id.smallIvVideoBg);
        btnOk = (Button) findViewById(R.id.btnOk);
        smallTvContentSize = (TextView) findViewById(R.id.smallTvContentSize);
        tvTitle=(TextView)findViewById(R.id.tvTitle);
    }
    @Override
    protected void initView() {
        tvTitle.setText(StringUtils.getText(this,R.string.shortfilm));
        handler = new Handler(){
            public void handleMessage(android.os.Message msg) {
                // A non-empty scan result opens the list screen with request code 1000, and the
                // chosen path returns in onActivityResult. The list itself is not put into the
                // intent.
                if (msg.what == 1) {//展示所有视频列表
                    final ArrayList<VideoInfo> Videolist = (ArrayList<VideoInfo>) msg.obj;
                    if (Videolist==null || Videolist.size()<=0) {
                        CommonTools.showShortToast(SmallTaskShowAddvideoActivity.this,StringUtils.getText(SmallTaskShowAddvideoActivity.this,R.string.noscantolocalvideo));
                    }else{
                        //弹出视频列表
                        Intent intent = new Intent(SmallTaskShowAddvideoActivity.this,SmallTaskShowAddVideoListActivity.class);
                        startActivityForResult(intent, 1000);
                    }
                }else if (msg.what ==3) {//上传视频成功
                    // Upload finished: toast, close the progress dialog and leave the screen, so
                    // on success the button is never re-enabled.
                    CommonTools.showShortToast(SmallTaskShowAddvideoActivity.this,StringUtils.getText(SmallTaskShowAddvideoActivity.this,R.string.smallshowsuccess));
                    progressDialog.dismiss();
                    finish();
                }else if (msg.what == 4) {//上传视频进度
                    // The payload is a boxed Integer percent, which matches the dialog's max of
                    // 100.
                    int progress = (Integer)msg.obj;
                    progressDialog.setProgress(progress);

                }
            };
        };
        // Square add button sized to a quarter of the inherited width less 40 px. For example, a
        // width of 1080 gives (1080-40)/4 = 260 px per side.
        LinearLayout.LayoutParams	layoutParams = new LinearLayout.LayoutParams((width-40)/4,(width-40)/4);
        smallIvAdd.setLayoutParams(layoutParams);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before any check so a second tap cannot start a parallel
                // upload; every early return below re-enables it.
                btnOk.setClickable(false);
                btnOk.setEnabled(false);
                progressDialog = new ProgressDialog(SmallTaskShowAddvideoActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setTitle("正在上传，请稍等。。。");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Checks run in the order network, caption, video. Each failing check dismisses
                // the dialog and restores the button before returning.
                if (! NetworkUtils.isNetworkAvailable(getApplicationContext())) {//网络不可用
                    CommonTools.showShortToast(SmallTaskShowAddvideoActivity.this,StringUtils.getText(SmallTaskShowAddvideoActivity.this,R.string.networkconnectionnotopen));
                    progressDialog.dismiss();
                    btnOk.setClickable(true);
                    btnOk.setEnabled(true);
                    return;
                }
                //判断日志内容
                if (smallTvContent.getText().toString().length()<=0) {
                    CommonTools.showShortToast(SmallTaskShowAddvideoActivity.this,StringUtils.getText(SmallTaskShowAddvideoActivity.this,R.string.tellmewhatirecorded));
                    progressDialog.dismiss();
                    btnOk.setClickable(true);
                    btnOk.setEnabled(true);
                    return;
                };
                // The frame becomes visible only after a recording or pick succeeded, and delete
                // or re-add hides it again, so this is the check that a video is attached.
                if (SmallTaskShowAddvideoActivity.this.SmallFraVideo.getVisibility()==View.GONE) {
                    CommonTools.showShortToast(SmallTaskShowAddvideoActivity.this,StringUtils.getText(SmallTaskShowAddvideoActivity.this,R.string.pleaserecordoruploadvideoafterrelease));
                    progressDialog.dismiss();
                    btnOk.setClickable(true);
                    btnOk.setEnabled(true);
                    return;
                }
                // The upload list order is fixed: video file first, thumbnail path second.
                // SmallTaskShowMultiPost gets it together with the session id, the caption and the
                // handler that receives progress and success messages.
                if (flag==1) {
                    ArrayList<String> List = new ArrayList<String>();
                    List.add(Constants.RECORDPATH+"/"+"record.mp4");
                    List.add(indexImg);
                    //开启线程
                    SmallTaskShowMultiPost mmpost = new SmallTaskShowMultiPost(List, baseApplication.getSessionId(), smallTvContent.getText().toString(), handler);
                    // Runs the task on a newly created cached thread pool with an empty parameter
                    // array.
                    mmpost.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
                }else if (flag==2) {
                    ArrayList<String> List = new ArrayList<String>();
                    // For a picked file the thumbnail is generated here, at upload time, from
                    // videoPath.
                    indexImg = ImageTool.getVideoThumbnail(videoPath,SmallTaskShowAddvideoActivity.this);
                    List.add(videoPath);
                    List.add(indexImg);
                    //开启线程
                    SmallTaskShowMultiPost mmpost = new SmallTaskShowMultiPost(List, baseApplication.getSessionId(), smallTvContent.getText().toString(), handler);
                    mmpost.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
                }


            }
        });
        smallTvContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming example: pasting 120 characters deletes positions 100 to 119. setText
                // then re-enters this watcher with 100 characters, the else branch rewrites the
                // counter as 100/100, and the cursor is placed at the end.
                if (s.length()>MAXSIZE) {
                    smallTvContentSize.setText(MAXSIZE+"/"+MAXSIZE+"("+StringUtils.getText(SmallTaskShowAddvideoActivity.this,R.string.limit)+MAXSIZE+StringUtils.getText(SmallTaskShowAddvideoActivity.this,R.string.wordless)+")");
                    s.delete(MAXSIZE, s.length());
                    smallTvContent.setText(s);
                    smallTvContent.setSelection(MAXSIZE);
                    CommonTools.showShortToast(SmallTaskShowAddvideoActivity.this,StringUtils.getText(SmallTaskShowAddvideoActivity.this,R.string.gobeyond)+MAXSIZE+StringUtils.getText(SmallTaskShowAddvideoActivity.this,R.string.wordhasbeenintercepted)+"！");
                }else{
                    // The counter shows the current length over the limit, followed by the
                    // localized limit notice.
                    smallTvContentSize.setText(s.length()+"/"+MAXSIZE+"("+StringUtils.getText(SmallTaskShowAddvideoActivity.this,R.string.limit)+MAXSIZE+StringUtils.getText(SmallTaskShowAddvideoActivity.this,R.string.wordless)+")");
                }
            }
        });

        // Deletes any record.mp4 left from an earlier visit before anything can be recorded on
        // this screen.
        filerec = new File(Constants.RECORDPATH+"/"+"record.mp4");
        if (filerec.exists()) {
            filerec.delete();
        }
    }

    //添加视频
    public void onAddRecord(View view){
        // Hides the soft keyboard first so it does not sit over the popup anchored at the bottom.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),     InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // A new popup is built on every call. Its three callbacks start a local scan, start the
        // recorder with request code 1, or just close the popup.
        window = new SmallTaskShowPopWindow(SmallTaskShowAddvideoActivity.this);
        //显示窗口
        window.showAtLocation((View) SmallTaskShowAddvideoActivity.this.findViewById(R.id.smallLayAdd), Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
        window.setOnClickListener(new SmallTaskShowPopWindow.SmallTaskShowPopWindows() {

            @Override
            public void ClickbBtn_livevideo() {
//	    			上传本地视频  扫描视频
                window.dismiss();
//	    				开启线程 扫描视频
                smallAllVideoList = new ArrayList<VideoInfo>();
                CommonTools.showShortToast(SmallTaskShowAddvideoActivity.this,StringUtils.getText(SmallTaskShowAddvideoActivity.this,R.string.scanninglocalvideo));
                VideoListUtil.getVideoList(SmallTaskShowAddvideoActivity.this, smallAllVideoList, handler);

            }

            @Override
            public void ClickBtn_video() {
//	    			手机录像
                Intent intent = new Intent(SmallTaskShowAddvideoActivity.this, RecordVideoActivity.class);
                // Request code 1 is matched in onActivityResult, which then reads the thumbnail of
                // record.mp4.
                startActivityForResult(intent, 1);
                window.dismiss();
            }

            @Override
            public void ClickBtn_cancel() {
//	    			取消
                window.dismiss();
            }
        });
    }
    //点击缩略图显示视频
    public  void smallClickRecord(View view){
       // Popup actions depend on flag. Play opens PlayerActivity on record.mp4 or on videoPath.
       // The middle button deletes a recording after confirmation or clears a picked file. The
       // cancel branches are empty, and with flag 0 no branch acts.
       clickRecordView= new ClickRecordView(SmallTaskShowAddvideoActivity.this,new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               int id = v.getId();
               if (id == R.id.btn_photo) {
                       //	播放视频
                       if (flag ==1) {
//				播放录像
                           Intent intent = PlayerActivity.newIntent(SmallTaskShowAddvideoActivity.this)
                                   .setData(Uri.parse(Constants.RECORDPATH+"/"+"record.mp4"))
                                   .putExtra("extension", "mp4")
                                   .setAction("com.google.android.exoplayer.demo.action.VIEW");
                           startActivity(intent);
                       } else if (flag==2) {
                           Intent intent = PlayerActivity.newIntent(SmallTaskShowAddvideoActivity.this)
                                   .setData(Uri.parse(videoPath))
                                   .putExtra("extension", "mp4")
                                   .setAction("com.google.android.exoplayer.demo.action.VIEW");
                           startActivity(intent);
                       }
               } else if (id == R.id.btn_cameia) {//重新添加或者删除
                       // Deleting removes the file and restores the add icon but keeps flag at 1.
                       // The hidden frame then stops the confirm button until a new video is
                       // added.
                       if (flag==1) {
//				删除录像
                           MessageDialog.confirmDialog(SmallTaskShowAddvideoActivity.this,
                                   StringUtils.getText(SmallTaskShowAddvideoActivity.this,R.string.delete), StringUtils.getText(SmallTaskShowAddvideoActivity.this,R.string.areyousureyouwanttodeletethisvideo), new View.OnClickListener() {

                                       @Override
                                       public void onClick(View v) {
                                           //删除SD卡视频
                                           File file  = new File(Constants.RECORDPATH+"/record.mp4");
                                           if (file.exists()) {
                                               file.delete();
                                           }
                                           //删除显示视频和照片
                                           smallIvAdd.setVisibility(View.VISIBLE);
                                           SmallFraVideo.setVisibility(View.GONE);
                                           // Closes the confirm dialog through the static
                                           // reference that MessageDialog holds.
                                           MessageDialog.dialogDel.dismiss();
                                       }
                                   });

                       }else if (flag==2) {
//				重新添加
                           smallIvAdd.setVisibility(View.VISIBLE);
                           SmallFraVideo.setVisibility(View.GONE);
                           // Only the stored path is cleared; the picked file on disk is left
                           // untouched.
                           videoPath ="";
//					清除
                       }
               } else if (id == R.id.btn_cancel) {
                       if (flag==1) {

                       } else if (flag==2) {
                       }
               }
           }
       });
        clickRecordView.showAtLocation((View) findViewById(R.id.smallLayAdd),
                Gravity.BOTTOM | Gravity.CENTER, 0, 0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recorder or picker leaves the screen unchanged.
        if (requestCode ==1 && resultCode==RESULT_OK) {
            // The recording's thumbnail is made once here and reused by the upload. When none
            // comes back, the literal "0" is stored and no image is loaded into the frame
            // background.
            indexImg = ImageTool.getVideoThumbnail(Constants.RECORDPATH+"/"+"record.mp4", SmallTaskShowAddvideoActivity.this);
            if (!StringUtils.isEmpty(indexImg)) {
                imageLoader.displayImage("file://"+indexImg, smallIvVideoBg, options);
            }else {
                indexImg = "0";
            }
            smallIvAdd.setVisibility(View.GONE);
            SmallFraVideo.setVisibility(View.VISIBLE);
            flag = 1;
        } else if (requestCode==1000 && resultCode ==RESULT_OK) {
            // The picker returns the chosen path under the "imagepath" key. Its thumbnail bitmap
            // is set on the view directly instead of being loaded from a file.
            videoPath = data.getExtras().getString("imagepath");
            Bitmap bitmap = VideoListUtil.getVideoThumbnail(videoPath);
            smallIvVideoBg.setImageBitmap(bitmap);
            smallIvAdd.setVisibility(View.GONE);
            SmallFraVideo.setVisibility(View.VISIBLE);
            flag = 2;
        }


    }

    /**
     * Leaves with RESULT_CANCELED and no data, whatever was entered.
     */
    public void onBackBtn(View view) {
        setResult(RESULT_CANCELED,null);
        finish();
    }


}
