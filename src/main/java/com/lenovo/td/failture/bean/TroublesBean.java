/*
 * Holds one trouble or troubleshooting step as strings. Only id and name can be read back; product
 * line, tags, parent id, description, is_tj and category have setters only, so adapters can show
 * just the name.
 */
package com.lenovo.td.failture.bean;

public class TroublesBean {
	private String id;
	private String product_line;
	private String tags;
	private String name;
	private String parent_id;
	private String description;
	private String is_tj;
	private String category;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setProduct_line(String product_line) {
		this.product_line = product_line;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setIs_tj(String is_tj) {
		this.is_tj = is_tj;
	}
	public void setCategory(String category) {
		this.category = category;
	}
}
