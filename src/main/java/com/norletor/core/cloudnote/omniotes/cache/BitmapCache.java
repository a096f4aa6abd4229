package com.norletor.core.cloudnote.omniotes.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * Cache of decoded bitmaps: an in-memory LRU part and a folder on disk. A memory size of 0 takes
 * an eighth of the VM's memory; a disk size of 0 leaves the folder unbounded.
 */
public class BitmapCache {

	private final LruCache<String, Bitmap> memoryCache;
	private final File diskDir;
	private final long diskSizeBytes;

	public BitmapCache(Context context, int memorySizeBytes, int diskSizeBytes, File diskDir) {
		int memory = memorySizeBytes > 0 ? memorySizeBytes : (int) (Runtime.getRuntime().maxMemory() / 8);
		this.memoryCache = new LruCache<String, Bitmap>(memory) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		this.diskSizeBytes = diskSizeBytes;
		this.diskDir = diskDir != null ? new File(diskDir, "bitmaps") : null;
		if (this.diskDir != null && !this.diskDir.exists()) {
			this.diskDir.mkdirs();
		}
	}
}
