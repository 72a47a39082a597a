/*
 * Shows a course's introduction, its teacher's introduction and its chapter list, all taken from a
 * LearnCourseListDetail passed in through the fragment's arguments. newInstance stores the detail
 * under the key "info", onCreate reads it back, and onCreateView inflates the layout and fills the
 * views only when a detail is present. Chapter taps go to the host activity, and the host calls
 * playOneChapter or notifyData to move the highlight or redraw the list.
 */
package com.hq88.celsp.activity.learn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.FragmentBase;
import com.hq88.celsp.adapter.AdapterLearnBossChapter;
import com.hq88.celsp.model.LearnCourseListDetail;
import com.hq88.celsp.view.NoScrollListView;

public class FragmentLearnBossdetailInfo extends FragmentBase implements ChapterToActivityListener {

	/**
	 * Being static, one value is shared by every instance of this fragment; onCreate overwrites it
	 * only when arguments exist, so a fragment created without arguments shows whatever detail was
	 * set last.
	 */
	private static LearnCourseListDetail detail; // 当前操作的课程
	private NoScrollListView list_play; // 章节列表
	private TextView txt_course_explain; // 课程介绍
	private TextView txt_course_teacher; // 讲师介绍
	private AdapterLearnBossChapter adapter_detail_list;

	public static FragmentLearnBossdetailInfo newInstance(LearnCourseListDetail detail) {
		FragmentLearnBossdetailInfo tabFragment = new FragmentLearnBossdetailInfo();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", detail);
		tabFragment.setArguments(bundle);
		return tabFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			detail = (LearnCourseListDetail) getArguments().getSerializable("info");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_learn_boss_detail_info, null);
		initView(view);
		return view;
	}

	/**
	 * 初始化view，所有的自定义控件都要初始化这里
	 * @param v
	 */
	private void initView(View v) {

		list_play = (NoScrollListView) v.findViewById(R.id.lv_activity_boss_item);
		txt_course_explain = (TextView) v.findViewById(R.id.txt_learn_boss_datail_explain);
		txt_course_teacher  = (TextView) v.findViewById(R.id.txt_learn_boss_datail_teacher);
		if (detail!=null) {
			initData();
		}
	}
	/**
	 * 初始化数据（只在这个Fragment自己调用）
	 */
	private void initData() {
		txt_course_explain.setText(detail.getCourseIntroduce());
		txt_course_teacher.setText(detail.getTeacherIntroduce());
		// The adapter is created only here, so it stays null when no detail was available;
		// playOneChapter and notifyData check for that before using it.
		adapter_detail_list = new AdapterLearnBossChapter(getActivity(), detail.getChapterList());
		list_play.setAdapter(adapter_detail_list);
		// The handler casts the host to ActivityLearnBossDetail, so this fragment must be shown
		// inside that activity; the tapped position is passed on unchanged as the chapter index.
		list_play.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((ActivityLearnBossDetail) getActivity()).selectChapterByIndex(position);
			}
		});
	}

	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	@Override
	public void playOneChapter(int videoIndex) {
		if (adapter_detail_list != null) {
			adapter_detail_list.setSelectedPosition(videoIndex);
			adapter_detail_list.notifyDataSetChanged();
		}
	}

	@Override
	public void notifyData() {
		if (adapter_detail_list != null) {
			adapter_detail_list.notifyDataSetChanged();
		}
	}
}
