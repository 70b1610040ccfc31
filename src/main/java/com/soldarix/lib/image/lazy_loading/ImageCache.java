package com.soldarix.lib.image.lazy_loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.soldarix.lib.sdcard.file.FileUtils;
import com.welsavex.lib.util.Log;
import com.welsavex.lib.util.MD5Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Two-level image cache: decoded bitmaps in memory, sized as a share of the heap, and the
 * downloaded bytes as files in a folder of the app's cache.
 */
public class ImageCache {
	private static final String TAG = "ImageCache";

	private LruCache<String, Bitmap> mMemoryCache;
	private File mDiskCacheDir;

	public ImageCache(ImageCacheParams params) {
		mDiskCacheDir = params.diskCacheDir;
		// The limit and each entry's size share one unit, kilobytes. A bitmap under 1 KB still
		// counts as 1, so no entry weighs zero.
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sized in kilobytes, like memCacheSize.
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public void addBitmapToMemCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * Returns the cached bytes for the key, or null when the disk cache has none.
	 */
	public byte[] getBytesFromDiskCache(String key) {
		File file = getDiskCacheFile(key);
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from the file length. read may return fewer bytes than asked, so
			// the loop repeats until the buffer is full or the stream ends.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return data;
		} catch (Exception e) {
			// Any read error is reported as a miss.
			Log.printStackTrace(e);
			return null;
		} finally {
			// This runs on every return path, including after an exception.
			FileUtils.closeStreamSilently(in, null);
		}
	}

	public void addBytesToDiskCache(String key, byte[] data) {
		if (key != null && data != null) {
			FileUtils.saveFile(new ByteArrayInputStream(data), getDiskCacheFile(key).getAbsolutePath());
		}
	}

	public void clearMemCache() {
		Log.d(TAG, "clearMemCache");
		mMemoryCache.evictAll();
	}

	private File getDiskCacheFile(String key) {
		// The key never names the file directly. The name is MD5Utils.encodeMD5(key) inside the
		// cache folder.
		return new File(mDiskCacheDir, MD5Utils.encodeMD5(key));
	}

	public static class ImageCacheParams {
		/** Memory cache size in kilobytes. */
		public int memCacheSize = 1024 * 5;
		public File diskCacheDir;

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}

		/**
		 * Sets the memory cache to this share of the app's heap, e.g. 0.25f for a quarter.
		 */
		public void setMemCacheSizePercent(float percent) {
			// Example: a maxMemory of 67108864 bytes at 0.25f gives 16777216 / 1024 = 16384 KB.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}
}
