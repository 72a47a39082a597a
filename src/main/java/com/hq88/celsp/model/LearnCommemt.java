package com.hq88.celsp.model;

import java.util.List;

public class LearnCommemt extends ModelBase {
	private int totalPages;
	private int totalCount;
	private List<LearnCommemtInfo> commentList;

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<LearnCommemtInfo> getCommentList() {
		return commentList;
	}
}
