/*
 * Adds a page count and one page of series course entries to ModelBase's fields.
 */
package com.hq88.celsp.model;

import java.util.List;

public class SeriesCourse extends ModelBase {
	private int totalPages;
	private List<SeriesCourseListInfo> seriesList;

	public int getTotalPages() {
		return totalPages;
	}

	public List<SeriesCourseListInfo> getSeriesList() {
		return seriesList;
	}
}
