/*
 * Shows each AgencyList's logo in a grid cell; addUpdata appends more institutions through the
 * base list.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.AgencyList;

import java.util.ArrayList;
import java.util.List;

/**
 * 创投机构: the logos of a venture's institutions in a grid.
 */
public class AdapterInstitutions extends AdapterBase {

	public AdapterInstitutions(Context pContext, List pList) {
		super(pContext, pList);
	}

	/**
	 * Appends through addList, which creates the list if it is null, then refreshes the grid.
	 */
	public void addUpdata(ArrayList<AgencyList> list) {
		addList(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_institution, parent, false);
		}
		// The image view is looked up on every bind, since no holder is kept; each item must be an
		// AgencyList.
		myImageLoader.displayImage(((AgencyList) getList().get(position)).getAgencyImg(),
				(ImageView) convertView.findViewById(R.id.iv_institution), options);
		return convertView;
	}
}
