/*
 * Shows each LearnCommemtInfo as a row with avatar, name, time and text. It inflates a row once
 * and keeps its child views in a Holder stored as the row's tag, so recycled rows skip the
 * lookups.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.LearnCommemtInfo;

import java.util.List;

/**
 * Comments of a course or series: avatar, name, time and text.
 */
public class AdapterComment extends AdapterBase {

	public AdapterComment(Context context, List<LearnCommemtInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder h;
		// A new row is inflated and its lookups cached; a recycled row's tag must be a Holder from
		// this adapter.
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.item_learn_comment, parent, false);
			h = new Holder();
			h.iv_comment_head = (ImageView) view.findViewById(R.id.iv_comment_head);
			h.tv_comment_name = (TextView) view.findViewById(R.id.tv_comment_name);
			h.tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);
			h.tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
			view.setTag(h);
		} else {
			h = (Holder) view.getTag();
		}
		LearnCommemtInfo info = (LearnCommemtInfo) getItem(position);
		// Loaded with the base options, so the default head shows while loading, for an empty URL
		// and on failure.
		myImageLoader.displayImage(info.getUserImg(), h.iv_comment_head, options);
		h.tv_comment_name.setText(info.getTruename());
		h.tv_comment_time.setText(info.getCreateTime());
		h.tv_comment_content.setText(info.getContent());
		return view;
	}

	/**
	 * Static so holders keep no reference to the adapter.
	 */
	private static class Holder {
		ImageView iv_comment_head;
		TextView tv_comment_name, tv_comment_time, tv_comment_content;
	}
}
