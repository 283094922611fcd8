/*
 * Serializable student profile built from JSON by pareseUser. Personal, school, contact and
 * location fields are mostly read-only; only mobile, avatar, money and the password flag have
 * setters. It nests a list of EvaluationEntity reviews and an AreaEntity venue, both Serializable,
 * so the whole graph can be serialized as long as the list instance itself is.
 */
package com.dalvebex.didist.entity;

import com.dalvebex.didist.utils.JsonUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 学生（登录、注册返回的 profile，get_person 返回的 data）
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid;
	private String mobile;
	private String name;
	private String avatar;
	/**
	 * verified is an int code whose values are not defined in this class; it is 0 when unset.
	 */
	private int verified;
	private String birthday;
	/**
	 * age is stored separately from birthday and is not derived from it here.
	 */
	private int age;
	private String student_dream;
	private String city;
	private String district;
	private String schoolname;
	private String major;
	private int sex;
	private String address;
	private String email;
	private String weChatId;
	private String skypeId;
	/**
	 * degree and sex are int codes with no meanings defined here.
	 */
	private int degree;
	private List<EvaluationEntity> reviews;
	private AreaEntity areaEntity;
	/**
	 * money is an int, so it holds whole numbers only.
	 */
	private int money;
	/**
	 * Because the boolean field is named setPassword, its accessors read isSetPassword and
	 * setSetPassword.
	 */
	private boolean setPassword;

	/**
	 * Any RuntimeException from the parser becomes a null result instead of propagating, so
	 * callers must null-check.
	 */
	public static User pareseUser(String json) {
		try {
			return JsonUtil.getInstance().fromJSON(User.class, json);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public String getUid() {
		return uid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getVerified() {
		return verified;
	}

	public String getBirthday() {
		return birthday;
	}

	public int getAge() {
		return age;
	}

	public String getStudent_dream() {
		return student_dream;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public String getMajor() {
		return major;
	}

	public int getSex() {
		return sex;
	}

	public String getAddress() {
		return address;
	}

	public String getEmail() {
		return email;
	}

	public String getWeChatId() {
		return weChatId;
	}

	public String getSkypeId() {
		return skypeId;
	}

	public int getDegree() {
		return degree;
	}

	public List<EvaluationEntity> getReviews() {
		return reviews;
	}

	public AreaEntity getAreaEntity() {
		return areaEntity;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public boolean isSetPassword() {
		return setPassword;
	}

	public void setSetPassword(boolean setPassword) {
		this.setPassword = setPassword;
	}
}
