/*
 * Tracks each press and lift on top of normal ListView handling. A downward pull of more than 120
 * pixels with the top of the list in view calls onRefresh. An upward pull with the last position
 * in view, or a tap on the footer, calls onLoadMore. The refreshing and loading flags stop each
 * call from repeating until stopRefresh or stopLoadMore clears them. The footer's text shows the
 * load state, which setPullLoadEnable, setNoMoreState and setContentNull switch between "more",
 * "no more" and "empty".
 */
package com.hq88.celsp.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hq88.celsp.R;

/**
 * A list that reloads when pulled down at its top and loads the next page from its footer.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	/**
	 * Added as a non-selectable footer, so item clicks skip it; its own click listener starts
	 * loading.
	 */
	private final TextView mFooter;
	/**
	 * Loading stays off until setPullLoadEnable(true); refreshing is on from the start.
	 */
	private boolean mPullRefreshEnable = true, mPullLoadEnable, mLoading, mRefreshing;
	/**
	 * -1 marks that no press was recorded, so a lift with no press seen counts as a pull of 0.
	 */
	private float mDownY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooter = (TextView) View.inflate(context, R.layout.xlistview_footer, null);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addHeaderView(new View(context), null, false);
		addFooterView(mFooter, null, false);
		// Stays hidden until setPullLoadEnable, setNoMoreState or setContentNull shows it.
		mFooter.setVisibility(View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooter.setText(R.string.xlistview_footer_more);
		mFooter.setEnabled(enable);
	}

	/** The last page is shown: the footer says so and loads no more. */
	public void setNoMoreState() {
		mPullLoadEnable = false;
		mFooter.setVisibility(View.VISIBLE);
		mFooter.setText(R.string.xlistview_footer_no_more);
		mFooter.setEnabled(false);
	}

	/** Nothing to show: the footer says so. */
	public void setContentNull() {
		mPullLoadEnable = false;
		mFooter.setVisibility(View.VISIBLE);
		mFooter.setText(R.string.xlistview_content_null);
		mFooter.setEnabled(false);
	}

	public void stopRefresh() {
		mRefreshing = false;
	}

	public void stopLoadMore() {
		mLoading = false;
		// Only while loading is still enabled, so after setNoMoreState or setContentNull the
		// footer keeps its final text.
		if (mPullLoadEnable) {
			mFooter.setText(R.string.xlistview_footer_more);
		}
	}

	private void startLoadMore() {
		// A tap and a pull together still call onLoadMore once, because mLoading stays set until
		// stopLoadMore.
		if (mPullLoadEnable && !mLoading && mListener != null) {
			mLoading = true;
			mFooter.setText(R.string.xlistview_footer_loading);
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// Uses screen coordinates, so scrolling the list during the drag does not shift the
			// measure. For example, a press at 400 and a lift at 560 give 160, which counts as a
			// refresh pull.
			float pulled = mDownY < 0 ? 0 : ev.getRawY() - mDownY;
			mDownY = -1;
			if (getFirstVisiblePosition() == 0 && pulled > 120 && mPullRefreshEnable && !mRefreshing && mListener != null) {
				mRefreshing = true;
				mListener.onRefresh();
			} else if (getLastVisiblePosition() >= getCount() - 1 && pulled < -120) {
				startLoadMore();
			}
			break;
		}
		// The list still scrolls normally on every event, whether or not a pull fired.
		return super.onTouchEvent(ev);
	}
}
