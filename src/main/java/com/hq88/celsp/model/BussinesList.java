/*
 * A paged result: code and message plus int totalCount and totalPages and the businessList items,
 * all read-only.
 */
package com.hq88.celsp.model;

import java.util.List;

public class BussinesList extends ModelBase {
	private int totalCount;
	private int totalPages;
	private List<BussinesListInfo> businessList;

	public int getTotalCount() {
		return totalCount;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public List<BussinesListInfo> getBusinessList() {
		return businessList;
	}
}
