/*
 * Holds a product line's id, base-db id, display name and true name as strings. basedb_id has a
 * setter but no getter, so it cannot be read back.
 */
package com.lenovo.td.failture.bean;

public class ProductLineBean {
	private String id;
	private String basedb_id;
	private String name;
	private String true_name;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setBasedb_id(String basedb_id) {
		this.basedb_id = basedb_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTrue_name() {
		return true_name;
	}
	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}
}
