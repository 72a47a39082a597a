/*
 * Shows the avatar of each CapitalMemberUserItem in the list, one image per cell, with no other
 * data bound.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.CapitalMemberUserItem;

import java.util.List;

/**
 * The avatars of a course's viewers in a horizontal strip.
 */
public class HorizpontalListAdapterFordetail extends AdapterBase {

	public HorizpontalListAdapterFordetail(Context context, List<CapitalMemberUserItem> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.item_learn_watcher, parent, false);
		}
		// The row's root view is cast to ImageView, so the layout's root must be one.
		myImageLoader.displayImage(((CapitalMemberUserItem) getItem(position)).getUserImg(), (ImageView) view, options);
		return view;
	}
}
