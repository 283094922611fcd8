/*
 * Mutable bean for internship details: creation, start and end times, post, salary and
 * description, company name, address and intro, and the contact's name, avatar, phone, email,
 * WeChat and Skype ids, self intro, title, education level and sex. Each field has a getter and
 * setter pair with no validation, so nulls and any values pass through unchanged.
 */
package com.dalvebex.didist.entity;

/**
 * 实习详情：时间、岗位、公司和 HR
 */
public class DetailsEntity {
	/**
	 * The three times are strings and are stored as given, with no parsing or format check.
	 */
	private String create_time;
	private String start_time;
	private String end_time;
	private String name;
	private String company_address;
	private String company;
	private String avatar;
	private String mobile;
	/**
	 * salary is kept as text, so no numeric formatting or arithmetic happens here.
	 */
	private String salary;
	private String post;
	private String describe;
	private String wechatId;
	private String skypeId;
	private String selfIntro;
	private String title;
	private String email;
	private String companyIntro;
	/**
	 * eduLevel and sex are int codes whose meanings are not defined in this class; both are 0 when
	 * unset, and 0 cannot be told apart from a real code 0.
	 */
	private int eduLevel;
	private int sex;

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompany_address() {
		return company_address;
	}

	public void setCompany_address(String company_address) {
		this.company_address = company_address;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getWechatId() {
		return wechatId;
	}

	public void setWechatId(String wechatId) {
		this.wechatId = wechatId;
	}

	public String getSkypeId() {
		return skypeId;
	}

	public void setSkypeId(String skypeId) {
		this.skypeId = skypeId;
	}

	public String getSelfIntro() {
		return selfIntro;
	}

	public void setSelfIntro(String selfIntro) {
		this.selfIntro = selfIntro;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCompanyIntro() {
		return companyIntro;
	}

	public void setCompanyIntro(String companyIntro) {
		this.companyIntro = companyIntro;
	}

	public int getEduLevel() {
		return eduLevel;
	}

	public void setEduLevel(int eduLevel) {
		this.eduLevel = eduLevel;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
