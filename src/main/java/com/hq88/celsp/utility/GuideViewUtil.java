/*
 * Overlays a click-through tutorial on an activity's content view: four full-screen images shown
 * one at a time, then a guide layout whose top area closes it and whose bottom area closes it and
 * opens the login or connections-image screen. A RelativeLayout given through
 * setRelativeLayoutView beforehand is made clickable again whenever the guide layout closes.
 */
package com.hq88.celsp.utility;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.mine.ActivityMineConnectionsImage;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.app.AppCelsp;

public class GuideViewUtil {

	private Activity mActivity;
	private RelativeLayout rl_base_service;

	public GuideViewUtil(Activity activity) {
		mActivity = activity;
	}

	public View getDeCorView() {
		return mActivity.getWindow().getDecorView();
	}

	public View getRootView() {
		return mActivity.findViewById(android.R.id.content);
	}

	public void setRelativeLayoutView(RelativeLayout rl){
		this.rl_base_service=rl;
	}
	
	private ImageView[] mImageView;

	public void setGuideView() {
		View root = getRootView();
		if (root != null) {
			// Assumes the content root is a FrameLayout, which lets the overlays stack full-screen
			// above the activity's views.
			final FrameLayout frameLayout = (FrameLayout) root;
			 FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
			 // Inflated without a parent, so its layout params are set by hand before it is added.
			 final View guideView=  mActivity.getLayoutInflater().inflate(R.layout.contact_guide_view, null);
			 	guideView.setLayoutParams(mLayoutParams);
			    LinearLayout top = (LinearLayout) guideView.findViewById(R.id.top);
				LinearLayout bottom = (LinearLayout) guideView.findViewById(R.id.bottom);
				top.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						frameLayout.removeView(guideView);
						if(rl_base_service!=null)
						rl_base_service.setClickable(true);
					}
				});
				bottom.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						if(rl_base_service!=null)
						rl_base_service.setClickable(true);
						// Tourist sessions go to login instead; the overlay is removed after
						// starting either activity.
						if(AppCelsp.getInstance().isTourist()){
							Intent intent = new Intent();
							intent.setClass(mActivity,ActivityLogin.class);
							mActivity.startActivity(intent);
						}else{
							Intent intent = new Intent();
							intent.setClass(mActivity,ActivityMineConnectionsImage.class);
							mActivity.startActivity(intent);
						}
						frameLayout.removeView(guideView);
					}
				});
				
		int[] imageId = { R.drawable.guideview, R.drawable.guideview1,
				R.drawable.guideview2, R.drawable.guideview3 };
		 mImageView = new ImageView[imageId.length];

		for (int i = 0; i < mImageView.length; i++) {
			// Indices are copied into finals so each listener keeps its own step; nextPosition is
			// only read while position is below the last index.
			final int position=i;
			final int nextPosition=i+1;
			mImageView[i] = new ImageView(mActivity);
			mImageView[i].setImageResource(imageId[i]);
			mImageView[i].setScaleType(ImageView.ScaleType.FIT_XY);
			mImageView[i].setLayoutParams(mLayoutParams);
			mImageView[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// show the next guide image; after the last one show the guide view
					if(position<3){
						frameLayout.removeView(mImageView[position]);
						frameLayout.addView(mImageView[nextPosition]);
					}else{
						frameLayout.removeView(mImageView[position]);
						frameLayout.addView(guideView);
					}
				}
			});
			
		}
		// Only the first image is attached now; each later one is added by its predecessor's click
		// listener.
		frameLayout.addView(mImageView[0]);

		}
	}

	public void CancleGuideView() {
		FrameLayout frameLayout = (FrameLayout) getRootView();
	}

}
