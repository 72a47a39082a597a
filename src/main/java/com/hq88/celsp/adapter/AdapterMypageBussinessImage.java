/*
 * Shows each BussinessListImgPathInfo's small image as a thumbnail. Every thumbnail opens
 * ActivityMyPageBussiness for the same member, objectiveUuid, whichever is tapped.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.mine.ActivityMyPageBussiness;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.BussinessListImgPathInfo;

import java.util.List;

/**
 * Thumbnails of a member's latest business posts on the member page; a tap opens all the posts.
 */
public class AdapterMypageBussinessImage extends AdapterBase {
	/**
	 * The member whose posts open on any tap; it is fixed at construction.
	 */
	private String objectiveUuid;

	public AdapterMypageBussinessImage(Context pContext, List pList, String objectiveUuid) {
		super(pContext, pList);
		this.objectiveUuid = objectiveUuid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_mypage_bussiness_image, parent, false);
		}
		BussinessListImgPathInfo info = (BussinessListImgPathInfo) getList().get(position);
		// The inflated row's root is cast to ImageView, so the layout's root must be one.
		myImageLoader.displayImage(info.getMinImg(), (ImageView) convertView, options);
		// A new listener replaces the previous one on each bind; the position is not used, so all
		// thumbnails open the same screen.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityMyPageBussiness.class);
				intent.putExtra("objectiveUuid", objectiveUuid);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
