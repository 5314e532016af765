/*
 * Pairs an xpath string with its value; both are fixed at construction.
 */
package com.td.lenovo.packages.bean;

public class Leaf {
	private String xpath;
	private String value;

	public Leaf(String xpath, String value) {
		this.xpath = xpath;
		this.value = value;
	}

	public String getXpath() {
		return xpath;
	}
	public String getValue() {
		return value;
	}
}
