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

	public void setUuid(String uuid) {
		this.uuid = uuid;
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

	public void setImgMinSrc(String imgMinSrc) {
		this.imgMinSrc = imgMinSrc;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getGotoUrl() {
		return gotoUrl;
	}

	public void setGotoUrl(String gotoUrl) {
		this.gotoUrl = gotoUrl;
	}

	public String getArticleTypeName() {
		return articleTypeName;
	}

	public void setArticleTypeName(String articleTypeName) {
		this.articleTypeName = articleTypeName;
	}
}
