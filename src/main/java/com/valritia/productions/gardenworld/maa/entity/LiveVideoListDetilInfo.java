/*
 * Holds one comment on a live video: the sender's image and name, the send time and the text.
 */
package com.valritia.productions.gardenworld.maa.entity;

public class LiveVideoListDetilInfo {//直播评论

	private String senderimg;
	private String sendername;
	/**
	 * A long count of milliseconds; an unset time reads as 0, so callers cannot tell a missing
	 * time from a zero value.
	 */
	private long sendertime;//毫秒
	private String content;

	public String getSenderimg() {
		return senderimg;
	}

	public void setSenderimg(String senderimg) {
		this.senderimg = senderimg;
	}

	public String getSendername() {
		return sendername;
	}

	public void setSendername(String sendername) {
		this.sendername = sendername;
	}

	public long getSendertime() {
		return sendertime;
	}

	public void setSendertime(long sendertime) {
		this.sendertime = sendertime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
