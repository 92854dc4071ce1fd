/*
 * Uploads a list of local files as one multipart HTTP POST on a background thread, reporting byte
 * progress to a progress dialog and, if given, a Handler. In doInBackground, paths ending in .mp3
 * or .mp4 are attached unchanged, and any other path is re-encoded by ImageUtils into a UUID-named
 * JPEG under Constants.COMPRESSIMG that is attached and recorded for later deletion. The server's
 * response body is kept in serverurls. onPostExecute then calls the subclass's failure or success
 * hook, then afterFinishUp, and finally deletes the temporary JPEGs.
 */
package com.valritia.productions.gardenworld.maa.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.config.CommonEnumConstants.FileBaseUrlEnum;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.CustomMultipartEntity;
import com.valritia.productions.gardenworld.maa.image.ImageUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public abstract class AbstractHttpMultipartPost extends AsyncTask<String, Integer, Boolean> {

    /**
     * Only the else branch for images adds to this list, so the caller's own audio, video and
     * source image files are never deleted here.
     */
    private List<String> lsTemporaryFilePath = new ArrayList<String>(); // 压缩上传后产生的图片地址，用于下一步的删除处理；

    /**
     * Used both to build the dialog and to load each image bitmap.
     */
    protected Context context;
    private String baseUrl = "";
    private List<String> urlStrings;

    protected Map<String,String> dataMap = new HashMap<String,String>();

    /**
     * Passed to ImageUtils.getBitmap for every image part; only the third constructor sets it.
     */
    public boolean watermark = false;

    private ProgressDialog pd;
    /**
     * Stays empty unless the server returns a body, so an empty value is treated as failure and is
     * what the hooks receive after an exception.
     */
    private String serverurls = "";
    private String uuId; // 唯一标识符
    /**
     * Null unless the second constructor is used, in which case progress is also posted here.
     */
    private Handler mHandler;
    /**
     * Filled only after every part is added and before execute, so transferred() divides by the
     * full entity length: 512000 of 2048000 bytes gives 25.
     */
    private long totalSize;

    public AbstractHttpMultipartPost(ArrayList<String> strings, FileBaseUrlEnum fileBaseUrlEnum) {
        this.context = AppManager.getInstance().getMainActivity();
        this.urlStrings = strings;
        // The enum's value is sent later as the "baseurl" text field.
        this.baseUrl = fileBaseUrlEnum.getValue();
    }

    public AbstractHttpMultipartPost(ArrayList<String> strings, FileBaseUrlEnum fileBaseUrlEnum, Handler mHandler) {
        this.context = AppManager.getInstance().getMainActivity();
        this.urlStrings = strings;
        this.baseUrl = fileBaseUrlEnum.getValue();
        this.mHandler = mHandler;
    }

    public AbstractHttpMultipartPost(ArrayList<String> strings, FileBaseUrlEnum fileBaseUrlEnum, boolean watermark) {
        this.context = AppManager.getInstance().getMainActivity();
        this.urlStrings = strings;
        this.baseUrl = fileBaseUrlEnum.getValue();
        this.watermark = watermark;
    }

    @Override
    protected void onPreExecute() {
        pd = new ProgressDialog(context);//这里需要context对象
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在上传图片...");//设置body
        pd.setCancelable(true);//可以通过返回健取消
        // The dialog is created and immediately hidden; showProgressDialog(true) can reveal it
        // later.
        pd.show();
        pd.hide();
    }

    @Override
    protected Boolean doInBackground(String... arg0) {
        // The compression folder must exist before compressAndGenImage writes into it.
        File basePath = new File(Constants.COMPRESSIMG);

        if (!basePath.exists())
            basePath.mkdirs();

        // With nothing to send, no request is made and true is returned, so onPostExecuteSuccess
        // receives an empty string.
        if (urlStrings == null || urlStrings.size() == 0)
            return true;

        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = null;
        // Only the first path's last four characters pick the endpoint: "/sdcard/a.mp4" goes to
        // UPLOAD_MEDIA, while a list starting with ".mp3" or an image goes to UPLOAD_IMGS.
        if (urlStrings != null && urlStrings.size() > 0
                && urlStrings.get(0).substring(urlStrings.get(0).length() - 4, urlStrings.get(0).length()).equals(".mp4")) { // 视频上传
            httpPost = new HttpPost(UrlConstants.UPLOAD_MEDIA);
        } else {
            httpPost = new HttpPost(UrlConstants.UPLOAD_IMGS);
        }
        HttpResponse response = null;


        try {
            // Called as the entity writes bytes. It posts arg1 as the
            // GlobalVariables.VIDEO_PRGO_SIZE marker, arg2 as a percent and obj as the raw byte
            // count, then feeds the same percent to onProgressUpdate.
            CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {

                    if (mHandler != null) {
                        Message message = new Message();
                        message.arg1 = GlobalVariables.VIDEO_PRGO_SIZE;
                        message.arg2 = (int) ((float) num / totalSize * 100);
                        message.obj = num;
                        mHandler.sendMessage(message);
                    }

                    //向任务队列顺序发送更新进度条消息
                    publishProgress((int) ((num / (float) totalSize) * 100));
                }
            });

            // Parts are named data0, data1 and so on, in list order.
            for (int i = 0; i < urlStrings.size(); i++) {
                // A new UUID for each file keeps temporary JPEG names distinct within one upload.
                uuId = UUID.randomUUID().toString();

                if (urlStrings.get(i).substring(urlStrings.get(i).length() - 4, urlStrings.get(i).length()).equals(".mp3")) {
                    multipartContent.addPart("data" + i, new FileBody(new File(urlStrings.get(i))));
                } else if (urlStrings.get(i).substring(urlStrings.get(i).length() - 4, urlStrings.get(i).length()).equals(".mp4")) {
                    multipartContent.addPart("data" + i, new FileBody(new File(urlStrings.get(i))));
                } else {
                    // The current child's nursery name and the watermark flag go to getBitmap
                    // before the result is written as a JPEG.
                    ImageUtils.compressAndGenImage(ImageUtils.getBitmap(urlStrings.get(i), context, BaseApplication.getInstance().getCurrentChild().getNurseryName(), watermark), Constants.COMPRESSIMG + "/" + uuId + ".jpg", 100);
                    multipartContent.addPart("data" + i, new FileBody(new File(Constants.COMPRESSIMG + "/" + uuId + ".jpg")));
                    lsTemporaryFilePath.add(Constants.COMPRESSIMG + "/" + uuId + ".jpg");
                }
            }
            // These two text fields follow all file parts.
            multipartContent.addPart("baseurl", new StringBody(baseUrl));
            multipartContent.addPart("key", new StringBody("key"));
            totalSize = multipartContent.getContentLength();

            // Send it
            httpPost.setEntity(multipartContent);

            response = httpClient.execute(httpPost, localContext);
            serverurls = EntityUtils.toString(response.getEntity());
        } catch (final Exception e) {
            return false;
        } finally {
            // Runs on both success and failure, so the client's connections are always released.
            httpClient.getConnectionManager().shutdown();
        }

        // A non-empty body counts as success; the HTTP status code is not checked.
        if (StringUtils.isEmpty(serverurls)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Runs on the UI thread with the percent published from transferred().
        pd.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        // The dialog closes before any hook runs.
        pd.dismiss();

        if (!success) {
            onPostExecutefiled();
        } else {
            onPostExecuteSuccess(serverurls);
        }

        // Runs after whichever hook was chosen, with the same response string.
        afterFinishUp(serverurls);

        // 删除压缩图片
        if (lsTemporaryFilePath != null && lsTemporaryFilePath.size() > 0) {
            for (String url : lsTemporaryFilePath) {
                File imgfile = new File(url);
                imgfile.delete();
            }
        }
    }

    @Override
    protected void onCancelled() {

    }

    /**
     * Only valid after onPreExecute has created the dialog; before that, pd is null.
     */
    public void showProgressDialog(boolean isShow){
        if(isShow){
            pd.show();
        }
        else{
            pd.hide();
        }
    }

    /**
     * 上传失败，将处理的逻辑进行重写
     */
    public abstract void onPostExecutefiled();

    /**
     * 上传成功，将处理的逻辑进行重写
     */
    public abstract void onPostExecuteSuccess(String response);


    /**
     * 上传结束完成的操作
     */
    public abstract void afterFinishUp(String response);

}
