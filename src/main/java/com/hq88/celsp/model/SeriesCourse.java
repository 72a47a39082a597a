package com.hq88.celsp.model;

import java.util.List;

public class SeriesCourse extends ModelBase {
	private int totalPages;
	private List<SeriesCourseListInfo> seriesList;

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public List<SeriesCourseListInfo> getSeriesList() {
		return seriesList;
	}

	public void setSeriesList(List<SeriesCourseListInfo> seriesList) {
		this.seriesList = seriesList;
	}
}
