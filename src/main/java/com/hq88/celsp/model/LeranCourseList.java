package com.hq88.celsp.model;

import java.util.ArrayList;

public class LeranCourseList extends ModelBase {
	private int totalPages;
	private int totalCount;
	private ArrayList<CourseList> courseList;

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public ArrayList<CourseList> getCourseList() {
		return courseList;
	}

	public void setCourseList(ArrayList<CourseList> courseList) {
		this.courseList = courseList;
	}
}
