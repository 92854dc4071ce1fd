/*
 * Streams a download response to a file and reports the outcome to a DisposeDownLoadFileListener.
 * onResponse rejects non-2xx answers; otherwise handleResponse copies the body in 2048-byte chunks
 * to mFilePath while posting percentage progress, and a null result from it becomes an IO_ERROR
 * failure. Every listener call, including failures sent through postFailure, is posted to the
 * main-thread handler, while the copying runs on the thread okhttp calls back on.
 */
package com.valritia.productions.gardenworld.maa.okhttp3.response;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valritia.productions.gardenworld.maa.okhttp3.exception.OkHttpException;
import com.valritia.productions.gardenworld.maa.okhttp3.listener.DisposeDataHandler;
import com.valritia.productions.gardenworld.maa.okhttp3.listener.DisposeDownLoadFileListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 处理文件下载. The body is written to filePath on okhttp's thread; onProgress (0-100, only when
 * the server sends the length), then onSuccess(File) or onFailure(OkHttpException) are called on
 * the main thread. A failed download may leave a partial file behind.
 */
public class FileJsonCallback implements Callback {

    private static final String TAG = "FileJsonCallback";

    /**
     * 网络错误.
     */
    public static final String NETWORK_ERROR = "404";
    /**
     * 写文件失败.
     */
    public static final String IO_ERROR = "io";

    protected static final String NETWORK_MSG = "请求失败，请稍后重试";
    protected static final String IO_MSG = "下载失败";

    private Handler mDeliveryHandler;
    private DisposeDownLoadFileListener mListener;
    private String mFilePath;
    private int mProgress;

    public FileJsonCallback(DisposeDataHandler handler, String filePath) {
        // The handler's listener must be a DisposeDownLoadFileListener; any other listener type
        // makes this cast throw ClassCastException.
        this.mListener = (DisposeDownLoadFileListener) handler.mListener;
        this.mFilePath = filePath;
        this.mDeliveryHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onFailure(Call call, IOException ioexception) {
        Log.e(TAG, "onFailure: " + ioexception.getMessage());
        postFailure(new OkHttpException(NETWORK_ERROR, NETWORK_MSG));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // isSuccessful covers codes 200-299; for any other code the body is not written and the
        // HTTP code becomes the error code.
        if (!response.isSuccessful()) {
            Log.e(TAG, "HTTP " + response.code());
            // The response is closed here because handleResponse, which otherwise closes it, is
            // skipped on this path.
            response.close();
            postFailure(new OkHttpException(String.valueOf(response.code()), NETWORK_MSG));
            return;
        }
        final File file = handleResponse(response);
        if (file == null) {
            postFailure(new OkHttpException(IO_ERROR, IO_MSG));
            return;
        }
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onSuccess(file);
            }
        });
    }

    /**
     * Writes the body to mFilePath; null if reading or writing failed.
     */
    private File handleResponse(Response response) {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        byte[] buffer = new byte[2048];
        int length;
        long currentLength = 0;
        try {
            File file = new File(mFilePath);
            fos = new FileOutputStream(file);
            inputStream = response.body().byteStream();
            // contentLength is -1 when the server sends no length, and the sumLength > 0 check
            // below then skips all progress updates.
            final long sumLength = response.body().contentLength();
            while ((length = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
                currentLength += length;
                if (sumLength > 0) {
                    // e.g. with sumLength 4096, the first 2048-byte chunk gives 2048 * 100 / 4096
                    // = 50; multiplying before dividing keeps the integer result from being 0
                    // until the last chunk.
                    final int progress = (int) (currentLength * 100 / sumLength);
                    // Only a changed percentage is posted, so the main thread sees at most one
                    // update per percent; since mProgress starts at 0, a 0 is never posted.
                    if (progress != mProgress) {
                        mProgress = progress;
                        // progress is final so the posted Runnable keeps this chunk's value even
                        // after later chunks change mProgress.
                        mDeliveryHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onProgress(progress);
                            }
                        });
                    }
                }
            }
            fos.flush();
            return file;
        } catch (IOException e) {
            Log.e(TAG, "错误信息->" + e.getMessage());
            // null tells onResponse to report IO_ERROR.
            return null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "错误信息->" + e.getMessage());
            }
            // Closing the response releases the body stream on both success and failure.
            response.close();
        }
    }

    private void postFailure(final OkHttpException exception) {
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onFailure(exception);
            }
        });
    }
}
