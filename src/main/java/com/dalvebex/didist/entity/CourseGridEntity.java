/*
 * Timetable cell with date, id, status, flag, price, title, HR id, order id and start and end
 * times. Only status, flag and title can be read back; the other fields are set-only.
 */
package com.dalvebex.didist.entity;

/**
 * 课程表的一格：日期、时段、状态和标记
 */
public class CourseGridEntity {
	private long date;
	private String id;
	private int status;
	private int flag;
	private double price;
	private String title;
	private String hrid;
	private String orderId;
	/**
	 * start_time and end_time are longs here, unlike the string times in CourseEntity.
	 */
	private long start_time;
	private long end_time;

	public void setDate(long date) {
		this.date = date;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setHrid(String hrid) {
		this.hrid = hrid;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}
}
