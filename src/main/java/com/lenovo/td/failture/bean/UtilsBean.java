/*
 * Carries app listing fields (id, name, image URLs, size), a service point (coordinates, phone,
 * address, hours, business, distance) and message fields (content and parent ids, input and output
 * types, voice content and timestamps). Every accessor is a plain get or set with no checks. Being
 * Serializable, an instance can travel in an Intent extra or a Bundle.
 */
package com.lenovo.td.failture.bean;

import java.io.Serializable;

public class UtilsBean implements Serializable {
	/**
	 * id and userName have setters but no getters, so they cannot be read back through this class.
	 */
	private String id;
	private String appid;
	private String appname;
	private String imageurl;
	/**
	 * appimages has a getter but no setter, so it stays null unless filled in by deserialization.
	 */
	private String appimages;
	private String appsize;
	private String content;
	/**
	 * Coordinates are kept as text; a caller needing numbers must parse them, and null or empty
	 * text fails to parse.
	 */
	private String latitude;
	private String longitude;
	private String phone;
	private String address;
	private String servicetime;
	private String business;
	/**
	 * Boxed Double, so an unset distance is null rather than 0; unboxing it without a check throws
	 * NullPointerException.
	 */
	private Double distance;
	/**
	 * Primitive ints default to 0, so an unset content or parent id reads as 0 and cannot be told
	 * apart from a real 0.
	 */
	private int contentId;
	private int parentid;
	private String userName;
	private String inputType;
	private String outputType;
	private String outputContentVoice;
	private String contentvoicetime;
	private String contentcreatetime;
	private String recontentcreatetime;

	public void setId(String id) {
		this.id = id;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public String getAppimages() {
		return appimages;
	}
	public String getAppsize() {
		return appsize;
	}
	public void setAppsize(String appsize) {
		this.appsize = appsize;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getServicetime() {
		return servicetime;
	}
	public void setServicetime(String servicetime) {
		this.servicetime = servicetime;
	}
	public String getBusiness() {
		return business;
	}
	public void setBusiness(String business) {
		this.business = business;
	}
	public Double getDistance() {
		return distance;
	}
	public void setDistance(Double distance) {
		this.distance = distance;
	}
	public int getContentId() {
		return contentId;
	}
	public void setContentId(int contentId) {
		this.contentId = contentId;
	}
	public int getParentid() {
		return parentid;
	}
	public void setParentid(int parentid) {
		this.parentid = parentid;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getInputType() {
		return inputType;
	}
	public void setInputType(String inputType) {
		this.inputType = inputType;
	}
	public String getOutputType() {
		return outputType;
	}
	public void setOutputType(String outputType) {
		this.outputType = outputType;
	}
	public String getOutputContentVoice() {
		return outputContentVoice;
	}
	public void setOutputContentVoice(String outputContentVoice) {
		this.outputContentVoice = outputContentVoice;
	}
	public String getContentvoicetime() {
		return contentvoicetime;
	}
	public void setContentvoicetime(String contentvoicetime) {
		this.contentvoicetime = contentvoicetime;
	}
	public String getContentcreatetime() {
		return contentcreatetime;
	}
	public void setContentcreatetime(String contentcreatetime) {
		this.contentcreatetime = contentcreatetime;
	}
	public String getRecontentcreatetime() {
		return recontentcreatetime;
	}
	public void setRecontentcreatetime(String recontentcreatetime) {
		this.recontentcreatetime = recontentcreatetime;
	}
}
