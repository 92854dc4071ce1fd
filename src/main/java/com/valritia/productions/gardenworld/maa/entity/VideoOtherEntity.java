/*
 * Six independent String fields that VideoEntity exposes through playInfo, each with a getter and
 * setter and no validation.
 */
package com.valritia.productions.gardenworld.maa.entity;

public class VideoOtherEntity {
    /**
     * The three relay fields are not checked as a set, so any of them may be null while the others
     * are filled.
     */
    private String relayId;
    private String relaySig;
    private String relayStream;
    private String playKey;
    /**
     * rtmp and hls are separate strings with nothing choosing between them; either may be null
     * while the other is set.
     */
    private String rtmp;
    private String hls;

    public String getRelayId() {
        return relayId;
    }

    public void setRelayId(String relayId) {
        this.relayId = relayId;
    }

    public String getRelaySig() {
        return relaySig;
    }

    public void setRelaySig(String relaySig) {
        this.relaySig = relaySig;
    }

    public String getRelayStream() {
        return relayStream;
    }

    public void setRelayStream(String relayStream) {
        this.relayStream = relayStream;
    }

    public String getPlayKey() {
        return playKey;
    }

    public void setPlayKey(String playKey) {
        this.playKey = playKey;
    }

    public String getRtmp() {
        return rtmp;
    }

    public void setRtmp(String rtmp) {
        this.rtmp = rtmp;
    }

    public String getHls() {
        return hls;
    }

    public void setHls(String hls) {
        this.hls = hls;
    }
}
