/*
 * A page of collected contacts with int totalPages, each user reusing CapitalMemberUserItem.
 */
package com.hq88.celsp.model;

import java.util.List;

public class CollectContactsInfo extends ModelBase {
	private int totalPages;
	private List<CapitalMemberUserItem> userList;

	public int getTotalPages() {
		return totalPages;
	}

	public List<CapitalMemberUserItem> getUserList() {
		return userList;
	}
}
