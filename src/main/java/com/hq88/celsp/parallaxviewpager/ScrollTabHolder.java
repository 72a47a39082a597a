/*
 * Callback contract for pages that report ScrollView or list scroll positions tagged with their
 * page index, and that can be told to realign to a scroll position and header height.
 */
package com.hq88.celsp.parallaxviewpager;

import android.widget.AbsListView;
import android.widget.ScrollView;

public interface ScrollTabHolder {
	public void onScrollViewScroll(ScrollView view, int x, int y,
                                   int oldx, int oldy, int pagePosition);
	public void onListViewScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount,
                                 int pagePosition);
	public void adjustScroll(int scrollPosition, int headerViewHeight);
}
