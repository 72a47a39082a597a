/*
 * Nests two lists: the page's categories, and inside each Category its own welfare items.
 */
package com.hq88.celsp.model;

import java.util.ArrayList;

/** Reply of welfareCare_url: one page of welfare categories. */
public class WelfareCare extends ModelBase {
	/**
	 * The page count is a String here, while SeriesCourse and ServiceMessage hold it as an int, so
	 * callers must parse it.
	 */
	private String totalPages;
	private ArrayList<Category> categoryList;

	public String getTotalPages() {
		return totalPages;
	}

	public ArrayList<Category> getCategoryList() {
		return categoryList;
	}

	/**
	 * Static, so Category objects can exist without a WelfareCare instance.
	 */
	public static class Category {
		private ArrayList<WelfareItemModel> welfareList;

		public ArrayList<WelfareItemModel> getWelfareList() {
			return welfareList;
		}
	}
}
