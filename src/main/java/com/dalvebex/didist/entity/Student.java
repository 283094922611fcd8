/*
 * Getter-only order snapshot for one lesson: coordinates, HR head icon, date and time strings,
 * name, address, course, status, area id, order id, cid and a mobile number.
 */
package com.dalvebex.didist.entity;

/**
 * 一节课的订单信息：HR、时间、地点和状态（1 已预约，2 已上课，-1 已退课）
 */
public class Student {
	/**
	 * Both coordinates default to 0.0 if absent, which is a valid position, so a missing location
	 * cannot be told apart from one at 0,0.
	 */
	private double latitude;
	private double longitude;
	private String headIcon;
	private String date;
	private String time;
	private String name;
	private String addr;
	private String course;
	/**
	 * Defaults to 0 when unset, which is none of the listed status codes.
	 */
	private int status;
	private int areaId;
	private int orderId;
	private int cid;
	private String mobile;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getHeadIcon() {
		return headIcon;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getName() {
		return name;
	}

	public String getAddr() {
		return addr;
	}

	public String getCourse() {
		return course;
	}

	public int getStatus() {
		return status;
	}

	public int getAreaId() {
		return areaId;
	}

	public int getOrderId() {
		return orderId;
	}

	public int getCid() {
		return cid;
	}

	public String getMobile() {
		return mobile;
	}
}
