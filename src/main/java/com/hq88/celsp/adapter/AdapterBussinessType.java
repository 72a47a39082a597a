/*
 * Renders each business type in the list as one text cell, styled by its selected flag. getView
 * inflates adapter_service_type only for a new row, keeps its TextView in a Holder stored in the
 * row's tag, and reads the row's data through info(position), which a subclass can override. A row
 * whose name is the literal "更多..." always gets blue text.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.BussinesTypeInfo;

import java.util.List;

public class AdapterBussinessType extends AdapterBase
{

	/**
	 * Overwritten on every getView call, so it holds only the row bound last.
	 */
	private BussinesTypeInfo bussinessInfo;

	public AdapterBussinessType(Context pContext, List pList) {
		super(pContext, pList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null)
		{
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_service_type, null);
			holder.typeName = (TextView)convertView.findViewById(R.id.tv_type_name);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		// The type name must be non-null, because equals is called on it below.
		bussinessInfo = info(position);
		holder.typeName.setText(bussinessInfo.getBusinessTypeName());
		if(bussinessInfo.isSelected()){
			holder.typeName.setBackgroundResource(R.drawable.service_bg_type_click_true);
			holder.typeName.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			holder.typeName.setBackgroundResource(R.drawable.service_bg_type_click_fale);
			holder.typeName.setTextColor(mContext.getResources().getColor(R.color.learn_title_text_color));
		}
		//选择更多颜色不同
		if(bussinessInfo.getBusinessTypeName().equals("更多...")){
			// Runs after the selection branch, so it replaces only the text color; the background
			// still follows isSelected().
			holder.typeName.setTextColor(mContext.getResources().getColor(R.color.all_title_background_color_blue));
		}
		return convertView;
	}
	/** The row's type; AdapterServiceType shows service types through it. */
	protected BussinesTypeInfo info(int position) {
		return (BussinesTypeInfo) getList().get(position);
	}

	public class Holder{
		TextView typeName;
	}

}
