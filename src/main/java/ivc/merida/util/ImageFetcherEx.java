package ivc.merida.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.soldarix.lib.image.lazy_loading.ImageCache;
import com.welsavex.lib.network.util.HttpDownloader;

/**
 * Loads images from URLs into ImageViews off the UI thread: memory cache first, then the disk
 * cache, then the network. Bitmaps are decoded at about the size given to the constructor.
 */
public class ImageFetcherEx {

	private ImageCache mImageCache;
	private int mImageWidth;
	private int mImageHeight;
	private boolean mExitTasksEarly = false;
	private boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();

	public ImageFetcherEx(Context context, int width, int height, String cacheDir) {
		mImageWidth = width;
		mImageHeight = height;
		// A cache of the default size until addImageCache gives the caller's parameters.
		mImageCache = new ImageCache(new ImageCache.ImageCacheParams(context, cacheDir));
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		// Memory entries of the previous cache are not carried over.
		mImageCache = new ImageCache(cacheParams);
	}

	public void loadImage(String url, ImageView imageView) {
		if (url == null) {
			return;
		}
		// The tag is set before the load starts, so onPostExecute can tell whether the view still
		// wants this URL.
		imageView.setTag(url);
		Bitmap bitmap = mImageCache.getBitmapFromMemCache(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// The thread pool lets several images load in parallel.
			new BitmapWorkerTask(url, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		// Unpausing wakes any tasks waiting on the lock, so they can see the exit flag and return.
		setPauseWork(false);
	}

	/**
	 * While paused, loaders wait before they fetch, e.g. during a fling.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				// notifyAll wakes every waiting task, and only when work resumes.
				mPauseWorkLock.notifyAll();
			}
		}
	}

	/**
	 * Disk entries are written as they arrive, so there is nothing left to write here.
	 */
	public void flushCache() {
	}

	public void closeCache() {
		mImageCache.clearMemCache();
	}

	private Bitmap decodeSampledBitmap(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size, not the pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sampleSize = 1;
		// Halving stops before either side would drop below the target. Example: 2000x1500 with a
		// target of 400x300 gives 4, decoded at 500x375.
		while (options.outWidth / (sampleSize * 2) >= mImageWidth
				&& options.outHeight / (sampleSize * 2) >= mImageHeight) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private String mUrl;
		private ImageView mImageView;

		BitmapWorkerTask(String url, ImageView imageView) {
			mUrl = url;
			mImageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			synchronized (mPauseWorkLock) {
				// The wait sits in a loop to re-check the flag after a spurious wake. A cancelled
				// task stops waiting.
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}
			// This is checked after the pause, so tasks released by setExitTasksEarly(true) quit
			// here.
			if (mExitTasksEarly) {
				return null;
			}
			byte[] data = mImageCache.getBytesFromDiskCache(mUrl);
			if (data == null) {
				data = HttpDownloader.downloadByteDataStatic(mUrl);
				// A null download writes nothing to disk and gives a null bitmap.
				mImageCache.addBytesToDiskCache(mUrl, data);
			}
			Bitmap bitmap = data == null ? null : decodeSampledBitmap(data);
			// A null bitmap is not stored.
			mImageCache.addBitmapToMemCache(mUrl, bitmap);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The view may have been given another URL meanwhile.
			if (bitmap != null && !mExitTasksEarly && mUrl.equals(mImageView.getTag())) {
				mImageView.setImageBitmap(bitmap);
			}
		}
	}
}
