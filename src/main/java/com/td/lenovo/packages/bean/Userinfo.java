/*
 * Holds a user profile as unvalidated strings: login name, real name, password, email, status,
 * phone, address, sex and the ids userinfosid and webusersdiid.
 */
package com.td.lenovo.packages.bean;

public class Userinfo {
	private String username;
	private String truename;
	private String password;
	private String email;
	private String status;
	private String tel;
	private String address;
	/**
	 * Nothing in this class assigns sex, so getSex() always returns null.
	 */
	private String sex;
	private String userinfosid;
	/**
	 * webusersdiid and userinfosid are separate ids, and each has its own getter and setter.
	 */
	private String webusersdiid;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getSex() {
		return sex;
	}
	public String getUserinfosid() {
		return userinfosid;
	}
	public void setUserinfosid(String userinfosid) {
		this.userinfosid = userinfosid;
	}
	public String getWebusersdiid() {
		return webusersdiid;
	}
	public void setWebusersdiid(String webusersdiid) {
		this.webusersdiid = webusersdiid;
	}
}
