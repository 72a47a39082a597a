/*
 * Plays a course. bindData shows the wait dialog and fetches the course detail; on success the two
 * tab fragments are built from it and added to one container, the info tab is shown and chapter 0
 * starts. Switching tabs only hides and shows these two fragments. selectChapterByIndex, called
 * here and through SelectChapterListener, swaps the video and tells the info fragment which
 * chapter is playing. A 1004 reply calls secondaryLogin, and secondaryAction fetches the detail
 * again.
 */
package com.hq88.celsp.activity.learn;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.ChapterListInfo;
import com.hq88.celsp.model.LearnCourseListDetail;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A course (extra courseUuid; courseTitle while loading): the video of the chosen chapter above two tabs, the
 * introductions with the chapter list, and the comments.
 */
public class ActivityLearnBossDetail extends ActivityFrame implements SelectChapterListener, View.OnClickListener {
	private String courseUuid;
	private TextView back, tv_title, tv_tab_info, tv_tab_comment;
	private VideoView video_view;
	private LearnCourseListDetail detail;
	/**
	 * Null until the first successful reply; index 0 is the info fragment and 1 the comments
	 * fragment.
	 */
	private Fragment[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		initListener();
		bindData();
	}

	@Override
	public int secondaryAction(int actionflag) {
		// This re-fetch runs without the wait dialog.
		new AsyncCourseDetailTask().execute();
		return 0;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_learn_boss_detail);
		courseUuid = getIntent().getStringExtra("courseUuid");
	}

	@Override
	protected void initView() {
		back = (TextView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_tab_info = (TextView) findViewById(R.id.tv_tab_info);
		tv_tab_comment = (TextView) findViewById(R.id.tv_tab_comment);
		video_view = (VideoView) findViewById(R.id.video_view);
		tv_title.setText(getIntent().getStringExtra("courseTitle"));
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
		tv_tab_info.setOnClickListener(this);
		tv_tab_comment.setOnClickListener(this);
		// The MediaController adds play, pause and seek controls to the video.
		video_view.setMediaController(new MediaController(this));
	}

	@Override
	protected void bindData() {
		dialog = createLoadingDialog(this, getString(R.string.dialog_wait));
		dialog.show();
		new AsyncCourseDetailTask().execute();
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (tabs != null) {
			// Tab taps are ignored until the fragments exist. Any view other than the info tab
			// that reaches here is the comments tab.
			showTab(v == tv_tab_info ? 0 : 1);
		}
	}

	private void showTab(int index) {
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			if (i == index) {
				ft.show(tabs[i]);
			} else {
				ft.hide(tabs[i]);
			}
		}
		// Allows the switch even after the activity state has been saved.
		ft.commitAllowingStateLoss();
		tv_tab_info.setSelected(index == 0);
		tv_tab_comment.setSelected(index == 1);
	}

	/** Plays the chapter and marks it in the chapter list. */
	@Override
	public void selectChapterByIndex(int index) {
		List<ChapterListInfo> chapters = detail.getChapterList();
		// A negative index, a missing list, or an index past the end does nothing, so a course
		// with no chapters shows no video.
		if (index < 0 || chapters == null || index >= chapters.size()) {
			return;
		}
		video_view.setVideoURI(Uri.parse(chapters.get(index).getVideoPath()));
		video_view.start();
		((ChapterToActivityListener) tabs[0]).playOneChapter(index);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses playback while the screen is not in front.
		video_view.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the video's player and closes the wait dialog if it is still showing.
		video_view.stopPlayback();
		hidDialog();
	}

	private final class AsyncCourseDetailTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				paramsPairs.add(new BasicNameValuePair("uuid", pref.getString("uuid", "")));
				paramsPairs.add(new BasicNameValuePair("ticket", pref.getString("ticket", "")));
				paramsPairs.add(new BasicNameValuePair("courseUuid", courseUuid));
				return SimpleClient.doPost(AppCelsp.getInstance().getApiHead() + getString(R.string.course_courseDetail), paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			hidDialog();
			// With no reply, or a reply that arrives after the screen began finishing, it shows
			// the can-not-service message and does nothing more.
			if (result == null || isFinishing()) {
				showMsg(R.string.can_not_service);
				return;
			}
			LearnCourseListDetail info = JsonUtil.parseBossCourseDetailJson(result);
			if (info.getCode() == 1000) {
				detail = info;
				tabs = new Fragment[] { FragmentLearnBossdetailInfo.newInstance(detail), FragementLearnBossDetailComment.newInstance(courseUuid) };
				android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				for (Fragment f : tabs) {
					// Both fragments go into the same container, and showTab then hides whichever
					// is not chosen.
					ft.add(R.id.fl_learn_detail, f);
				}
				ft.commitAllowingStateLoss();
				// Tab 0 is set up before chapter 0 plays, because selectChapterByIndex calls into
				// tabs[0].
				showTab(0);
				selectChapterByIndex(0);
			} else if (info.getCode() == 1004) {
				secondaryLogin(1);
			} else {
				showMsg(info.getMessage());
			}
		}
	}
}
