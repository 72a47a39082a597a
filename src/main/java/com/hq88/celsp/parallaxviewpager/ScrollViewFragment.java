package com.hq88.celsp.parallaxviewpager;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.hq88.celsp.R;
import com.hq88.celsp.utility.ToastHelper;

/**
 * A pager page below a shared header: its scroll view reports scrolling to the hosting ScrollTabHolder, and
 * adjustScroll lines it up with the header when the page is shown.
 */
public abstract class ScrollViewFragment extends Fragment implements ScrollTabHolder {
	protected int mPosition;
	protected NotifyingScrollView mScrollView;

	protected void setScrollViewOnScrollListener() {
		mScrollView.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
				if (getActivity() instanceof ScrollTabHolder) {
					((ScrollTabHolder) getActivity()).onScrollViewScroll(who, l, t, oldl, oldt, mPosition);
				}
			}
		});
	}

	/** Scrolls to the header's collapse (scrollPosition) unless the header is fully collapsed and this page is below it. */
	@Override
	public void adjustScroll(int scrollPosition, int headerViewHeight) {
		if (mScrollView != null && (scrollPosition < headerViewHeight || mScrollView.getScrollY() < scrollPosition)) {
			mScrollView.scrollTo(0, scrollPosition);
		}
	}

	@Override
	public void onScrollViewScroll(ScrollView view, int x, int y, int oldx, int oldy, int pagePosition) {
	}

	@Override
	public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
			int pagePosition) {
	}

	protected void showMsg(int pResID) {
		if (getActivity() != null) {
			ToastHelper.makeText(getActivity(), pResID, 2000).setAnimation(R.style.PopToast).show();
		}
	}

	protected void openActivity(Class<?> pClass) {
		if (getActivity() != null) {
			startActivity(new Intent(getActivity(), pClass));
		}
	}
}
