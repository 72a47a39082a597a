/*
 * Lists the chapters of one course and highlights one of them as selected, using a play icon, a
 * title colour and the selected state. The highlighted index comes from setSelectedPosition and is
 * compared with each row's position in getView. Rows reuse recycled views through a Holder kept in
 * the tag.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.ChapterListInfo;

import java.util.List;

public class AdapterLearnBossChapter extends AdapterBase {

	/**
	 * Starts at 0, so the first chapter is highlighted before any selection is made.
	 */
	private int selectedPosition = 0;

	public AdapterLearnBossChapter(Context context, List list) {
		super(context, list);

	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		Holder h = null;
		if (view == null) {
			h = new Holder();
			view = mLayoutInflater.inflate(R.layout.item_learn_boss_detail_list,
					null);
			h.img_play_start = (ImageView)view.findViewById(R.id.img_learn_boss_list);
			h.txt_play_title = (TextView)view.findViewById(R.id.txt_learn_boss_title);
			h.txt_play_time = (TextView)view.findViewById(R.id.txt_learn_boss_time);
			view.setTag(h);
		}
		else
		{
			h = (Holder)view.getTag();
		}
		ChapterListInfo bean = (ChapterListInfo)getList().get(position);
		if(bean!=null)
		{
			// Both branches set the icon, the colour and the selected state, because a recycled
			// view may still carry the other state from an earlier row.
			if(selectedPosition == position)
			{
				view.setSelected(true);
				h.img_play_start.setImageDrawable(mContext.getResources().getDrawable(R.drawable.play_select));
				h.txt_play_title.setTextColor(mContext.getResources().getColor(R.color.blue_80));
				h.txt_play_title.setText(bean.getChapterName());
				h.txt_play_time.setText(bean.getChapterTimeLength());
			}
			else
			{
				view.setSelected(false);
				h.img_play_start.setImageDrawable(mContext.getResources().getDrawable(R.drawable.play_noselect));
				h.txt_play_title.setTextColor(mContext.getResources().getColor(R.color.other_data_item_title));
				h.txt_play_title.setText(bean.getChapterName());
				h.txt_play_time.setText(bean.getChapterTimeLength());		
			}
		}
		return view;
	}
	/**
	 * Only stores the index. The list shows the change once its rows are bound again, for example
	 * after the caller calls notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position)
	{
		selectedPosition = position;
	}
	private class Holder {
		ImageView img_play_start;
		TextView txt_play_title;
		TextView txt_play_time;

	}

}
