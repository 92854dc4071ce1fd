/*
 * Builds and submits a photo homework entry made of text of up to 500 characters, up to 30 images
 * from the gallery picker or camera, one recorded audio clip and an optional background-music
 * choice. The adapter's string list is the shared model: "0" is the add tile, plain strings are
 * image paths, and "@time@path" strings ending in ".mp3" are the audio clip. Popups, editors and
 * pickers write into that list, and onActivityResult dispatches on request codes 1 (camera), 2
 * (gallery), 3 (image edit) and 4 (music). The flags audioPlayerLock and recorderingLock, together
 * with currentAudioResMap, hold the recorder's state and are polled by the blinking-animation
 * thread. Submitting flattens the list into file paths and hands them to LessonHomeWorkPhotoPost,
 * which reports back through the handler field.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.IoUtils;
import com.valritia.productions.gardenworld.maa.adapter.AddImgsAdapter;
import com.valritia.productions.gardenworld.maa.common.AudioManager;
import com.valritia.productions.gardenworld.maa.common.LessonHomeWorkPhotoPost;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.LessonHomeworkAPhotoPop;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.RecorderView;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideGridView;
import com.valritia.productions.gardenworld.maalib.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

public class LessonHomeworkDetailPhotoActivity extends BaseActivity {
    private static final String TAG = "AddCircleInfoActivity";
    private ProgressDialog progressDialog;
    private RelativeLayout rl_chose_music;
    private TextView tv_b_;
    /**
     * True while no clip is playing. It becomes false when a MediaPlayer starts and true again on
     * completion, on a load failure or in stopRecording; the playback blink loop runs while it is
     * false.
     */
    private boolean audioPlayerLock = true;// 播放是否结束
    /**
     * True while not recording. It becomes false on the first tap of the save icon and true on the
     * second, so the same button toggles start and stop; the recording blink loop runs while it is
     * false.
     */
    private boolean recorderingLock = true;// 录制是否结束
    /**
     * Non-null only during playback. It is released and set to null both in the completion
     * listener and in stopRecording, so a new player is created for each play.
     */
    private MediaPlayer mediaPlayer = null;// 播放器
    private EditText tvcontent;
    private RecorderView recorderDialog; // 录音控件
    private HashMap<String, String> currentAudioResMap; // 当前录音
    private AddImgsAdapter adapter;
    private LessonHomeworkAPhotoPop choiseImgDialog;

    /**
     * Enforced in afterTextChanged by cutting any text past this many characters.
     */
    private final int MAXSIZE = 500;// 字数长度
    /**
     * The size checks in addPhoto add 1 for the "0" tile and another 1 when an audio entry is
     * present, so the limit counts images only.
     */
    private final int IMGMAXSIZE = 30;// 可选图片个数

    private TextView tvTitle;
    private Button btnOk;
    private UnSlideGridView gvResource;
    /**
     * Position of the image opened in the editor for request 3; onActivityResult removes the item
     * at this position if the editor reports it dropped.
     */
    private int currentOnclickPosition;
    private int mWidth;
    /**
     * Path of the pending camera photo. It is saved in onSaveInstanceState and restored in
     * onCreate so that the request-1 result can still find the file if the activity is recreated
     * while the camera app is in front.
     */
    public String image_path;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            image_path = savedInstanceState.getString("image_path");
        }
        setContentView(R.layout.activity_addcircleinfo);
        // Created here, before initView installs the listeners that read it, so those listeners
        // never see null.
        currentAudioResMap = new HashMap<String, String>();
        // 设置照片路径
        File f = new File(Constants.CAMERAIMG);
        // The camera output file is written inside this directory, so it must exist before any
        // capture is launched.
        if (!f.exists()) {
            f.mkdirs();
        }
        findViewById();
        initView();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("image_path", image_path);
    }

    @Override
    protected void findViewById() {
        tvcontent = (EditText) findViewById(R.id.tvcontent);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tv_b_ = (TextView) findViewById(R.id.tv_b_);
        btnOk = (Button) findViewById(R.id.btnOk);
        rl_chose_music = findViewById(R.id.rl_chose_music);
        gvResource = (UnSlideGridView) findViewById(R.id.gvResource);
    }

    /**
     * Hides the keyboard and shows the bottom popup whose gallery, camera and sound buttons are
     * handled by the listener below.
     */
    public void addPhoto() {
        // 取消软键盘
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        choiseImgDialog = new LessonHomeworkAPhotoPop(this, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set when an audio entry is in the list, because that entry takes one slot that
                // is not an image.
                boolean auditYes = false;// 是否存在语音文件
                if (v.getId() == R.id.btn_photo) {
                    // Scans for an entry ending in ".mp3"; strings shorter than 4 characters are
                    // skipped so substring cannot go out of range.
                    for (String s : adapter.getData()) {
                        if (!s.equals("0") && s.length() >= 4) {
                            if (s.substring(s.length() - 4, s.length())
                                    .equals(".mp3")) {
                                auditYes = true;
                                break;
                            }
                        }
                    }
                    // 列表中还包含添加按钮（及录音）项
                    if (auditYes) {
                        // With audio present, 32 entries are "0", the audio entry and 30 images,
                        // so picking is refused at that size.
                        if (adapter.getData().size() >= IMGMAXSIZE + 2) {
                            CommonTools.showShortToast(
                                    LessonHomeworkDetailPhotoActivity.this,
                                    "最多只能添加" + IMGMAXSIZE + "张图片");
                            return;
                        }
                    } else {
                        // Without audio, 31 entries are "0" plus 30 images.
                        if (adapter.getData().size() >= IMGMAXSIZE + 1) {
                            CommonTools.showShortToast(
                                    LessonHomeworkDetailPhotoActivity.this,
                                    "最多只能添加" + IMGMAXSIZE + "张图片");
                            return;
                        }
                    }
                    Intent intent = new Intent(
                            LessonHomeworkDetailPhotoActivity.this,
                            ImgGridViewCheckActivity.class);
                    Bundle mBundle = new Bundle();
                    // Sends only the current image paths, without "0" or audio, so the picker can
                    // show them as selected; its "files" result then replaces the images in
                    // onActivityResult.
                    ArrayList<String> selectedList = new ArrayList<String>();
                    for (String s : adapter.getData()) {
                        if (!s.equals("0") && !s.contains(".mp3")) {
                            selectedList.add(s);
                        }
                    }
                    mBundle.putStringArrayList("selectedList", selectedList);

                    intent.putExtras(mBundle);
                    // Request code 2; onActivityResult rebuilds the list from the returned
                    // "files".
                    startActivityForResult(intent, 2);
                } else if (v.getId() == R.id.btn_cameia) {
                    for (String s : adapter.getData()) {
                        if (!s.equals("0") && s.length() >= 4) {
                            if (s.substring(s.length() - 4, s.length())
                                    .equals(".mp3")) {
                                auditYes = true;
                                break;
                            }
                        }
                    }
                    // Same slot counting as the gallery branch: 32 entries with audio, 31 without,
                    // means 30 images are already present.
                    if (auditYes) {
                        if (adapter.getData().size() >= IMGMAXSIZE + 2) {
                            CommonTools.showShortToast(
                                    LessonHomeworkDetailPhotoActivity.this,
                                    "最多只能添加" + IMGMAXSIZE + "张图片");
                            return;
                        }
                    } else {
                        if (adapter.getData().size() >= IMGMAXSIZE + 1) {
                            CommonTools.showShortToast(
                                    LessonHomeworkDetailPhotoActivity.this,
                                    "最多只能添加" + IMGMAXSIZE + "张图片");
                            return;
                        }
                    }
                    Intent cameraIntent = new Intent(
                            "android.media.action.IMAGE_CAPTURE");
                    // A random UUID name gives each capture its own file, and image_path keeps it
                    // for the request-1 result.
                    String imgName = UUID.randomUUID().toString() + ".jpg";
                    image_path = Constants.CAMERAIMG + imgName;
                    File file = new File(image_path);
                    // Clears any file already at that path so the camera writes a fresh one.
                    if (file.exists()) {
                        file.delete();
                    }
                    Uri uri = Uri.fromFile(file);
                    // EXTRA_OUTPUT makes the camera write the full-size image to image_path rather
                    // than return a thumbnail.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // Request code 1; the result reads image_path back.
                    startActivityForResult(cameraIntent, 1);
                } else if (v.getId() == R.id.btn_sound) {
                    startAudio();
                }
            }
        }, true);
        choiseImgDialog.showAtLocation((View) findViewById(R.id.lay_addcircleinfo),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 录音
    public void startAudio() {
        // 取消软键盘
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Returns early when the recorder popup is already open, so a second popup is never
        // stacked over the first.
        if (recorderDialog != null && recorderDialog.isShowing()) {
            return;
        }
        // Tells RecorderView whether a clip already exists, so it can open showing the existing
        // clip's controls.
        boolean isExistResource = false;
        if (currentAudioResMap.size() == 0
                || StringUtils.isEmpty(currentAudioResMap.get("path"))) {
            isExistResource = false;
        } else {
            isExistResource = true;
        }
        // The listener dispatches on view id: imgPlayering plays, imgSave starts or stops
        // recording, imgDel deletes, btnConfirm adds the clip to the list and btnCancel discards
        // it.
        recorderDialog = new RecorderView(this, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 播放录音
                if (v.getId() == R.id.imgPlayering) {
                    // Playback is ignored while a recording is in progress.
                    if (!recorderingLock) {
                        // 正在录音中...
                        return;
                    }
                    if (currentAudioResMap.size() == 0
                            || StringUtils.isEmpty(currentAudioResMap
                            .get("path"))) {
                        // 无资源
                        return;
                    }
                    // Only one player can exist at a time; a tap during playback falls to the else
                    // branch and only shows a toast.
                    if (audioPlayerLock) {
                        // 初始化播放器
                        audioPlayerLock = false;
                        mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer
                                    .setDataSource(currentAudioResMap
                                            .get("path"));
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            // On completion the player is released and the lock reset, which also
                            // ends the blink loop started just below.
                            mediaPlayer
                                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(
                                                MediaPlayer mp) {
                                            mediaPlayer.stop();
                                            mediaPlayer.reset();
                                            mediaPlayer.release();
                                            mediaPlayer = null;
                                            audioPlayerLock = true;
                                        }
                                    });
                            // 开启闪烁
                            animationWidget(RecorderView.imgPlayering, "2");
                        } catch (IllegalArgumentException e) {
                            // Any load or start failure is treated as a broken clip: icons go back
                            // to disabled, the map is cleared so a new recording is allowed, and
                            // the lock is reset.
                            CommonTools.showShortToast(
                                    LessonHomeworkDetailPhotoActivity.this,
                                    "资源出错，请重新录制");
                            RecorderView.imgPlayering
                                    .setImageBitmap(RecorderView.bipUnPlayer);
                            RecorderView.imgDel
                                    .setImageBitmap(RecorderView.bipUnDel);
                            currentAudioResMap.clear();
                            audioPlayerLock = true;
                        } catch (SecurityException e) {
                            CommonTools.showShortToast(
                                    LessonHomeworkDetailPhotoActivity.this,
                                    "资源出错，请重新录制");
                            RecorderView.imgPlayering
                                    .setImageBitmap(RecorderView.bipUnPlayer);
                            RecorderView.imgDel
                                    .setImageBitmap(RecorderView.bipUnDel);
                            currentAudioResMap.clear();
                            audioPlayerLock = true;
                        } catch (IllegalStateException e) {
                            CommonTools.showShortToast(
                                    LessonHomeworkDetailPhotoActivity.this,
                                    "资源出错，请重新录制");
                            RecorderView.imgPlayering
                                    .setImageBitmap(RecorderView.bipUnPlayer);
                            RecorderView.imgDel
                                    .setImageBitmap(RecorderView.bipUnDel);
                            currentAudioResMap.clear();
                            audioPlayerLock = true;
                        } catch (IOException e) {
                            CommonTools.showShortToast(
                                    LessonHomeworkDetailPhotoActivity.this,
                                    "资源出错，请重新录制");
                            RecorderView.imgPlayering
                                    .setImageBitmap(RecorderView.bipUnPlayer);
                            RecorderView.imgDel
                                    .setImageBitmap(RecorderView.bipUnDel);
                            currentAudioResMap.clear();
                            audioPlayerLock = true;
                        }
                    } else {
                        // 正在播放录音...
                        CommonTools.showShortToast(
                                LessonHomeworkDetailPhotoActivity.this,
                                "正在播放录音...");
                    }
                    // 保存录音
                } else if (v.getId() == R.id.imgSave) {
                    // Only one clip is allowed; the existing one must be deleted before recording
                    // again.
                    if (currentAudioResMap.size() != 0
                            && !StringUtils.isEmpty(currentAudioResMap
                            .get("path"))) {
                        CommonTools.showShortToast(
                                LessonHomeworkDetailPhotoActivity.this,
                                "已经存在录音，删除后可以重新录制！");
                        return;
                    }

                    // 开始录音
                    if (recorderingLock) {
                        // Clearing the flag routes the next tap to the stop branch and keeps the
                        // recording blink loop alive. AudioManager here is the app's own class
                        // from the common package, not the Android one.
                        recorderingLock = false;
                        RecorderView.tvPrompt.setText("正在录音，点击保存");
                        try {
                            AudioManager.startMediaRecorder();
                            // 开启闪烁
                            animationWidget(RecorderView.imgSave, "1");
                        } catch (IOException e) {
                            // On failure the flag is restored so the next tap tries to start
                            // again, not stop.
                            recorderingLock = true;
                            CommonTools.showShortToast(
                                    LessonHomeworkDetailPhotoActivity.this,
                                    "录音失败，请重新录音！");
                            RecorderView.tvPrompt.setText("点击录音");
                            currentAudioResMap.clear();
                        }
                    } else {
                        // 停止录音
                        recorderingLock = true;
                        // The flag is reset before stopping so the blink loop ends. The map is
                        // replaced by the recorder's result, and only a non-empty "path" counts as
                        // success.
                        currentAudioResMap = AudioManager
                                .stopMediaRecorder();
                        if (currentAudioResMap.size() == 0
                                || StringUtils.isEmpty(currentAudioResMap
                                .get("path"))) {
                            CommonTools.showShortToast(
                                    LessonHomeworkDetailPhotoActivity.this,
                                    "保存失败，请重新录音！");
                            RecorderView.tvPrompt.setText("点击录音");
                            currentAudioResMap.clear();
                        } else {
                            // On success the play and delete icons are enabled, the save icon is
                            // disabled and the layOk confirm bar is shown.
                            RecorderView.tvPrompt.setText("要发布这段录音吗？");
                            // 录音生效
                            RecorderView.imgPlayering
                                    .setImageBitmap(RecorderView.bipPlayer);
                            RecorderView.imgDel
                                    .setImageBitmap(RecorderView.bipDel);
                            RecorderView.imgSave
                                    .setImageBitmap(RecorderView.bipUnSave);
                            RecorderView.layOk.setVisibility(View.VISIBLE);
                        }
                    }
                    // 删除录音
                } else if (v.getId() == R.id.imgDel) {
                    // Deletion is allowed only when neither recording nor playback is running.
                    if (recorderingLock && audioPlayerLock) {
                        // 删除录音
                        if (currentAudioResMap.size() != 0
                                && !StringUtils.isEmpty(currentAudioResMap
                                .get("path"))) {
                            // 删除录音文件
                            File temp = new File(currentAudioResMap
                                    .get("path"));
                            if (temp.exists()) {
                                temp.delete();
                                CommonTools
                                        .showShortToast(
                                                LessonHomeworkDetailPhotoActivity.this,
                                                "删除成功");
                            } else {
                                CommonTools
                                        .showShortToast(
                                                LessonHomeworkDetailPhotoActivity.this,
                                                "删除失败，录音未能正确保存");
                            }
                            if (RecorderView.layOk.isShown()) {
                                RecorderView.layOk.setVisibility(View.GONE);
                            }
                            RecorderView.tvPrompt.setText("点击录音");
                            // Removes the matching "@time@path" entry if the clip had already been
                            // confirmed into the list. This must run before the map is cleared,
                            // since the key is built from its values.
                            adapter.getData().remove(
                                    "@"
                                            + currentAudioResMap
                                            .get("time")
                                            + "@"
                                            + currentAudioResMap
                                            .get("path"));
                            adapter.notifyDataSetChanged();
                            currentAudioResMap.clear();

                            // 恢复初始状态
                            RecorderView.imgPlayering
                                    .setImageBitmap(RecorderView.bipUnPlayer);
                            RecorderView.imgDel
                                    .setImageBitmap(RecorderView.bipUnDel);
                            RecorderView.imgSave
                                    .setImageBitmap(RecorderView.bipSave);
                        }
                    }
                    // 确认
                } else if (v.getId() == R.id.btnConfirm) {
                    // Stops any playback first, then adds the clip only when both "path" and
                    // "time" are present; otherwise it shows a toast. The popup is dismissed in
                    // either case.
                    stopRecording();
                    if (currentAudioResMap != null
                            && !StringUtils.isEmpty(currentAudioResMap
                            .get("path"))
                            && !StringUtils.isEmpty(currentAudioResMap
                            .get("time"))) {
                        // The entry format "@time@path" is what the delete, cancel and submit code
                        // parse back.
                        adapter.addTofirst("@"
                                + currentAudioResMap
                                .get("time")
                                + "@"
                                + currentAudioResMap
                                .get("path"));
                        adapter.notifyDataSetChanged();
                    } else {
                        CommonTools.showShortToast(
                                LessonHomeworkDetailPhotoActivity.this,
                                "录音未能成功保存，请重新录制!");
                    }
                    recorderDialog.dismiss();
                    // 取消
                } else if (v.getId() == R.id.btnCancel) {
                    // Cancel discards the clip completely: it deletes the file, removes any list
                    // entry built from it, and clears the map even if the clip had been confirmed
                    // earlier.
                    stopRecording();
                    if (currentAudioResMap.size() != 0
                            && !StringUtils.isEmpty(currentAudioResMap
                            .get("path"))) {
                        // 删除录音文件
                        File temp = new File(currentAudioResMap
                                .get("path"));
                        if (temp.exists()) {
                            temp.delete();
                        }
                        adapter.getData().remove("@" + currentAudioResMap.get("time")
                                + "@" + currentAudioResMap.get("path"));
                        adapter.notifyDataSetChanged();
                    }
                    currentAudioResMap.clear();
                    recorderDialog.dismiss();
                }
            }
        }, isExistResource);
        recorderDialog.showAtLocation((View) findViewById(R.id.lay_addcircleinfo),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void initView() {
        // Starts the list with only the "0" add tile and wires the grid, music picker, text field,
        // submit button and length limit.
        tvTitle.setText("图片作业");
        adapter = new AddImgsAdapter(this);
        // "0" is the add-tile sentinel that every loop in this class skips.
        adapter.getData().add("0");
        gvResource.setAdapter(adapter);
        rl_chose_music.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LessonHomeworkDetailPhotoActivity.this,
                        SelectBackGroundMusicActivity.class);
                // Request code 4; the result sets url, which is sent as "song", and name, which is
                // shown in tv_b_.
                startActivityForResult(intent, 4);

            }
        });
        gvResource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A "0" tile opens the add popup, a ".mp3" entry reopens the recorder, and any
                // other entry is an image path opened in the editor with request code 3.
                if (adapter.getData().get(position).equals("0")) {
                    addPhoto();
                } else if (adapter.getData().get(position).endsWith(".mp3")) {
                    startAudio();
                } else {
                    Intent intent = new Intent(LessonHomeworkDetailPhotoActivity.this, ImageSingleEditActivity.class);
                    intent.putExtra("imgMainUrl", "file:/" + adapter.getData().get(position));
                    startActivityForResult(intent, 3);
                    // Read only in onActivityResult, which runs after this handler returns, so
                    // setting it after the launch is still in time.
                    currentOnclickPosition = position;
                }
            }
        });
        tvcontent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the recorder popup is open, a tap on the text field either warns that
                // recording is running, only hides the keyboard while the confirm bar is pending,
                // or stops playback and closes the popup.
                if (recorderDialog != null
                        && recorderDialog.isShowing()) {
                    if (!recorderingLock) {
                        if (getCurrentFocus() != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(
                                    getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        // 正在录音中...
                        CommonTools.showShortToast(
                                LessonHomeworkDetailPhotoActivity.this,
                                "正在录音，点击保存");
                    } else {
                        if (RecorderView.layOk.isShown()) {
                            if (getCurrentFocus() != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(
                                        getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            return;
                        }
                        stopRecording();
                        recorderDialog.dismiss();
                    }
                }
            }
        });
        btnOk.setText("提交");
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A horizontal 0–100 bar that the handler's what==3 messages advance.
                progressDialog = new ProgressDialog(LessonHomeworkDetailPhotoActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setTitle("正在上传，请稍等。。。");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.show();
                // 未开启网络链接
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    CommonTools.showShortToast(
                            LessonHomeworkDetailPhotoActivity.this, "未打开网络链接");
                    progressDialog.dismiss();
                    return;
                }

                // A size of 1 or less means only the "0" tile remains, so there is no media;
                // together with empty text the post is refused.
                if (StringUtils.isEmpty(tvcontent.getText().toString())
                        && adapter.getData().size() <= 1) {
                    CommonTools.showShortToast(
                            LessonHomeworkDetailPhotoActivity.this, "不可以发布空内容");
                    progressDialog.dismiss();
                    return;
                }

                ArrayList<String> img = new ArrayList<>();
                ArrayList<String> mp3 = new ArrayList<>();

                // Audio entries are cut to the text after the last "@", so "@5@/x/a.mp3" becomes
                // "/x/a.mp3"; images are kept as they are, and in imgAll all images come before
                // the audio.
                for (String s : adapter.getData()) {
                    if (s.equals("0")) {
                        continue;
                    }
                    if (s.substring(s.length() - 3, s.length()).equals("mp3")) {
                        mp3.add(s.substring(s.lastIndexOf("@") + 1, s.length()));
                    } else {
                        img.add(s);
                    }
                }

                ArrayList<String> imgAll = new ArrayList<>();
                imgAll.addAll(img);
                imgAll.addAll(mp3);

                // Passes the handler field, not a local, so upload progress and success arrive at
                // the handler defined below, along with the background-music url.
                friendsRequest(imgAll, tvcontent.getText().toString(), handler, url);
            }
        });
        tvcontent.addTextChangedListener(new TextWatcher() {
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
                // Text over MAXSIZE is cut back; for example, pasting 520 characters leaves the
                // first 500 with the cursor at the end. The setText call fires this watcher again,
                // but the length is then 500, so it does not repeat.
                if (s.length() > MAXSIZE) {
                    s.delete(MAXSIZE, s.length());
                    tvcontent.setText(s);
                    tvcontent.setSelection(MAXSIZE);
                    CommonTools.showShortToast(
                            LessonHomeworkDetailPhotoActivity.this, "超出" + MAXSIZE + "字，已截取！");
                }
            }
        });
    }

    /**
     * Background-music url sent as "song". It stays "" until a request-4 result sets it.
     */
    private String url = "";
    private String name;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any cancelled or failed result is dropped here, so every branch below only ever sees
        // RESULT_OK.
        if (resultCode != RESULT_OK) {
            Log.e(TAG, "ActivityResult resultCode error");
            return;
        }
        // 拍照图片
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // image_path was set before the camera launch, or restored from the saved state.
            File files = new File(image_path);
            try {
                Uri uri = Uri.fromFile(files);
                ContentResolver resolver = getContentResolver();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first pass reads only the bounds; the full decode then uses a fixed
                // inSampleSize of 4, which gives a quarter of the width and height.
                opts.inJustDecodeBounds = true;
                InputStream boundsStream = resolver.openInputStream(uri);
                BitmapFactory.decodeStream(
                        boundsStream, null, opts);
                IoUtils.closeSilently(boundsStream);
                opts.inSampleSize = 4;
                opts.inJustDecodeBounds = false;
                InputStream imageStream = getContentResolver().openInputStream(uri);
                Bitmap original = BitmapFactory.decodeStream(imageStream, null, opts);
                IoUtils.closeSilently(imageStream);
                // The downscaled bitmap is inserted into MediaStore, and the scanner broadcast
                // asks for the full-size file to be indexed; the list entry is the full-size path.
                MediaStore.Images.Media.insertImage(getContentResolver(), original,
                        null, null);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        uri));

                adapter.addTofirst(image_path);
                adapter.notifyDataSetChanged();
            } catch (FileNotFoundException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        // 相册图片
        if (requestCode == 2) {
            List<String> pickedFiles;
            // Rebuilds the whole list from the picker result: "0" first, then the existing audio
            // entry, then the picked files fed to addTofirst from last to first, so [a, b, c] is
            // passed as c, b, a.
            adapter.getData().clear();
            adapter.getData().add("0");
            if (currentAudioResMap.size() != 0
                    && !StringUtils.isEmpty(currentAudioResMap.get("path"))) {
                adapter.addTofirst("@"
                        + currentAudioResMap
                        .get("time")
                        + "@"
                        + currentAudioResMap
                        .get("path"));
            }

            pickedFiles = intent.getExtras().getStringArrayList("files");
            for (int i = pickedFiles.size() - 1; i >= 0; i--) {
                adapter.addTofirst(pickedFiles.get(i));
            }
            adapter.notifyDataSetChanged();
        }

        if (requestCode == 3 && resultCode == RESULT_OK) {
            // An "isCanle" extra of true means the editor asked for the image to be removed from
            // the list.
            boolean dropPicture = intent.getExtras().getBoolean("isCanle", false);
            if (dropPicture) {
                adapter.removeItem(currentOnclickPosition);
                adapter.notifyDataSetChanged();
            }
        }
        if (requestCode == 4 && resultCode == RESULT_OK) {
            url = intent.getStringExtra("url");
            name = intent.getStringExtra("name");
            // An empty name puts the label back to its selection prompt.
            if (!StringUtils.isEmpty(name)) {
                tv_b_.setText(name);
            } else {
                tv_b_.setText("请选择背景音乐");
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the recorder popup open, Back never leaves the screen: during recording it only
            // warns, and otherwise it stops playback and closes the popup.
            if (recorderDialog != null && recorderDialog.isShowing()) {
                if (!recorderingLock) {
                    CommonTools.showShortToast(
                            LessonHomeworkDetailPhotoActivity.this,
                            "正在录音中...,再次点击录音按钮进行结束");
                    return false;
                }
                stopRecording();
                recorderDialog.dismiss();
                return false;
            }
            // With no popup open, Back cancels and finishes.
            setResult(RESULT_CANCELED, null);
            finish();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Toolbar back handler: stops playback, then ends any running recording while discarding its
     * result, before cancelling.
     */
    public void onBackBtn(View view) {
        stopRecording();
        if (!recorderingLock) {
            recorderingLock = true;
            AudioManager.stopMediaRecorder();
        }
        setResult(RESULT_CANCELED, null);
        finish();
    }

    // 动画
    public void animationWidget(final ImageView imgView, final String flag) {
        // This handler runs on the thread that calls animationWidget. arg1 starts at 1, so odd
        // values fade in from 0.1 to 1 and even values fade out; one message per second makes the
        // icon blink.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.arg1 % 2 == 0) {
                    Animation alphaAnimation = new AlphaAnimation(1, 0.1f);
                    alphaAnimation.setDuration(1000);
                    imgView.startAnimation(alphaAnimation);
                } else {
                    Animation alphaAnimation = new AlphaAnimation(0.1f, 1);
                    alphaAnimation.setDuration(1000);
                    imgView.startAnimation(alphaAnimation);
                }
            }
        };
        // The thread polls the flag once a second: flag "1" watches recorderingLock and any other
        // value watches audioPlayerLock. It sends no more messages once the watched flag is set
        // back to true elsewhere.
        new Thread() {
            public void run() {
                int i = 1;
                // 录音动画
                if (flag.equals("1")) {
                    while (!recorderingLock) {
                        Message m = new Message();
                        m.arg1 = i++;
                        handler.sendMessage(m);
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            Log.e("MessageDialog", e.getMessage());
                        }
                    }
                } else {
                    // 播放动画
                    while (!audioPlayerLock) {
                        Message m = new Message();
                        m.arg1 = i++;
                        handler.sendMessage(m);
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            Log.e("MessageDialog", e.getMessage());
                        }
                    }
                }
            }
        }.start();
    }

    // 停止播放
    public void stopRecording() {
        // Stops only playback; a recording in progress is ended through
        // AudioManager.stopMediaRecorder elsewhere. Resetting audioPlayerLock also ends the
        // playback blink loop.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            audioPlayerLock = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 如果没有触发播放或者录音就取消RecorderView
        if (audioPlayerLock && recorderingLock) {
            // The popup closes only when idle and when the confirm bar is not showing, so a stray
            // touch cannot discard a clip waiting for confirmation.
            if (recorderDialog != null && recorderDialog.isShowing()) {
                if (!RecorderView.layOk.isShown()) {
                    recorderDialog.dismiss();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Receives messages from LessonHomeWorkPhotoPost: what==2 means the upload succeeded, so it
     * returns RESULT_OK and finishes; what==3 carries the progress percentage in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                CommonTools.showShortToast(LessonHomeworkDetailPhotoActivity.this, "上传作业成功！");
                setResult(RESULT_OK,new Intent());
                dismissProgressDialog();
                finish();
            } else if (msg.what == 3) {
                // At 100 the horizontal bar gives way to the base class's waiting dialog until the
                // what==2 message arrives.
                int temp = (int) msg.obj;
                progressDialog.setProgress(temp);
                if (temp == 100) {
                    // 上传完成，显示等待框
                    progressDialog.dismiss();
                    showProgressDialog();
                }
            }
        }
    };

    /**
     * 提交作业请求
     */
    public void friendsRequest(ArrayList<String> images, String s,
                               Handler handler, String url) {
        try {
            // Request fields: the session id from baseApplication, "homeworkid" taken from the
            // launching intent, the text content and the music url as "song".
            HashMap<String, String> params = new HashMap<>();
            params.put("s_id", baseApplication.getSessionId());
            params.put("homeworkid", getIntent().getStringExtra("homeworkid"));
            params.put("content", s);
            params.put("song", url);
            LessonHomeWorkPhotoPost fp = new LessonHomeWorkPhotoPost(images,
                    params, handler);
            // Each submission runs on its own new cached thread pool.
            fp.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
        } catch (Exception e) {
            CommonTools.showShortToast(this, "发布作业失败，请检查网络");
            progressDialog.dismiss();
        }
    }
}
