/*
 * Shows the pictures of one album in a grid and records the tapped one as the picture for a slot.
 * The list arrives as a serializable extra under ActivityMyGallery.EXTRA_IMAGE_LIST and the slot
 * name as the "tag" extra. A tap rewrites the shared Bimp.drr so that it holds one entry for that
 * tag, then returns result code 100 and closes.
 */
package com.hq88.celsp.certification.cache;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.hq88.celsp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * The pictures of one album; the tapped one becomes the certification form's picture for the slot tag.
 */
public class ActivityMyGallerySelector extends Activity {
	private List<ImageItem> dataList;
	private String tag;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(ActivityMyGallery.EXTRA_IMAGE_LIST);
		tag = getIntent().getStringExtra("tag");
		findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new BaseAdapter() {
			public int getCount() {
				// A missing extra leaves dataList null; a count of 0 then shows an empty grid.
				return dataList == null ? 0 : dataList.size();
			}

			public Object getItem(int position) {
				return dataList.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_mypage_bussiness_image, parent, false);
				}
				ImageLoader.getInstance().displayImage("file://" + dataList.get(position).thumbnailPath, (ImageView) convertView);
				return convertView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Walking backward keeps indexes valid while removing, and every map holding the
				// tag goes, so a repeat pick replaces. For example, drr [{a}, {b}, {a}] with tag a
				// becomes [{b}], then {a: new path} is added.
				for (int i = Bimp.drr.size() - 1; i >= 0; i--) {
					if (Bimp.drr.get(i).containsKey(tag)) {
						Bimp.drr.remove(i);
					}
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(tag, dataList.get(position).imagePath);
				Bimp.drr.add(map);
				// The chosen path reaches the caller through Bimp.drr, not through the result
				// Intent.
				setResult(100);
				finish();
			}
		});
	}
}
