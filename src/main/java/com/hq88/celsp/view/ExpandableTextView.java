/*
 * Stacks a text and a switch vertically. Each measure first lays the text out uncapped to count
 * its lines, shows the switch only when there are more than four, caps the text at four while
 * collapsed, and then measures again. setText and clicks on the switch change the state and
 * request layout so this runs again.
 */
package com.hq88.celsp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hq88.celsp.R;

/**
 * A text shown in at most four lines; longer texts get a "全文"/"收起" switch below them.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
	private static final int MAX_COLLAPSED_LINES = 4;
	private final TextView mText;
	private final TextView mSwitch;
	/**
	 * Starts collapsed, and setText resets it, so a new text always shows collapsed first.
	 */
	private boolean mCollapsed = true;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mText = new TextView(context);
		mText.setTextSize(15);
		mText.setTextColor(getResources().getColor(R.color.black_textview));
		mSwitch = new TextView(context);
		mSwitch.setTextSize(14);
		mSwitch.setTextColor(getResources().getColor(R.color.all_title_background_color_blue));
		// The 6 is in pixels, not dp.
		mSwitch.setPadding(0, 6, 0, 0);
		mSwitch.setText(R.string.business_text_expand);
		mSwitch.setVisibility(GONE);
		// Only the switch reacts to clicks; tapping the text does nothing.
		mSwitch.setOnClickListener(this);
		addView(mText);
		addView(mSwitch);
	}

	public void setText(CharSequence text) {
		mCollapsed = true;
		mSwitch.setText(R.string.business_text_expand);
		mText.setText(text);
		// The line count is only known after measuring, so the switch's visibility is decided in
		// onMeasure, not here.
		requestLayout();
	}

	public CharSequence getText() {
		return mText.getText();
	}

	@Override
	public void onClick(View v) {
		mCollapsed = !mCollapsed;
		mSwitch.setText(mCollapsed ? R.string.business_text_expand : R.string.business_text_collapse);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The cap is lifted first so getLineCount counts the full text; with an earlier cap still
		// set, a long text would report only four lines.
		mText.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		boolean tooLong = mText.getLineCount() > MAX_COLLAPSED_LINES;
		mSwitch.setVisibility(tooLong ? VISIBLE : GONE);
		if (tooLong && mCollapsed) {
			mText.setMaxLines(MAX_COLLAPSED_LINES);
		}
		// The second measure is needed because the cap and the switch's visibility changed after
		// the first; e.g. a collapsed six-line text is measured at six lines first, then at four
		// lines plus the switch.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
