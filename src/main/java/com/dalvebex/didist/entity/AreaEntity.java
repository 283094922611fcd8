/*
 * Serializable venue record with id, name, address, coordinates, city and a count. Only id, name
 * and address have getters; the other fields have setters only.
 */
package com.dalvebex.didist.entity;

import java.io.Serializable;

/**
 * 场地（培训场地、推荐的上课地点）
 */
public class AreaEntity implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable after compatible field changes; it must change
	 * when fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String addr;
	private double latitude;
	private double longitude;
	private int city;
	private int num;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
