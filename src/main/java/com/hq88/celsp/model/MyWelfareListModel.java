/*
 * A page of MyWelfareItem entries in myList; totalPages is held as a String.
 */
package com.hq88.celsp.model;

import java.util.ArrayList;

public class MyWelfareListModel extends ModelBase {
	private String totalPages;
	private ArrayList<MyWelfareItem> myList;

	public String getTotalPages() {
		return totalPages;
	}

	public ArrayList<MyWelfareItem> getMyList() {
		return myList;
	}
}
