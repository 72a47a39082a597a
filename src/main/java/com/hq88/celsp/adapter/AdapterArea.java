/*
 * Binds each AreaItem in the list to a reused row that shows the area name and, when the item
 * reports children, a drop-down icon.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.AreaItem;

import java.util.List;

public class AdapterArea extends AdapterBase {

	public AdapterArea(Context pContext, List pList) {
		super(pContext, pList);
	}

	private class Holder {
		TextView tv_area_name;
		ImageView iv_icon_hasdown;
	}

	/**
	 * Holds the item of the row bound last; getView overwrites it on every call.
	 */
	private AreaItem areaItem;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is recycled, and its Holder is kept as the view's tag,
		// so findViewById runs once per row view.
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_area, null);
			holder.tv_area_name = (TextView) convertView
					.findViewById(R.id.tv_area_name);
			holder.iv_icon_hasdown = (ImageView) convertView
					.findViewById(R.id.iv_icon_hasdown);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		areaItem = (AreaItem) getList().get(position);
		holder.tv_area_name.setText(areaItem.getAreaName());
		// Only the exact string "1" shows the icon; "0", "" or any other value hides it, and
		// getHasChirld must not return null because equals is called on its result.
		if (areaItem.getHasChirld().equals("1")) {
			holder.iv_icon_hasdown.setVisibility(View.VISIBLE);
		} else {
			holder.iv_icon_hasdown.setVisibility(View.GONE);
		}
		return convertView;
	}
}
