package com.hq88.celsp.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

import com.hq88.celsp.utility.SimpleClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads pictures by URL off the main thread, through a memory cache and a file cache.
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		/** On the main thread; bitmap is null when the picture could not be had. */
		void imageLoaded(Bitmap bitmap, String url);
	}

	private final LruCache<String, Bitmap> memCache;
	private final File fileCache;

	public AsyncImageLoader(Context context, LruCache<String, Bitmap> memCache, File fileCache) {
		this.memCache = memCache;
		this.fileCache = fileCache;
	}

	/** The picture when it is in memory; otherwise null, and callback gets it once loaded. */
	public Bitmap loadBitmap(final String url, final ImageCallback callback) {
		Bitmap cached = url == null ? null : memCache.get(url);
		if (cached != null || url == null) {
			return cached;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				File file = new File(fileCache, Integer.toHexString(url.hashCode()));
				try {
					if (!file.exists()) {
						download(url, file);
					}
					return BitmapFactory.decodeFile(file.getPath());
				} catch (Exception e) {
					file.delete();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					memCache.put(url, bitmap);
				}
				callback.imageLoaded(bitmap, url);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return null;
	}

	private static void download(String url, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(30000);
		File part = new File(file.getPath() + ".part");
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(part);
		try {
			SimpleClient.copy(in, out);
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		part.renameTo(file);
	}
}
