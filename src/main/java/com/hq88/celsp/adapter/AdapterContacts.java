/*
 * Lays out contacts as fixed-width cells with a round avatar, true name and position. The
 * constructor reads the screen width once and builds the image options. getView inflates
 * activity_contacts_image against the parent, narrows each new cell's Line_long container to a
 * third of that width, and caches the views in a ViewHolder. addUpdata appends ContactsList items
 * and refreshes.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.ContactsList;
import com.hq88.celsp.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class AdapterContacts extends AdapterBase {

	/**
	 * Hides the inherited context field; both hold the context given to the constructor.
	 */
	private Context mContext;
	/**
	 * Screen width in pixels, read once at construction; this instance never updates it.
	 */
	private int width;
	
	public AdapterContacts(Context pContext, List pList) {
		super(pContext, pList);
		mContext = pContext;
		WindowManager wm = (WindowManager) pContext
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();

		// Fills the inherited options field with head_default_big placeholders, memory and disk
		// caching, and RGB_565 decoding at an integer sample size.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_default_big)
				.showImageOnFail(R.drawable.head_default_big)
				.showImageOnLoading(R.drawable.head_default_big)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	public void addUpdata(ArrayList<ContactsList> list) {
		addList(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Returns 0 for a null list, so the view shows no cells.
		return getList() == null ? 0 : getList().size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with attachToRoot false builds the root's XML layout params for that
			// parent without adding the view to it yet.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_contacts_image, parent,false);
			holder.contact_head_image=(CircleImageView)convertView.findViewById(R.id.contact_head_image);
			holder.tv_contacts_name=(TextView)convertView.findViewById(R.id.tv_contacts_name);
			holder.tv_contacts_postion=(TextView)convertView.findViewById(R.id.tv_contacts_postion);
			holder.Line_long=(LinearLayout)convertView.findViewById(R.id.Line_long);
			ViewGroup.LayoutParams lp = holder.Line_long.getLayoutParams();
			// Set only when a cell is inflated, and recycled cells keep it; on a 1080-pixel screen
			// each cell is 360 pixels wide.
			lp.width = width / 3;//每项宽度为屏幕宽度的三分之一
			holder.Line_long.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();	
		}

		ContactsList listItem = (ContactsList) getList().get(position);
		
		// A null path skips the load, so a recycled cell keeps the last avatar it showed.
		if (listItem.getImagePath() != null) {
			 myImageLoader.displayImage(listItem.getImagePath(), holder.contact_head_image, options);
		}
		
		holder.tv_contacts_name.setText(listItem.getTruename());
		holder.tv_contacts_postion.setText(listItem.getPosition());
		
		return convertView;
	}

	class ViewHolder
	{
		public CircleImageView contact_head_image;
		public TextView tv_contacts_name;
		public TextView tv_contacts_postion;
		public LinearLayout Line_long;
	}

}
