package com.dalvebex.didist.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * HR 的一个评价维度及其标签
 */
public class TalkEntity {
	/**
	 * Starts as an empty list, so a fresh instance can be iterated without a null check.
	 */
	private List<TalkTagsEntity> tags = new ArrayList<TalkTagsEntity>();

	public List<TalkTagsEntity> getTags() {
		return tags;
	}
}
