/*
 * Keeps one fragment per tab, created once in bindData, and switches tabs by hiding the shown
 * fragment and showing or adding the chosen one. The tabs mix support and platform fragments, so
 * showTab opens a transaction on each manager and commits both. The bar above the content shows
 * only the current tab's buttons from BAR_IDS, and is hidden when that tab has none. A static
 * reference to the latest created instance lets clocePage close it from any instance.
 */
package com.hq88.celsp.activity.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.bussiness.ActivityDialogPublish;
import com.hq88.celsp.activity.contacts.MyContactsActivity;
import com.hq88.celsp.activity.fragment.FragmentBusiness;
import com.hq88.celsp.activity.fragment.FragmentFindContacts;
import com.hq88.celsp.activity.fragment.FragmentHome;
import com.hq88.celsp.activity.fragment.FragmentLearn;
import com.hq88.celsp.activity.fragment.FragmentService;
import com.hq88.celsp.activity.fragment.FragmentWelfare;
import com.hq88.celsp.activity.mine.ActivityMine;
import com.hq88.celsp.activity.mine.ActivityMineNewMessage;

/**
 * The tab screen. Each tab shows its fragment (a support Fragment, or the service tab's platform
 * Fragment); the bar above it starts the screens of the tab shown.
 */
public class ActivityMain extends ActivityFrame implements View.OnClickListener {
	/**
	 * The tab numbers index TAB_IDS, BAR_IDS, tabs and fragments alike, so these arrays must keep
	 * the same order and length.
	 */
	public static final int TAB_HOME = 0, TAB_COURSE = 1, TAB_BUSINESS = 2, TAB_CONTACTS = 3, TAB_WELFARE = 4, TAB_SERVICE = 5;
	private static final int[] TAB_IDS = { R.id.tab_home, R.id.tab_course, R.id.tab_business, R.id.tab_contacts,
			R.id.tab_welfare, R.id.tab_service };
	/** The buttons of the bar above the fragment, per tab: screens only the main screen starts. */
	private static final int[][] BAR_IDS = { { R.id.iv_main_head }, {}, { R.id.tv_main_publish },
			{ R.id.tv_main_new_message, R.id.tv_main_my_contacts }, {}, {} };
	/**
	 * Set in onCreate. onDestroy clears it only while it still points at this instance, so a newer
	 * main screen created before the old one is destroyed stays reachable.
	 */
	private static ActivityMain running;
	/**
	 * Declared as Object because the service tab holds a platform Fragment and the others hold
	 * support Fragments. showTab and hide branch on instanceof.
	 */
	private Object[] fragments;
	private final TextView[] tabs = new TextView[TAB_IDS.length];
	/**
	 * -1 means no tab is shown yet, so the first showTab hides nothing.
	 */
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		running = this;
		initVariable();
		initView();
		initListener();
		bindData();
	}

	@Override
	protected void onDestroy() {
		if (running == this) {
			running = null;
		}
		super.onDestroy();
	}

	@Override
	public int secondaryAction(int actionflag) {
		return 0;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void initView() {
		for (int i = 0; i < TAB_IDS.length; i++) {
			tabs[i] = (TextView) findViewById(TAB_IDS[i]);
		}
	}

	@Override
	protected void initListener() {
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		for (int[] ids : BAR_IDS) {
			for (int id : ids) {
				// Every tab's bar buttons get the listener here; showTab then makes only the
				// current tab's buttons visible.
				findViewById(id).setOnClickListener(this);
			}
		}
	}

	@Override
	protected void bindData() {
		// Created once and reused on every switch, so each fragment keeps its state while hidden.
		fragments = new Object[] { new FragmentHome(), new FragmentLearn(), new FragmentBusiness(), new FragmentFindContacts(),
				new FragmentWelfare(), new FragmentService() };
		showTab(TAB_HOME);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume, so a "photo" value saved on another screen shows on return. An
		// empty value falls back to the default head picture set in options.
		myImageLoader.displayImage(pref.getString("photo", ""), (ImageView) findViewById(R.id.iv_main_head), options);
	}

	@Override
	public void onClick(View v) {
		// A tab id switches tabs; bar ids fall through to the switch below, and any other id
		// matches nothing.
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				showTab(i);
			}
		}
		switch (v.getId()) {
		case R.id.iv_main_head:
			openActivity(ActivityMine.class);
			break;
		case R.id.tv_main_my_contacts:
			openActivity(MyContactsActivity.class);
			break;
		case R.id.tv_main_new_message:
			openActivity(ActivityMineNewMessage.class);
			break;
		case R.id.tv_main_publish:
			openActivity(ActivityDialogPublish.class);
			break;
		}
	}

	/** Shows the tab's fragment, adding it the first time, and hides the one shown before. */
	public void showTab(int tab) {
		// Re-selecting the current tab returns before any transaction is opened.
		if (tab == currentTab) {
			return;
		}
		// There is one transaction per manager because a single switch may hide on one manager and
		// show on the other. For example, going from home (support) to service (platform) does
		// this.
		android.support.v4.app.FragmentTransaction support = getSupportFragmentManager().beginTransaction();
		android.app.FragmentTransaction platform = getFragmentManager().beginTransaction();
		if (currentTab >= 0) {
			hide(fragments[currentTab], support, platform);
			tabs[currentTab].setSelected(false);
		}
		Object f = fragments[tab];
		if (f instanceof android.support.v4.app.Fragment) {
			android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) f;
			if (fragment.isAdded()) {
				support.show(fragment);
			} else {
				support.add(R.id.fl_content, fragment);
			}
		} else {
			android.app.Fragment fragment = (android.app.Fragment) f;
			if (fragment.isAdded()) {
				platform.show(fragment);
			} else {
				platform.add(R.id.fl_content, fragment);
			}
		}
		// commitAllowingStateLoss lets a switch requested after the state is saved go through
		// instead of throwing. Such a switch may be lost on restore.
		support.commitAllowingStateLoss();
		platform.commitAllowingStateLoss();
		// Running both at once makes isAdded true immediately, so a quick second showTab for the
		// same fragment shows it instead of adding it twice.
		getSupportFragmentManager().executePendingTransactions();
		getFragmentManager().executePendingTransactions();
		tabs[tab].setSelected(true);
		currentTab = tab;
		// Example: on tab 3 the new-message and my-contacts buttons show while head and publish
		// are hidden. On tab 1, with no buttons, the whole bar is hidden below.
		for (int i = 0; i < BAR_IDS.length; i++) {
			for (int id : BAR_IDS[i]) {
				findViewById(id).setVisibility(i == tab ? View.VISIBLE : View.GONE);
			}
		}
		findViewById(R.id.ll_main_bar).setVisibility(BAR_IDS[tab].length > 0 ? View.VISIBLE : View.GONE);
	}

	private void hide(Object f, android.support.v4.app.FragmentTransaction support, android.app.FragmentTransaction platform) {
		if (f instanceof android.support.v4.app.Fragment) {
			support.hide((android.support.v4.app.Fragment) f);
		} else {
			platform.hide((android.app.Fragment) f);
		}
	}

	public void goToCourse() {
		showTab(TAB_COURSE);
	}

	public void goToContacts() {
		showTab(TAB_CONTACTS);
	}

	public void goToWelfare() {
		showTab(TAB_WELFARE);
	}

	public SharedPreferences getPref() {
		return pref;
	}

	/** Closes the running main screen (also when called on an instance that is not on screen). */
	public void clocePage() {
		// Does nothing when no main screen exists.
		if (running != null) {
			running.finish();
		}
	}
}
