/*
 * Contract for detectors that take MotionEvents, say whether scaling is active, and pass gestures
 * to a listener.
 */
package com.hq88.celsp.photoview.gettures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);
	
	boolean isScaling();
	
	void setOnGestureListener(OnGestureListener listener);

}
