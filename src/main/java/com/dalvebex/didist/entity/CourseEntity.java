/*
 * Mutable lesson record that links an order, a lesson number, a date and a time range, a post, a
 * company and an HR. Most fields have both accessors. mobile, uid, avatar and company_address have
 * setters only, so they cannot be read back through this class.
 */
package com.dalvebex.didist.entity;

/**
 * 我的课程中的一节课：所属订单、日期和时间、岗位、公司和 HR
 */
public class CourseEntity {
	private int id;
	private int order_id;
	private int lesson;
	/**
	 * Unlike start_time and end_time, which are strings, the date is numeric; this class fixes no
	 * unit for it.
	 */
	private long date;
	private String start_time;
	private String end_time;
	private String mobile;
	/**
	 * flag is an int code whose values are not defined here; it is 0 when unset.
	 */
	private int flag;
	private String post;
	private String hr_id;
	private String uid;
	private String hr_name;
	private String avatar;
	private String company_address;
	private String company;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public int getLesson() {
		return lesson;
	}

	public void setLesson(int lesson) {
		this.lesson = lesson;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getHr_id() {
		return hr_id;
	}

	public void setHr_id(String hr_id) {
		this.hr_id = hr_id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getHr_name() {
		return hr_name;
	}

	public void setHr_name(String hr_name) {
		this.hr_name = hr_name;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCompany_address(String company_address) {
		this.company_address = company_address;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}
}
