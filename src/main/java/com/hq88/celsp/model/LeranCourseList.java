/*
 * A page of CourseList items with int totalPages and totalCount; the list is typed as ArrayList.
 */
package com.hq88.celsp.model;

import java.util.ArrayList;

public class LeranCourseList extends ModelBase {
	private int totalPages;
	private int totalCount;
	private ArrayList<CourseList> courseList;

	public int getTotalPages() {
		return totalPages;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public ArrayList<CourseList> getCourseList() {
		return courseList;
	}
}
