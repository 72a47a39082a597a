package com.hq88.celsp.activity.learn;

/**
 * The course screen's calls into its chapter list.
 */
public interface ChapterToActivityListener {
	/** Marks the chapter at videoIndex as the one playing. */
	void playOneChapter(int videoIndex);

	void notifyData();
}
