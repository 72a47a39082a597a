/*
 * Code and message plus two lists side by side: course series and articles.
 */
package com.hq88.celsp.model;

import java.util.List;

public class LeranIndexCourse extends ModelBase {
	private List<SeriesCourseListInfo> seriesList;
	private List<ArticleCourseLisfInfo> articleList;

	public List<SeriesCourseListInfo> getSeriesList() {
		return seriesList;
	}

	public List<ArticleCourseLisfInfo> getArticleList() {
		return articleList;
	}
}
