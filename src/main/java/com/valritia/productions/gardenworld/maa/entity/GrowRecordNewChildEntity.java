package com.valritia.productions.gardenworld.maa.entity;

/**
 * A copy of one GrowRecordEntity, grouped under its crdate.
 */
public class GrowRecordNewChildEntity {//时间轴下的照片

	private String id;
	private String childid;
	private String img;
	private String note;
	private String video;
	private String crdate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChildid() {
		return childid;
	}

	public void setChildid(String childid) {
		this.childid = childid;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getCrdate() {
		return crdate;
	}

	public void setCrdate(String crdate) {
		this.crdate = crdate;
	}
}
