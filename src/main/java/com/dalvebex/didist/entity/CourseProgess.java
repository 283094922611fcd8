/*
 * Progress record set through its full constructor, which fills every field except id. Only
 * getters follow, so id keeps its default 0 in objects built this way.
 */
package com.dalvebex.didist.entity;

/**
 * 进行中的课程（本地数据库记录）
 */
public class CourseProgess {
	private int id;
	private String uid;
	private int cid;
	private int course;
	private String studentId;
	private long startTime;
	private long endTime;

	/**
	 * Leaves every field at its default, 0 or null.
	 */
	public CourseProgess() {
	}

	public CourseProgess(String uid, int cid, int course, String studentId, long startTime, long endTime) {
		this.uid = uid;
		this.cid = cid;
		this.course = course;
		this.studentId = studentId;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public int getCid() {
		return cid;
	}

	public int getCourse() {
		return course;
	}

	public String getStudentId() {
		return studentId;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
