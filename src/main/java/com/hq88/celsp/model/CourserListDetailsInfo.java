/*
 * Serializable detail record for a course series. It holds the series uuid and name, browse,
 * chapter, user and comment counts, the detail image, the total length, a sketch text and a user
 * list. It also carries code, message and tag status fields next to the data.
 */
package com.hq88.celsp.model;

import java.io.Serializable;
import java.util.List;

public class CourserListDetailsInfo implements Serializable{

	/**
	 * A fixed serial version keeps stored instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 8694576523642657944L;
	private String seriesUuid;
	private String seriesName;
	/**
	 * browseCount, chapterCount, usersCount and commentCount are strings, so any arithmetic on
	 * them needs parsing first.
	 */
	private String browseCount;
	private String detailsImg;
	private String chapterCount;
	private String courseTotalTimeLength;
	private String sketch;
	private String usersCount;
	private String commentCount;
	private String message;
	private String tag;
	/**
	 * code is the only int field and stays 0 until setCode runs.
	 */
	private int code;

	public void setCode(int code){
		this.code=code;
	}
	public int getCode() {
		return this.code;
	}
	public void setTag(String tag){
		this.tag=tag;
	}
	public String getTag() {
		return this.tag;
	}
	public void setMessage(String message){
		this.message=message;
	}
	public String getMessage() {
		return this.message;
	}
	public void setCommentCount(String commentCount){
		this.commentCount=commentCount;
	}
	public String getCommentCount() {
		return this.commentCount;
	}
	public void setUsersCount(String usersCount){
		this.usersCount=usersCount;
	}
	public String getUsersCount() {
		return this.usersCount;
	}
	public void setSeriesName(String seriesName){
		this.seriesName=seriesName;
	}
	public String getSeriesName() {
		return this.seriesName;
	}
	public void setSeriesUuid(String seriesUuid){
		this.seriesUuid=seriesUuid;
	}
	public String getSeriesUuid() {
		return this.seriesUuid;
	}
	public void setDetailsImg(String detailsImg){
		this.detailsImg=detailsImg;
	}
	public String getDetailsImg() {
		return this.detailsImg;
	}
	public void setBrowseCount(String browseCount){
		this.browseCount=browseCount;
	}
	public String getBrowseCount() {
		return this.browseCount;
	}
	public void setChapterCount(String chapterCount){
		this.chapterCount=chapterCount;
	}
	public String getChapterCount() {
		return this.chapterCount;
	}
	public void setCourseTotalTimeLength(String courseTotalTimeLength){
		this.courseTotalTimeLength=courseTotalTimeLength;
	}
	public String getCourseTotalTimeLength() {
		return this.courseTotalTimeLength;
	}
	public void setSketch(String sketch){
		this.sketch=sketch;
	}
	public String getSketch() {
		return this.sketch;
	}
	/**
	 * The user list has no initialiser, so getUserList returns null until setUserList has been
	 * called.
	 */
	private List<UserList> userList;
	public void setUserList(List<UserList> userList){
		this.userList=userList;
	}
	public List<UserList> getUserList() {
		return this.userList;
	}
}
