package com.hq88.celsp.activity.learn;

/**
 * 
 * @ClassName: SelectChapterListener
 * @Description: 将选中的视频传给Activity
 */
public interface SelectChapterListener {
	/**
	 * index is the chapter's position in the chapter list, as the detail fragment passes it from
	 * an item click.
	 */
	public void selectChapterByIndex(int index);
}
