/*
 * One service entry in ServiceMessage's list, with id, title, company, image, phone and a
 * collection flag kept as a string.
 */
package com.hq88.celsp.model;

public class ServiceItem {
	private String serviceUuid;
	private String serviceTitle;
	private String company;
	private String img;
	private String phoneNumber;
	private String isCollection;

	public String getServiceUuid() {
		return serviceUuid;
	}

	public String getServiceTitle() {
		return serviceTitle;
	}

	public String getCompany() {
		return company;
	}

	public String getImg() {
		return img;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getIsCollection() {
		return isCollection;
	}
}
