package com.hq88.celsp.model;

/**
 * Uses the same series field names as JpushDetailModel, but the two are unrelated types, so values
 * are copied field by field rather than cast.
 */
public class SeriesCourseListInfo {
	private String seriesName;
	private String seriesUuid;
	/**
	 * img and detailsImg are independent, and neither falls back to the other when null.
	 */
	private String img;
	private String detailsImg;
	/**
	 * The counts and the total length are text, so parse them before any arithmetic and expect
	 * null when unset.
	 */
	private String browseCount;
	private String commentCount;
	private String courseTotalTimeLength;
	private String chapterCount;
	
	/**
	 * @return the seriesName
	 */
	public String getSeriesName() {
		return seriesName;
	}
	/**
	 * @param seriesName the seriesName to set
	 */
	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}
	/**
	 * @return the seriesUuid
	 */
	public String getSeriesUuid() {
		return seriesUuid;
	}
	/**
	 * @param seriesUuid the seriesUuid to set
	 */
	public void setSeriesUuid(String seriesUuid) {
		this.seriesUuid = seriesUuid;
	}
	/**
	 * @return the img
	 */
	public String getImg() {
		return img;
	}
	/**
	 * @param img the img to set
	 */
	public void setImg(String img) {
		this.img = img;
	}
	/**
	 * @return the detailsImg
	 */
	public String getDetailsImg() {
		return detailsImg;
	}
	/**
	 * @param detailsImg the detailsImg to set
	 */
	public void setDetailsImg(String detailsImg) {
		this.detailsImg = detailsImg;
	}
	/**
	 * @return the browseCount
	 */
	public String getBrowseCount() {
		return browseCount;
	}
	/**
	 * @param browseCount the browseCount to set
	 */
	public void setBrowseCount(String browseCount) {
		this.browseCount = browseCount;
	}
	/**
	 * @return the commentCount
	 */
	public String getCommentCount() {
		return commentCount;
	}
	/**
	 * @param commentCount the commentCount to set
	 */
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
	/**
	 * @return the courseTotalTimeLength
	 */
	public String getCourseTotalTimeLength() {
		return courseTotalTimeLength;
	}
	/**
	 * @param courseTotalTimeLength the courseTotalTimeLength to set
	 */
	public void setCourseTotalTimeLength(String courseTotalTimeLength) {
		this.courseTotalTimeLength = courseTotalTimeLength;
	}
	/**
	 * @return the chapterCount
	 */
	public String getChapterCount() {
		return chapterCount;
	}
	/**
	 * @param chapterCount the chapterCount to set
	 */
	public void setChapterCount(String chapterCount) {
		this.chapterCount = chapterCount;
	}
	
}
