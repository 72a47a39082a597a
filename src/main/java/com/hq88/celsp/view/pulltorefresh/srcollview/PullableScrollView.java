package com.hq88.celsp.view.pulltorefresh.srcollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scrolling content of a PullToRefreshLayout: pulls down at its top, up at its bottom.
 */
public class PullableScrollView extends ScrollView implements Pullable {
	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		return !canScrollVertically(1);
	}
}
