package com.telbetro.xueyi.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image from its URL into an ImageView off the main thread, keeping it in memory (the
 * most recently used, up to an eighth of the heap) and in the files folder
 * (FileManager.getSaveFilePath()).
 */
public class ImageLoader {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(4);
	private final MemoryCache memoryCache = new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8));
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;
	private boolean is_src, is_src_detail, flag;
	private int width, height;

	public ImageLoader(Context context) {
		cacheDir = new File(FileManager.getSaveFilePath());
		cacheDir.mkdirs();
	}

	/** Drops the background placeholder when the image arrives. */
	public void setIs_src(boolean is_src) {
		this.is_src = is_src;
	}

	/** Decodes the image no larger than width x height. */
	public void setIs_src_detail(boolean is_src_detail) {
		this.is_src_detail = is_src_detail;
	}

	/** Sizes the view to width, its height following the image. */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Shows url in imageView: at once if cached, else once loaded (from the file cache, or from
	 * the network unless isLoadOnlyFromCache).
	 */
	public void DisplayImage(final String url, final ImageView imageView, final boolean isLoadOnlyFromCache) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			show(imageView, bitmap);
			return;
		}
		POOL.submit(new Runnable() {
			@Override
			public void run() {
				final File file = fetch(url, isLoadOnlyFromCache);
				if (file == null) {
					return;
				}
				// Decoded on the main thread, where the image is shown.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Bitmap bmp = decode(file);
						if (bmp != null) {
							memoryCache.put(url, bmp);
							if (url.equals(imageViews.get(imageView))) {
								show(imageView, bmp);
							}
						}
					}
				});
			}
		});
	}

	private void show(ImageView imageView, Bitmap bitmap) {
		if (is_src) {
			imageView.setBackgroundDrawable(null);
		}
		if (flag && width > 0) {
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			if (lp != null) {
				lp.width = width;
				lp.height = width * bitmap.getHeight() / bitmap.getWidth();
				imageView.setLayoutParams(lp);
			}
		}
		imageView.setImageBitmap(bitmap);
	}

	/** The image's file in the cache folder, loaded first unless isLoadOnlyFromCache; null when there is none. */
	private File fetch(String url, boolean isLoadOnlyFromCache) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (file.exists() || isLoadOnlyFromCache) {
			return file.exists() ? file : null;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		File part = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			in = conn.getInputStream();
			// Written aside and then renamed, so that a file in the cache is always whole.
			part = File.createTempFile("img", null, cacheDir);
			out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			return part.renameTo(file) ? file : null;
		} catch (Exception e) {
			return null;
		} finally {
			IoUtils.closeSilently(out);
			IoUtils.closeSilently(in);
			if (conn != null) {
				conn.disconnect();
			}
			if (part != null) {
				part.delete();
			}
		}
	}

	private Bitmap decode(File file) {
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (is_src_detail && width > 0 && height > 0) {
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), opts);
			int scale = 1;
			while (opts.outWidth / (scale * 2) >= width && opts.outHeight / (scale * 2) >= height) {
				scale *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = scale;
		}
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}

	/** Forgets the images in memory and in the files folder. */
	public void clearCache() {
		memoryCache.clear();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
