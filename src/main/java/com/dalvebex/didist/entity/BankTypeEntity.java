/*
 * Bank option exposing id, name, type and text colour through getters only; nothing in the class
 * assigns them.
 */
package com.dalvebex.didist.entity;

/**
 * 可添加的银行
 */
public class BankTypeEntity {
	private int id;
	private String name;
	private String type;
	private String textColor;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getTextColor() {
		return textColor;
	}
}
