/*
 * Shows an image from a URL in an ImageView through the Universal Image Loader singleton,
 * initialising it with the default configuration on first use. One placeholder covers loading, an
 * empty URL and failure, and the image is cached in memory and on disk.
 */
package com.belvitra.assistant.imageLoader;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 网络图片显示 (Universal Image Loader): the placeholder while loading and on failure, corners
 * rounded by roundPixels (360 makes a photo round).
 */
public class ImageDisplayer {

	/**
	 * Synchronized so two first calls cannot both run init. The application context keeps the
	 * loader from holding on to an activity.
	 */
	private static synchronized ImageLoader loader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return loader;
	}

	public void normalLoad(Context context, ImageView imageView, String url, int roundPixels, int placeholderRes) {
		// Options are rebuilt on each call. roundPixels is passed to RoundedBitmapDisplayer as the
		// corner radius in pixels.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(placeholderRes)
				.showImageForEmptyUri(placeholderRes).showImageOnFail(placeholderRes).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(roundPixels)).build();
		loader(context).displayImage(url, imageView, options);
	}
}
