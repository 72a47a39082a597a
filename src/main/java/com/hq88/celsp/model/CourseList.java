/*
 * One course: two ids (uuid and courseUuid), name, image, total time length and chapter count as
 * strings, and studyCount as an int. All fields are read-only, and nothing here turns the string
 * values into numbers.
 */
package com.hq88.celsp.model;

public class CourseList {
	private String uuid;
	private String courseUuid;
	private String courseName;
	private String img;
	private String courseTotalTimeLength;
	private String chapterCount;
	private int studyCount;

	public String getUuid() {
		return uuid;
	}

	public String getCourseUuid() {
		return courseUuid;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getImg() {
		return img;
	}

	public String getCourseTotalTimeLength() {
		return courseTotalTimeLength;
	}

	public String getChapterCount() {
		return chapterCount;
	}

	public int getStudyCount() {
		return studyCount;
	}
}
