/*
 * Serializable tag record with getters only. grade is held as a string, so callers must parse it
 * before doing arithmetic.
 */
package com.dalvebex.didist.entity;

import java.io.Serializable;

/**
 * 评价标签：name 标签名，grade 次数，titleId/titleMsg 所属评价维度
 */
public class EvaluationEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String grade;
	private int yellowId;
	private int titleId;
	private String titleMsg;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGrade() {
		return grade;
	}

	public int getYellowId() {
		return yellowId;
	}

	public int getTitleId() {
		return titleId;
	}

	public String getTitleMsg() {
		return titleMsg;
	}
}
