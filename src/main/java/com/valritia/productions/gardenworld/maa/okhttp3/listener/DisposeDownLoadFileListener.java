/*
 * Extends the success and failure callbacks with a progress callback for downloads.
 */
package com.valritia.productions.gardenworld.maa.okhttp3.listener;

public interface DisposeDownLoadFileListener extends DisposeDataListener {

    public void onProgress(int progress);
}
