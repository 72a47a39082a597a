/*
 * A page of CapitalItem entries; totalPages is a String here, unlike the int in BussinesList.
 */
package com.hq88.celsp.model;

import java.util.ArrayList;

public class CapitalListModel extends ModelBase {
	private String totalPages;
	private ArrayList<CapitalItem> capitalList;

	public String getTotalPages() {
		return totalPages;
	}

	public ArrayList<CapitalItem> getCapitalList() {
		return capitalList;
	}
}
