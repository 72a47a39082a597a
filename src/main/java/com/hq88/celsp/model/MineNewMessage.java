/*
 * A page of notifications with an int totalPages, each item a MineNewMessageInfo.
 */
package com.hq88.celsp.model;

import java.util.List;

public class MineNewMessage extends ModelBase {
	private int totalPages;
	private List<MineNewMessageInfo> notifyList;

	public int getTotalPages() {
		return totalPages;
	}

	public List<MineNewMessageInfo> getNotifyList() {
		return notifyList;
	}
}
