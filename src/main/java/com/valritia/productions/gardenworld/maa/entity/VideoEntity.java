/*
 * Wraps an errorCode and errorMsg pair with a VideoOtherEntity in playInfo; the three are set
 * independently, so playInfo may be null whatever the error fields hold.
 */
package com.valritia.productions.gardenworld.maa.entity;

public class VideoEntity {
    private String errorCode;
    private String errorMsg;
    private VideoOtherEntity playInfo;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public VideoOtherEntity getPlayInfo() {
        return playInfo;
    }

    public void setPlayInfo(VideoOtherEntity playInfo) {
        this.playInfo = playInfo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
