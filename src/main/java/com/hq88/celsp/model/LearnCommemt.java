/*
 * A page of comments with int totalPages and totalCount and the LearnCommemtInfo items.
 */
package com.hq88.celsp.model;

import java.util.List;

public class LearnCommemt extends ModelBase {
	private int totalPages;
	private int totalCount;
	private List<LearnCommemtInfo> commentList;

	public int getTotalPages() {
		return totalPages;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<LearnCommemtInfo> getCommentList() {
		return commentList;
	}
}
