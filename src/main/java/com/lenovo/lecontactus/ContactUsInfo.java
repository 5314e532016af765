/*
 * Holds one contact-us entry: its id, product code, title, description, phone numbers, a
 * time-or-content text and a link. Each value is exposed through plain getters and setters. It
 * implements Serializable, so an entry can be written out and read back with Java object
 * serialization.
 */
package com.lenovo.lecontactus;

import java.io.Serializable;
import java.util.List;

public class ContactUsInfo implements Serializable{
	
	/**
	 * Fixed stream version; serialized entries can only be read back by a class declaring this
	 * same value.
	 */
	private static final long serialVersionUID = 3168537209216302046L;
	//id
	private int contactUsId;
	//产品code
	private int contactUsProjectCode;
	//标题
	private String contactUsTitle;
	//描述
	private String contactUsDescribe;
	//电话list
	private List<String> contactUsPhones;
	//时间
	private String contactUsTimeOrContent;
	//超链接
	private String contactUsHyperlink;
	
	/**
	 * Leaves the ints at 0 and every reference null until the setters fill them.
	 */
	public ContactUsInfo(){
		
	}
	
	public ContactUsInfo(int contactUsId, int contactUsProjectCode,
			String contactUsTitle, String contactUsDescribe, List<String> contactUsPhones,
			String contactUsTimeOrContent,String contactUsHyperlink) {
		super();
		this.contactUsId = contactUsId;
		this.contactUsProjectCode = contactUsProjectCode;
		this.contactUsTitle = contactUsTitle;
		this.contactUsDescribe = contactUsDescribe;
		// The caller's list is stored as given, so later changes to it show through this entry.
		this.contactUsPhones = contactUsPhones;
		this.contactUsTimeOrContent = contactUsTimeOrContent;
		this.contactUsHyperlink = contactUsHyperlink;
	}

	public int getContactUsId() {
		return contactUsId;
	}

	public void setContactUsId(int contactUsId) {
		this.contactUsId = contactUsId;
	}

	public int getContactUsProjectCode() {
		return contactUsProjectCode;
	}

	public void setContactUsProjectCode(int contactUsProjectCode) {
		this.contactUsProjectCode = contactUsProjectCode;
	}

	public String getContactUsTitle() {
		return contactUsTitle;
	}

	public void setContactUsTitle(String contactUsTitle) {
		this.contactUsTitle = contactUsTitle;
	}

	public String getContactUsDescribe() {
		return contactUsDescribe;
	}

	public void setContactUsDescribe(String contactUsDescribe) {
		this.contactUsDescribe = contactUsDescribe;
	}

	public String getContactUsTimeOrContent() {
		return contactUsTimeOrContent;
	}

	public void setContactUsTimeOrContent(String contactUsTimeOrContent) {
		this.contactUsTimeOrContent = contactUsTimeOrContent;
	}

	public String getContactUsHyperlink() {
		return contactUsHyperlink;
	}

	public void setContactUsHyperlink(String contactUsHyperlink) {
		this.contactUsHyperlink = contactUsHyperlink;
	}

	/**
	 * Returns the stored list itself, or null if none was ever set. For serialization to succeed,
	 * the list object must itself be serializable.
	 */
	public List<String> getContactUsPhones() {
		return contactUsPhones;
	}

	public void setContactUsPhones(List<String> contactUsPhones) {
		this.contactUsPhones = contactUsPhones;
	}
	
}
