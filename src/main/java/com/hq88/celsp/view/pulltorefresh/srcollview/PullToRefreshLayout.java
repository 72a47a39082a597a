package com.hq88.celsp.view.pulltorefresh.srcollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds a Pullable content view: a pull down where the content canPullDown asks the listener to refresh, a
 * pull up where it canPullUp asks it to load more; refreshFinish or loadmoreFinish ends either.
 */
public class PullToRefreshLayout extends LinearLayout {
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private static final int PULL = 120;
	private OnRefreshListener mListener;
	private boolean mBusy;
	private float mDownY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && !mBusy && mListener != null) {
			float dy = ev.getY() - mDownY;
			Pullable content = content();
			if (dy > PULL && content.canPullDown()) {
				mBusy = true;
				mListener.onRefresh(this);
			} else if (dy < -PULL && content.canPullUp()) {
				mBusy = true;
				mListener.onLoadMore(this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private Pullable content() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof Pullable) {
				return (Pullable) v;
			}
		}
		throw new IllegalStateException("PullToRefreshLayout needs a Pullable child");
	}

	/** Ends a refresh; result 0 succeeded, 1 failed. */
	public void refreshFinish(int result) {
		mBusy = false;
	}

	/** Ends a load; result 0 succeeded, 1 failed. */
	public void loadmoreFinish(int result) {
		mBusy = false;
	}
}
