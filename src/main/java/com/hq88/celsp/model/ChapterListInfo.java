/*
 * Serializable record for one course chapter: name, uuid, time length and video path, all strings.
 */
package com.hq88.celsp.model;

import java.io.Serializable;

public class ChapterListInfo implements Serializable{
	/**
	 * A fixed serial version keeps stored instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -3438906892549522148L;
	private String chapterName;
	private String chapterUuid;
	/**
	 * The time length is kept as the given string, with no unit applied or parsing done here.
	 */
	private String chapterTimeLength;
	private String videoPath;
	public void setChapterName(String chapterName){
		this.chapterName=chapterName;
	}
	public String getChapterName(){
		return this.chapterName;
	}
	public void setChapterUuid(String chapterUuid){
		this.chapterUuid=chapterUuid;
	}
	public String getChapterUuid(){
		return this.chapterUuid;
	}
	public void setChapterTimeLength(String chapterTimeLength){
		this.chapterTimeLength=chapterTimeLength;
	}
	public String getChapterTimeLength(){
		return this.chapterTimeLength;
	}
	public void setVideoPath(String videoPath){
		this.videoPath=videoPath;
	}
	public String getVideoPath(){
		return this.videoPath;
	}
}
