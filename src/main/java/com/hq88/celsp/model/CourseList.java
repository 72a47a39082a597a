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

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getCourseUuid() {
		return courseUuid;
	}

	public void setCourseUuid(String courseUuid) {
		this.courseUuid = courseUuid;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getCourseTotalTimeLength() {
		return courseTotalTimeLength;
	}

	public void setCourseTotalTimeLength(String courseTotalTimeLength) {
		this.courseTotalTimeLength = courseTotalTimeLength;
	}

	public String getChapterCount() {
		return chapterCount;
	}

	public void setChapterCount(String chapterCount) {
		this.chapterCount = chapterCount;
	}

	public int getStudyCount() {
		return studyCount;
	}

	public void setStudyCount(int studyCount) {
		this.studyCount = studyCount;
	}
}
