/*
 * Evaluation payload with setters for HR id, order id, user id, score, comment, curid and tags. It
 * has no getters, so its values leave only through field-based serialization.
 */
package com.dalvebex.didist.entity;

/**
 * 学生对 HR 的评价，以 JSON 提交
 */
public class Evaluate {
	private String hrid;
	private String order_id;
	private String uid;
	/**
	 * The score is an int with no bounds here, so any range check must happen before setScore.
	 */
	private int score;
	private String comment;
	private String curid;
	private String tags;

	public void setHrid(String hrid) {
		this.hrid = hrid;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCurid(String curid) {
		this.curid = curid;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}
}
