/*
 * A page of members with int totalPages and totalCount, each member a CapitalMemberUserItem.
 */
package com.hq88.celsp.model;

import java.util.List;

public class CapitalMemberUser extends ModelBase {
	private int totalPages;
	private int totalCount;
	private List<CapitalMemberUserItem> userList;

	public int getTotalPages() {
		return totalPages;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<CapitalMemberUserItem> getUserList() {
		return userList;
	}
}
