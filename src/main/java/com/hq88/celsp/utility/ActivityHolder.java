/*
 * Keeps one shared list of activities: screens add and remove themselves, and finishAllActivity
 * finishes each one still listed and then empties the list.
 */
package com.hq88.celsp.utility;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the open screens so that they can all be closed at once.
 */
public class ActivityHolder {
	private static final ActivityHolder instance = new ActivityHolder();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityHolder getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		// Duplicates aren't checked, so adding the same activity twice lists it twice, and remove
		// takes out only the first entry.
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishAllActivity() {
		// Loops over a copy, so the loop is unaffected if removeActivity runs while it goes.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
