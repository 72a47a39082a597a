/*
 * Fills one cell per album with its name, its count field and its first picture, loaded from a
 * local file through the universal image loader. An album with a null or empty picture list shows
 * the static ActivityMyGallery.bimap instead. A null album list gives zero cells.
 */
package com.hq88.celsp.certification.cache;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One cell per album: its first picture, name and picture count.
 */
public class ImageBucketAdapter extends BaseAdapter {
	private Activity act;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		dataList = list;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = act.getLayoutInflater().inflate(R.layout.item_image_bucket, parent, false);
		}
		ImageBucket bucket = dataList.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(bucket.count));
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		// Both branches set the image because a reused convertView may still show another album's
		// picture.
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).thumbnailPath, image);
		} else {
			// The shared bitmap is shown as it stands; this adapter never loads or checks it.
			image.setImageBitmap(ActivityMyGallery.bimap);
		}
		return convertView;
	}
}
