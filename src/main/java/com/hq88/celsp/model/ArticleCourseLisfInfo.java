package com.hq88.celsp.model;

public class ArticleCourseLisfInfo {
	private String uuid;
	private String title;
	private String imgMinSrc;
	private String introduce;
	private String gotoUrl;
	private String articleTypeName;

	public String getUuid() {
		return uuid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgMinSrc() {
		return imgMinSrc;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getGotoUrl() {
		return gotoUrl;
	}

	public String getArticleTypeName() {
		return articleTypeName;
	}
}
