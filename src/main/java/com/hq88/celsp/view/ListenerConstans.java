/*
 * Holds one app-wide ViewPagerListener reference, which stays null until some code assigns it.
 */
package com.hq88.celsp.view;

public class ListenerConstans {
	public static ViewPagerListener mQunZuPager;
}
