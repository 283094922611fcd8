/*
 * Recursive tree node: each entry has an id, a name and a list of child entries of the same type;
 * the list is null when unset.
 */
package com.dalvebex.didist.entity;

import java.util.List;

/**
 * 城市及其区县
 */
public class PositionEntity {
	private String id;
	private String name;
	private List<PositionEntity> positionEntities;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<PositionEntity> getPositionEntities() {
		return positionEntities;
	}
}
