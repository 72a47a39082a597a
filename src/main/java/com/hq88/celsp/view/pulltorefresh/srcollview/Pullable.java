/*
 * Reports whether a view may currently be pulled down or up.
 */
package com.hq88.celsp.view.pulltorefresh.srcollview;

public interface Pullable {
	boolean canPullDown();

	boolean canPullUp();
}
