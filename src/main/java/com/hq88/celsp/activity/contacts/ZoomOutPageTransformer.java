/*
 * Shrinks and fades each card in proportion to its distance from the centre, down to 85% size and
 * 50% opacity.
 */
package com.hq88.celsp.activity.contacts;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 名片翻页效果: the cards beside the current one are shrunk and faded.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View view, float position) {
		// Clamped to 1 so pages further off keep the minimum. Example: at position 0.5, scale is
		// 0.925 and alpha 0.75; at 0 the page is full size and opaque.
		float offset = Math.min(1, Math.abs(position));
		float scale = 1 - (1 - MIN_SCALE) * offset;
		view.setScaleX(scale);
		view.setScaleY(scale);
		view.setAlpha(1 - (1 - MIN_ALPHA) * offset);
	}
}
