/*
 * Queries MediaStore for external images and groups them into ImageBucket entries by bucket
 * display name, in first-seen order through a LinkedHashMap. getHelper lazily creates one shared
 * instance, and init must be called with a Context before the first getImagesBucketList, or
 * resolver is still null.
 */
package com.hq88.celsp.certification.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from MediaStore and groups them into albums.
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver resolver;
	private final LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
	/**
	 * Set only after a cursor is read, so a null cursor leaves it false and the next call queries
	 * again.
	 */
	private boolean built = false;

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		resolver = context.getContentResolver();
	}

	/** The albums, read once; refresh reads them again. */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !built) {
			// Clearing first keeps a re-read from adding items and counts on top of the old
			// buckets.
			buckets.clear();
			Cursor cur = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					// Index 2 is BUCKET_DISPLAY_NAME in the projection order _ID, DATA,
					// BUCKET_DISPLAY_NAME.
					ImageBucket bucket = buckets.get(cur.getString(2));
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cur.getString(2);
						bucket.imageList = new ArrayList<ImageItem>();
						buckets.put(bucket.bucketName, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = cur.getString(0);
					item.imagePath = cur.getString(1);
					// No separate thumbnail is looked up; the full picture path serves for both.
					item.thumbnailPath = item.imagePath;
					bucket.imageList.add(item);
					bucket.count++;
				}
				cur.close();
				built = true;
			}
		}
		// A new list each call, so callers may reorder it; the ImageBucket objects inside are
		// shared with the cache.
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
