/*
 * Shows an update's version, date and notes passed in the launching intent, downloads the new APK
 * on a background thread when confirmed, and hands it to the system installer. The worker thread
 * never touches views. Instead it posts Messages whose arg1 selects the step (1 start, 2 bytes
 * read, 3 percent text, 4 install, 5 failure) to handler. handler runs on the main thread and
 * drives the progress bar, the label and state. The state field gates the buttons, so a running
 * download can be neither cancelled nor started twice.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.FileUtil;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maalib.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 系统更新
 */
public class SystemUpdateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Download state: -2 idle, 0 downloading, 1 finished, -1 failed. Only 0 blocks the buttons, so
     * a failed download can be retried.
     */
    private int state = -2;

    private TextView tvVersion;
    private TextView tvDate;
    private TextView tvContent;
    private TextView tvProgress;
    private ProgressBar pbUpdate;

    private CheckBox cbNowarn;
    private Button btnCancel;
    private Button btnConfirm;


    private String app_name;
    /**
     * Applied both to connecting and to each read, in milliseconds.
     */
    private static final int TIMEOUT = 10 * 1000;//超时
    /**
     * Same string as the intent extra key that initView reads for the download address.
     */
    public final static String URL = "down_url";


    private String content;
    private String version;
    private String down_url;
    private String updateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        pbUpdate = (ProgressBar) findViewById(R.id.pbUpdate);
        cbNowarn = (CheckBox) findViewById(R.id.cbNowarn);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
    }

    @Override
    protected void initView() {
        state = -2;
        // 接收传入数据
        content = this.getIntent().getStringExtra("content");
        app_name = this.getIntent().getStringExtra("app_name");
        down_url = this.getIntent().getStringExtra("down_url");
        version = this.getIntent().getStringExtra("version");
        updateTime = this.getIntent().getStringExtra("updateTime");

        // 设置内容数据
        tvVersion.setText(version);
        tvDate.setText(updateTime);
        tvContent.setText(content);

        //创建下载文件
        FileUtil.createFile(app_name);

        initEvents();
    }

    /**
     * 初始化事件
     */
    protected void initEvents() {
        cbNowarn.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cbNowarn) {
            if (cbNowarn.isChecked()) {
                SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(this.getApplicationContext());
                // Ticked stores "0" under "is_warn_update" and unticked stores "1"; the value is
                // written on every tap.
                sharedPreferencesUtil.setValue("is_warn_update", "0");
            } else {
                SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(this.getApplicationContext());
                sharedPreferencesUtil.setValue("is_warn_update", "1");
            }
        } else if (id == R.id.btnCancel) {
            if (state != 0) {//state==0正在下载状态
                finish();
            }
        } else if (id == R.id.btnConfirm) {
            if (state != 0) {//state==0正在下载状态
                // state is set to 0 here on the main thread before the worker starts, so a second
                // tap during the download cannot start another thread.
                state = 0;
                createThread();
            }
        }
    }


    //创建升级线程
    public void createThread() {
        Thread updateThread = new Thread(new Runnable() {
            @Override
            public void run() {

                state = 0;
            /*
            *下载新的apk安装
            */
                try {
                    long byteCount = downloadUpdateFile(down_url, FileUtil.updateFile.toString());
                    // Only a positive byte count leads to installation; a zero-byte response posts
                    // no message and leaves state at 0. Any exception, including the explicit 404
                    // failure, becomes message 5.
                    if (byteCount > 0) {
                        Message message = new Message();
                        //执行安装
                        message.arg1 = 4;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    //更新失败
                    Message message = new Message();
                    message.arg1 = 5;
                    handler.sendMessage(message);
                }
            }
        });
        updateThread.start();//启动线程
    }

    /**
     * 下载新的apk安装
     *
     * @param urlStr
     * @param path
     * @return
     * @throws Exception
     */
    public long downloadUpdateFile(String urlStr, String path) throws Exception {
        int count = 0; //下载的总字节数
        URL url = new URL(urlStr);
        // 设置下载
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT); //超时相应时间
        conn.setReadTimeout(TIMEOUT); //下载的最大超时时间

        InputStream is = null;
        OutputStream fileOutputStream = null;
        try {
        // getContentLength returns -1 when the server sends no length. The value is used both as
        // the progress bar maximum and as the percent divisor.
        int length = conn.getContentLength(); //获取文件总长度
        int code = conn.getResponseCode(); //响应码
        if (code == HttpURLConnection.HTTP_NOT_FOUND) { //下载新的apk失败
            throw new Exception("fail!");
        }
        is = conn.getInputStream();
        fileOutputStream = new FileOutputStream(path, false); //是否替换原来的文件

        byte[] buffer = new byte[1024];

        /** 下载刻度计算开始值 */
        int tickCount = 0;
        int newTick = 0;
        int tick = 5;

        Message startMessage = new Message();
        //开始下载
        startMessage.arg1 = 1;
        startMessage.obj = length;
        handler.sendMessage(startMessage);

        int cut = 0;
        while ((cut = is.read(buffer)) != -1) { //读流
            fileOutputStream.write(buffer, 0, cut);
            count += cut;

            Message progressMessage = new Message();
            //下载中
            progressMessage.arg1 = 2;
            // A progress message is posted for every chunk, carrying the running byte total for
            // the progress bar.
            progressMessage.obj = count;
            handler.sendMessage(progressMessage);

            // Percent-label throttling: the first chunk always posts "5%". After that, a label is
            // posted only when the real percentage reaches the last label plus 5, and each post
            // advances the label by exactly 5. Example with length 100000 and 1024-byte reads: at
            // 1% it posts "5%", at 10% it posts "10%", at 15% it posts "15%". The long cast stops
            // count*100 from overflowing an int once count passes about 21 million bytes.
            if (0 != tickCount && ((long) count * 100 / length - tick < tickCount)) {
                continue;
            }
            newTick += tick;
            tickCount = newTick;

            Message percentMessage = new Message();
            //更新提示
            percentMessage.arg1 = 3;
            percentMessage.obj = tickCount + "%";
            handler.sendMessage(percentMessage);
        }
        } finally {
        //关闭资源
        if (conn != null) {
            // The connection and both streams are closed whether the copy finished or threw.
            conn.disconnect();
        }
        if (is != null) {
            is.close();
        }
        if (fileOutputStream != null) {
            fileOutputStream.close();
        }
        }
        return count;
    }

    /**
     * 开始下载更改界面显示状态
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // The handler is created as a field while the activity is constructed, so it uses that
            // thread's looper. These cases therefore run on the UI thread and may touch views and
            // state.
            switch (message.arg1) {
                case 1:  //开始下载
                    pbUpdate.setMax((Integer) message.obj);
                    break;
                case 2:  //下载中
                    pbUpdate.setProgress((Integer) message.obj);
                    break;
                case 3:  //更新提示文字
                    if (message.obj == null) {
                        return;
                    }
                    tvProgress.setText((String) message.obj);
                    break;
                case 4:  //执行安装
                    // Success is recorded before installApp, which finishes the activity.
                    state = 1; //更新成功
                    installApp();
                    break;
                case 5: //更新失败
                    state = -1;
                    tvProgress.setTextColor(getResources().getColor(R.color.red));
                    tvProgress.setText("更新失败");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 安装应用
     */
    public void installApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判断版本是否在7.0及以上
            // From API 24 a file URI cannot be handed to another app. The APK is therefore exposed
            // through a FileProvider whose authority is the package name plus ".provider", and the
            // installer is granted temporary read access.
            Uri apkUri = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".provider", FileUtil.updateFile);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            if (FileUtil.updateFile.exists()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(FileUtil.updateFile), "application/vnd.android.package-archive");
            } else {
                Log.d("sun", "installApp:安装失败 ");
            }
        }
        // On both paths, the installer is launched and this screen is closed.
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back-key press returns false without calling super.onKeyDown, so the default
        // back handling is not started. The screen is left through Cancel or installApp.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // 屏蔽返回键
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
