/*
 * Gives every entry of its list the same empty-comment row; the strings themselves are never read,
 * only their count.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;

import java.util.List;

/**
 * The "no comments yet" row, once per list item.
 */
public class AdapterCommemtEmpty extends AdapterBase {

	public AdapterCommemtEmpty(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is returned as is, since nothing in it depends on the position.
		return view != null ? view : mLayoutInflater.inflate(R.layout.item_learn_comment_empty, parent, false);
	}
}
