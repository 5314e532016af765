/*
 * Caches drawables per URL behind soft references. On a cache hit it calls the callback at once on
 * the caller's thread and returns the drawable. On a miss it starts a thread that fetches over
 * HTTP, then posts to the main looper to cache any non-null result and call back, and it returns
 * null right away. Failed loads are not cached, so the next request retries.
 */
package com.td.lenovo.packages.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads images on a worker thread and hands them to the callback on the main thread.
 */
public class AsyncImageLoaderAnother {
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl);
	}

	public Drawable loadDrawable(final String imageUrl, final ImageView imageView, final ImageCallback imageCallback) {
		SoftReference<Drawable> ref = imageCache.get(imageUrl);
		if (ref != null && ref.get() != null) {
			imageCallback.imageLoaded(ref.get(), imageView, imageUrl);
			return ref.get();
		}
		new Thread() {
			public void run() {
				// Two misses for the same URL each start their own fetch; both callbacks run, and
				// the later result replaces the earlier cache entry.
				final Drawable drawable = loadImageFromUrl(imageUrl);
				handler.post(new Runnable() {
					public void run() {
						if (drawable != null) {
							imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
						}
						imageCallback.imageLoaded(drawable, imageView, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	private static Drawable loadImageFromUrl(String imageUrl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			InputStream in = conn.getInputStream();
			try {
				return Drawable.createFromStream(in, imageUrl);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
