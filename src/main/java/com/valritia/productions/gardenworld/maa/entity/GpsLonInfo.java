package com.valritia.productions.gardenworld.maa.entity;

/**
 * School bus position. Both coordinates are Strings; callers parse them.
 */
public class GpsLonInfo {

	private String lat;//纬度
	private String lon;//经度

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}
}
