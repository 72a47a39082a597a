package com.hq88.celsp.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.io.File;

/**
 * The caches of the photo viewer: decoded pictures in memory (an eighth of the heap) and downloaded
 * files in the app's cache folder "placard".
 */
public class ImageCacheManager {
	private final LruCache<String, Bitmap> memoryCache;
	private final File placardFileCache;

	public ImageCacheManager(Context context) {
		memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		placardFileCache = new File(context.getCacheDir(), "placard");
		placardFileCache.mkdirs();
	}

	public LruCache<String, Bitmap> getMemoryCache() {
		return memoryCache;
	}

	public File getPlacardFileCache() {
		return placardFileCache;
	}
}
