package tools.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步载入网络图片：已缓存的直接返回，否则在后台线程下载，完成后在UI线程回调
 */
public class AsyncImageLoader {

	/**
	 * SoftReference lets the GC drop images under memory pressure, and a cleared entry is
	 * downloaded again.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		if (imageUrl == null || imageUrl.equals("")) {
			return null;
		}
		// The cache is shared with the download threads, so every access is locked.
		synchronized (imageCache) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference != null && softReference.get() != null) {
				return softReference.get();
			}
		}
		// One thread per miss: two calls for the same URL before it is cached download it twice.
		new Thread() {
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable == null) {
					// On failure no callback is made, so the caller keeps whatever it was showing.
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
				// The callback runs on the main thread, so it may touch views.
				handler.post(new Runnable() {
					public void run() {
						imageCallback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		// Null here means the image is on its way or failed, not that it is absent.
		return null;
	}

	public static Drawable loadImageFromUrl(String url) {
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			return Drawable.createFromStream(in, "src");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
