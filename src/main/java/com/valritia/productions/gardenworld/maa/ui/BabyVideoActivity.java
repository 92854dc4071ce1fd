/*
 * Lets the user record a short video, add a caption of at most 100 characters, and upload both.
 * Tapping the add area hides the keyboard and starts RecordVideoActivity with request code 1. A
 * successful return makes onActivityResult build a thumbnail from the fixed recording path and
 * swap the add icon for the video frame. That frame's visibility is the state the OK button reads
 * to decide whether a video exists, and the delete action in clickRecord resets it. OK puts the
 * file paths and form fields into a BabyVideoMultiPost, whose handler messages decide whether the
 * screen closes.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.components.BabyVideoMultiPost;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.ui.exo.PlayerActivity;
import com.valritia.productions.gardenworld.maa.utils.ClickRecordView;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class BabyVideoActivity extends BaseActivity {

    /**
     * Caption limit enforced in afterTextChanged; the counter text hard-codes the same 100, so
     * both must change together.
     */
    private final int MAXSIZE = 100;

    private Button btnOk;

    private TextView tvTitle;

    private TextView tvcontent;

    private ImageView ivAdd;

    private Handler handler;

    private ImageView ivVideoBg;

    private FrameLayout fraVideo;

    private ClickRecordView clickRecordView;

    /**
     * Read from the launching intent's "mainid" extra and passed unchanged as the upload's
     * "mainid" parameter; null if the extra is absent.
     */
    private String mainid;

    /**
     * Thumbnail path set when a recording returns, or "0" when no thumbnail could be made; it is
     * sent as the second upload file either way, and stays null until a recording has returned.
     */
    private String indexImg;

    private TextView tvContentSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_babyvideo);
        mainid = getIntent().getStringExtra("mainid");
        // Views must be looked up before initView, which attaches listeners to them.
        findViewById();
        initView();
    }

    public void onBackBtn(View view) {
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    protected void findViewById() {
        ivVideoBg = (ImageView) findViewById(R.id.ivVideoBg);
        btnOk = (Button) findViewById(R.id.btnOk);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvcontent = (TextView) findViewById(R.id.tvcontent);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        fraVideo = (FrameLayout) findViewById(R.id.fraVideo);
        tvContentSize = (TextView) findViewById(R.id.tvContentSize);
    }

    @Override
    protected void initView() {
        tvTitle.setText("晒短片");
        // Receives messages from the upload task: what 1 returns RESULT_OK and closes the screen,
        // while any other value re-enables OK so the user can retry.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    setResult(RESULT_OK, new Intent());
                    BabyVideoActivity.this.finish();
                } else {
                    btnOk.setEnabled(true);
                }
            }

        };
        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order, empty caption first and missing video (frame GONE) second,
                // so each tap shows at most one toast.
                if (tvcontent.getText().toString().length() == 0) {
                    CommonTools.showShortToast(BabyVideoActivity.this, "说说我录了什么");
                } else {
                    if (fraVideo.getVisibility() == View.GONE) {
                        CommonTools.showShortToast(BabyVideoActivity.this, "请录制一段视频");
                    } else {
                        try {
                            ArrayList<String> fileNames = new ArrayList<String>();
                            // The list holds the video at index 0 and the thumbnail at index 1.
                            fileNames.add(Constants.RECORDPATH + "/record.mp4");

                            fileNames.add(indexImg);

                            HashMap<String, String> paras = new HashMap<String, String>();
                            paras.put("s_id", baseApplication.getSessionId());
                            paras.put("mainid", mainid);
                            paras.put("content", tvcontent.getText().toString());
                            BabyVideoMultiPost multiPost = new BabyVideoMultiPost(fileNames, paras, handler);
                            // Disabled before the task starts so repeated taps cannot launch a
                            // second upload; only a handler message other than 1 or the catch
                            // block turns it back on.
                            btnOk.setEnabled(false);
                            // Each tap creates a new cached thread pool for this single task.
                            multiPost.executeOnExecutor(Executors
                                    .newCachedThreadPool());
                        } catch (Exception e) {
                            btnOk.setEnabled(true);
                            CommonTools.showShortToast(BabyVideoActivity.this, "发布短片失败，请检查网络");
                        }
                    }

                }
            }
        });

        tvcontent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A 105-character paste has characters 100 to 104 deleted, leaving exactly 100,
                // and the counter shows 100/100; shorter text just shows its length, e.g. 42/100.
                if (editable.length() > MAXSIZE) {
                    tvContentSize.setText("100" + "/" + "100" + "(" + "限100字以内" + ")");
                    editable.delete(MAXSIZE, editable.length());
                    tvcontent.setText(editable);
                    CommonTools.showShortToast(BabyVideoActivity.this, "超出100字，已截取！");
                } else
                    tvContentSize.setText(editable.length() + "/" + "100" + "(" + "限100字以内" + ")");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one onAddRecord uses for the recorder; other codes and cancelled
        // recordings leave the screen unchanged.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // 更新图片
                indexImg = ImageTool.getVideoThumbnail(Constants.RECORDPATH + "/record.mp4", this);
                if (!StringUtils.isEmpty(indexImg)) {
                    imageLoader.displayImage("file://" + indexImg, ivVideoBg, options);
                } else
                    indexImg = "0";

                ivAdd.setVisibility(View.GONE);
                // Showing the frame is what lets the OK button's video check pass.
                fraVideo.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Opens a popup anchored at the bottom of layAddRecord with play, delete and cancel actions
     * for the recorded file.
     */
    public void clickRecord(View v) {
        clickRecordView = new ClickRecordView(this, new OnClickListener() {

            @Override
            public void onClick(View view) {
                int viewId = view.getId();
                if (viewId == R.id.btn_photo) {
                    // Plays the file at the fixed recording path through PlayerActivity, passing
                    // mp4 as the extension.
                    Intent intent = PlayerActivity.newIntent(BabyVideoActivity.this)
                            .setData(Uri.parse(Constants.RECORDPATH + "/record.mp4"))
                            .putExtra("extension", "mp4")
                            .setAction("com.google.android.exoplayer.demo.action.VIEW");
                    startActivity(intent);
                } else if (viewId == R.id.btn_cameia) {
                    MessageDialog.confirmDialog(BabyVideoActivity.this, "删除", "确定删除此视频吗？", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Deleting removes the file if present and hides the frame, so OK
                            // again asks for a recording; the dialog is closed through
                            // MessageDialog's static dialogDel.
                            File file = new File(Constants.RECORDPATH + "/record.mp4");
                            if (file.exists()) {
                                file.delete();
                            }
                            ivAdd.setVisibility(View.VISIBLE);
                            fraVideo.setVisibility(View.GONE);
                            MessageDialog.dialogDel.dismiss();
                        }
                    });

                } else if (viewId == R.id.btn_cancel) {
                    // 取消时无需处理
                }
            }
        });
        clickRecordView.showAtLocation((View) findViewById(R.id.layAddRecord),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Hides the soft keyboard from whichever view has focus, if any, before opening the recorder
     * with request code 1.
     */
    public void onAddRecord(View v) {
        // 隐藏输入法
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        Intent intent = new Intent(BabyVideoActivity.this, RecordVideoActivity.class);
        startActivityForResult(intent, 1);
    }
}
