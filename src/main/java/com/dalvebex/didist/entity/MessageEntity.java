/*
 * Mutable notice record with content, title, type, time, user id, HR id, flag and order id; type
 * can be set but has no getter here.
 */
package com.dalvebex.didist.entity;

/**
 * 消息中心的一条通知
 */
public class MessageEntity {
	private String content;
	private String title;
	private int type;
	/**
	 * time is stored as given text and is not parsed.
	 */
	private String time;
	private String uid;
	private String hrId;
	/**
	 * flag is a string here, unlike the int flag in CourseEntity, so comparisons must be
	 * string-based.
	 */
	private String flag;
	private String order_id;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getHrId() {
		return hrId;
	}

	public void setHrId(String hrId) {
		this.hrId = hrId;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
