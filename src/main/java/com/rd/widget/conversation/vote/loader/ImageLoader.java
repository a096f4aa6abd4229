package com.rd.widget.conversation.vote.loader;

import android.content.Context;

import java.io.File;

/**
 * Holds the on-disk cache folder of the vote grid pictures (the "vote" folder of the app cache).
 */
public class ImageLoader {
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "vote");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}
}
