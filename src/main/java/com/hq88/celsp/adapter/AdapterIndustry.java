/*
 * Lists industries by name and shows a drill-down icon beside those that have children. getView
 * inflates adapter_industry only for a new row, caches the label and icon in a Holder, and binds
 * the IndustryItem at that position.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.IndustryItem;

import java.util.List;

public class AdapterIndustry extends AdapterBase {

	/**
	 * Overwritten on every getView call, so it holds only the row bound last.
	 */
	private IndustryItem industryIntem;

	public AdapterIndustry(Context pContext, List pList) {
		super(pContext, pList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_industry,null);
			holder.tv_industry_name = (TextView) convertView.findViewById(R.id.tv_industry_name);
			holder.iv_icon_hasdown = (ImageView) convertView.findViewById(R.id.iv_icon_hasdown);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		industryIntem = (IndustryItem) getList().get(position);
		holder.tv_industry_name.setText(industryIntem.getIndustryName());
		// Only the exact string "2" hides the icon; any other value, such as "1", shows it.
		// getHasChirld must be non-null, since equals is called on it.
		if (industryIntem.getHasChirld().equals("2")) {
			holder.iv_icon_hasdown.setVisibility(View.GONE);
		}else{
			holder.iv_icon_hasdown.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private class Holder {
		TextView tv_industry_name;
		ImageView iv_icon_hasdown;
	}
}
