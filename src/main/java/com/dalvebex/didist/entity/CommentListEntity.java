/*
 * One review row: reviewer name, text, score and add time, all strings read through getters.
 */
package com.dalvebex.didist.entity;

/**
 * HR 对学生的一条评价
 */
public class CommentListEntity {
	private String name;
	private String comment;
	private String score;
	private String add_time;

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public String getScore() {
		return score;
	}

	public String getAdd_time() {
		return add_time;
	}
}
