// Stand-in for xUtils 2's BitmapUtils, written from this app's callers: loads an image from an
// http(s) URL or a local file path into an ImageView, decoding off the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.util.LogUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Nothing is cached: each display reads and decodes its image again. When a view is given a new
 * uri before the previous one has loaded (a recycled list row), only the latest is shown.
 */
public class BitmapUtils {
	private static final int TIMEOUT = 15 * 1000;

	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "BitmapUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * The uri last asked for each view; only touched on the main thread.
	 */
	private final WeakHashMap<ImageView, String> requested = new WeakHashMap<ImageView, String>();

	public BitmapUtils(Context context) {
	}

	/**
	 * Called on the main thread. The image is decoded no larger than config's max size, with its
	 * bitmap config; config may be null. The view is updated on the main thread through a
	 * DefaultBitmapLoadCallBack.
	 */
	public void display(final ImageView container, final String uri, BitmapDisplayConfig config) {
		final BitmapDisplayConfig displayConfig = config == null ? new BitmapDisplayConfig() : config;
		final DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>();
		final Handler handler = new Handler(Looper.getMainLooper());
		requested.put(container, uri);
		if (TextUtils.isEmpty(uri)) {
			callBack.onLoadFailed(container, uri, displayConfig.getLoadFailedDrawable());
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = decode(read(uri), displayConfig);
				} catch (IOException e) {
					LogUtils.e("load " + uri + ": " + e, e);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(requested.get(container))) {
							return;
						}
						requested.remove(container);
						if (result != null) {
							callBack.onLoadCompleted(container, uri, result, displayConfig, BitmapLoadFrom.URI);
						} else {
							callBack.onLoadFailed(container, uri, displayConfig.getLoadFailedDrawable());
						}
					}
				});
			}
		});
	}

	private static byte[] read(String uri) throws IOException {
		InputStream in;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			URLConnection connection = new URL(uri).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			in = connection.getInputStream();
		} else {
			in = new FileInputStream(uri);
		}
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	/**
	 * null when the data is not an image.
	 */
	private static Bitmap decode(byte[] data, BitmapDisplayConfig config) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, config.getBitmapMaxSize());
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = config.getBitmapConfig();
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * The smallest power of two that brings both sides within maxSize (rounding up, as decoders
	 * may).
	 */
	private static int sampleSize(int width, int height, BitmapSize maxSize) {
		int sample = 1;
		if (maxSize == null) {
			return sample;
		}
		while ((maxSize.getWidth() > 0 && (width + sample - 1) / sample > maxSize.getWidth())
				|| (maxSize.getHeight() > 0 && (height + sample - 1) / sample > maxSize.getHeight())) {
			sample *= 2;
		}
		return sample;
	}
}
