package com.valritia.productions.gardenworld.maa.okhttp3.exception;

/**
 * 请求失败的原因, handed to DisposeDataListener.onFailure: ecode is the error code (the server's
 * errorId/ID, the HTTP status, or one of the codes in CommonJsonCallback), emsg the message to
 * show.
 */
public class OkHttpException extends Exception {

    private static final long serialVersionUID = 1L;

    private String ecode;
    private String emsg;

    public OkHttpException(String ecode, String emsg) {
        super(emsg);
        this.ecode = ecode;
        this.emsg = emsg;
    }

    public String getEcode() {
        return ecode;
    }

    public String getEmsg() {
        return emsg;
    }
}
