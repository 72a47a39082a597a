/*
 * One friend: uuid, username, true name, position, company and image. Only username has a setter,
 * so it is the one field that can be replaced on a held item.
 */
package com.hq88.celsp.model;

public class FriendListItem {
	private String userUuid;
	private String username;
	private String truename;
	private String position;
	private String company;
	private String img;

	public String getUserUuid() {
		return userUuid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTruename() {
		return truename;
	}

	public String getPosition() {
		return position;
	}

	public String getCompany() {
		return company;
	}

	public String getImg() {
		return img;
	}
}
