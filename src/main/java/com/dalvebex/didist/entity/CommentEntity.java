/*
 * Holds a single overall score string, read through its only getter.
 */
package com.dalvebex.didist.entity;

/**
 * HR 对学生的总评分
 */
public class CommentEntity {
	private String score;

	public String getScore() {
		return score;
	}
}
