package com.hq88.celsp.model;

import java.io.Serializable;

/**
 * Serializable, so every added field must be serializable too; all current fields are Strings and
 * start as null.
 */
public class LearnCourseListDetailHqInfo implements Serializable {
	
	/**
	 * Kept fixed so instances written earlier still deserialize after compatible edits; changing
	 * it makes those reads fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 6308988878656178923L;
	private String uuid;
	private String title;
	private String minImg;
	private String productName;
	private String identifying;
	private String employUrl;
	
	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}
	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return the minImg
	 */
	public String getMinImg() {
		return minImg;
	}
	/**
	 * @param minImg the minImg to set
	 */
	public void setMinImg(String minImg) {
		this.minImg = minImg;
	}
	/**
	 * @return the productName
	 */
	public String getProductName() {
		return productName;
	}
	/**
	 * @param productName the productName to set
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}
	/**
	 * @return the identifying
	 */
	public String getIdentifying() {
		return identifying;
	}
	/**
	 * @param identifying the identifying to set
	 */
	public void setIdentifying(String identifying) {
		this.identifying = identifying;
	}
	/**
	 * @return the employUrl
	 */
	public String getEmployUrl() {
		return employUrl;
	}
	/**
	 * @param employUrl the employUrl to set
	 */
	public void setEmployUrl(String employUrl) {
		this.employUrl = employUrl;
	}

}
