/*
 * Holds a computer record as strings: title, two images, serial number, two content texts, status
 * and owning user id.
 */
package com.td.lenovo.packages.bean;

public class Computer {
	private String title;
	private String image;
	/**
	 * imagesec has a setter but no getter, so it cannot be read back through this class.
	 */
	private String imagesec;
	private String sn;
	private String content;
	private String contentsec;
	private String status;
	private String userid;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setImagesec(String imagesec) {
		this.imagesec = imagesec;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContentsec() {
		return contentsec;
	}
	public void setContentsec(String contentsec) {
		this.contentsec = contentsec;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
