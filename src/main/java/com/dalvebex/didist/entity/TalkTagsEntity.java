package com.dalvebex.didist.entity;

/**
 * HR 的评价标签及次数
 */
public class TalkTagsEntity {
	private int tag_id;
	private String tag_name;
	/**
	 * How many times this tag was given, as a plain int.
	 */
	private int number;

	public void setTag_id(int tag_id) {
		this.tag_id = tag_id;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
