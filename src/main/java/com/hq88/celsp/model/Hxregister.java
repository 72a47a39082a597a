/*
 * Chat account name and password beside code and message; userName can be replaced, userPassword
 * is read-only.
 */
package com.hq88.celsp.model;

public class Hxregister extends ModelBase {
	private String userName;
	private String userPassword;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}
}
