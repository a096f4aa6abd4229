/*
 * Wraps Universal Image Loader behind a lazily created manager whose constructor configures the
 * library once. Display methods build options that cache in memory and on disk, decode as RGB_565
 * and optionally round corners. Load methods hand bitmaps to a listener without a view, and
 * loadBitmap blocks until a result is available.
 */
package com.norletor.util.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rd.base.AppContext;
import com.rd.common.LogUtil;

public class ImageLoaderManager {
	
	private static ImageLoaderManager instance;
	/**
	 * The library's own process-wide ImageLoader, so its configuration and caches are shared with
	 * any other code that uses it.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	public static ImageLoaderManager getInstance() {
		if (instance == null) {
			instance = new ImageLoaderManager();
		}
		return instance;
	}

	private ImageLoaderManager() {
		initLoader();
	}
	
	private void initLoader() {
		StringBuilder cacheDir = new StringBuilder();
		cacheDir.append(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		cacheDir.append("/ytw/TempImages/");// 创建缓存图片路径
		// Limits the disk cache to 50 MB, runs loads below normal thread priority, serves the
		// newest queued task first, and keeps only one size of each image in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				AppContext.getAppContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs() // Remove for release app
				.build();
		// If the loader was already initialised elsewhere, this configuration is discarded and the
		// earlier one stays in effect.
		if (!imageLoader.isInited()) {
			imageLoader.init(config);
		}
	}
	
	/**
	 * loadImageSync blocks the calling thread until the image is decoded or fails, returning null
	 * on failure.
	 */
	public Bitmap loadBitmap(String path) {
		return imageLoader.loadImageSync(path);
	}
	
	public void displayWithLoading(String uri, ImageView imageview,final int backgroudResId) {
		displayRounded(uri, imageview, backgroudResId, 0);
	}
	
	/** Same as displayWithLoading. */
	public void displayImage(String uri, ImageView imageview, final int backgroudResId) {
		displayWithLoading(uri, imageview, backgroudResId);
	}
	
	public void displayRounded(String uri,ImageView imageview,final int backgroudResId,int rounded){
		displayWithOptions(uri, imageview, backgroudResId, rounded, null);
	}
		
	public void displayWithOptions(String uri, ImageView imageview, 
			final int backgroudResId, int rounded,
			ImageLoadingListener listener) {
		// A null uri is passed on as an empty string, which the library treats as an empty uri.
		if (uri == null) {
			uri = "";
		}
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// RGB_565 uses two bytes per pixel and drops alpha; no image is set for an empty uri or a
		// failed load.
		builder.showImageOnLoading(backgroudResId)
				.showImageForEmptyUri(null).showImageOnFail(null)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		// The radius is in pixels; only positive values install a RoundedBitmapDisplayer.
		if (rounded > 0) {
			builder.displayer(new RoundedBitmapDisplayer(rounded));
		}
		DisplayImageOptions dpImageOptions = builder.build();
		// Exceptions from displayImage are logged and swallowed, so callers get no signal of
		// failure.
		try {
			if (listener == null) {
				imageLoader.displayImage(uri, imageview, dpImageOptions);
			} else {
				imageLoader.displayImage(uri, imageview, dpImageOptions, listener);
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
	
	/**
	 * Same options as displayWithOptions, but a Drawable is shown while loading, and a null uri is
	 * handed to the library unchanged.
	 */
	public void displayWithDrawable(String uri, ImageView imageview, 
			Drawable backgroudResId, int rounded,
			
			ImageLoadingListener listener) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(backgroudResId)
				.showImageForEmptyUri(null).showImageOnFail(null)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		if (rounded > 0) {
			builder.displayer(new RoundedBitmapDisplayer(rounded));
		}
		DisplayImageOptions dpImageOptions = builder.build();
		try {
			if (listener == null) {
				imageLoader.displayImage(uri, imageview, dpImageOptions);
			} else {
				imageLoader.displayImage(uri, imageview, dpImageOptions, listener);
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
	
	public void loadImage(String path, ImageLoadingListener listener) {
		loadImageRounded(path, listener, 0);
	}
	
	/**
	 * Loads without a target view, so no loading image is set; the bitmap reaches the listener's
	 * callbacks.
	 */
	public void loadImageRounded(String path, ImageLoadingListener listener,int rounded) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(null).showImageOnFail(null)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		if (rounded > 0) {
			builder.displayer(new RoundedBitmapDisplayer(rounded));
		}
		DisplayImageOptions dpImageOptions = builder.build();
		imageLoader.loadImage(path, dpImageOptions, listener);
	}

	public void loadImageCached(String uri,ImageLoadingListener listener,int width,int height) {
		// loadImageSync does a full blocking load, not just a cache lookup; on null the image is
		// requested again asynchronously, otherwise the listener gets onLoadingComplete with a
		// null view.
		Bitmap cached = imageLoader.loadImageSync(uri);
		if(cached == null){
			loadImageRounded(uri, listener, 0);
		}else{
			if (listener != null) {
				listener.onLoadingComplete(uri, null, cached);
			}
		}
	}
	
	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void clearCache() {
		imageLoader.clearDiscCache();
		imageLoader.clearMemoryCache();
	}
}
