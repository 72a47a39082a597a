/*
 * Course detail that declares its own code and message instead of extending ModelBase, and is
 * Serializable with a fixed serialVersionUID. Serializing it with a non-empty chapterList only
 * succeeds when ChapterListInfo is serializable too.
 */
package com.hq88.celsp.model;

import java.io.Serializable;
import java.util.List;

public class LearnCourseListDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	private String message;
	private String courseIntroduce;
	private String teacherIntroduce;
	private List<ChapterListInfo> chapterList;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getCourseIntroduce() {
		return courseIntroduce;
	}

	public String getTeacherIntroduce() {
		return teacherIntroduce;
	}

	public List<ChapterListInfo> getChapterList() {
		return chapterList;
	}
}
