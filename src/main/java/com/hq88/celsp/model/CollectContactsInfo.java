package com.hq88.celsp.model;

import java.util.List;

public class CollectContactsInfo extends ModelBase {
	private int totalPages;
	private List<CapitalMemberUserItem> userList;

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public List<CapitalMemberUserItem> getUserList() {
		return userList;
	}

	public void setUserList(List<CapitalMemberUserItem> userList) {
		this.userList = userList;
	}
}
