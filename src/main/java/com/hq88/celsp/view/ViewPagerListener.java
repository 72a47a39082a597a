/*
 * Callback through which callers ask a pager to show a page index.
 */
package com.hq88.celsp.view;

public interface ViewPagerListener {
	public void setCurrentItem(int index);
}
