/*
 * A plain holder for one article's values, all kept as strings, including the view count and the
 * creation time. Only the title and the view count have setters.
 */
package com.hq88.huanxin.applib.model;

public class ArticleNewListInfo {
	private String uuid;
	private String title;
	private String imgsrc;
	private String imgMinSrc;
	private String introduce;
	private String gotoUrl;
	private String articleType;
	private String articleTypeName;
	/**
	 * The view count is held as text, so arithmetic on it needs parsing first.
	 */
	private String views;
	private String createTime;

	public String getUuid() {
		return uuid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgsrc() {
		return imgsrc;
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

	public String getArticleType() {
		return articleType;
	}

	public String getArticleTypeName() {
		return articleTypeName;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getCreateTime() {
		return createTime;
	}
}
