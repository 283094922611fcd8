/*
 * Row of up to three tag names paired with counts by position (name1 with count1, and so on), plus
 * a title and an isadd flag.
 */
package com.dalvebex.didist.entity;

/**
 * HR 的一个评价维度，最多三个标签及各自次数；isadd 表示这一行还可以评
 */
public class HrCommentListEntity {
	private String title;
	private String name1, name2, name3;
	/**
	 * Counts are strings; a missing tag leaves its name and count null.
	 */
	private String count1, count2, count3;
	private boolean isadd;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getName3() {
		return name3;
	}

	public void setName3(String name3) {
		this.name3 = name3;
	}

	public String getCount1() {
		return count1;
	}

	public void setCount1(String count1) {
		this.count1 = count1;
	}

	public String getCount2() {
		return count2;
	}

	public void setCount2(String count2) {
		this.count2 = count2;
	}

	public String getCount3() {
		return count3;
	}

	public void setCount3(String count3) {
		this.count3 = count3;
	}

	/**
	 * Named isIsadd because the boolean field itself is called isadd; renaming the field changes
	 * the bean-style accessor names.
	 */
	public boolean isIsadd() {
		return isadd;
	}

	public void setIsadd(boolean isadd) {
		this.isadd = isadd;
	}
}
