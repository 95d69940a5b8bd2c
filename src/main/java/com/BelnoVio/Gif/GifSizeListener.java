package com.BelnoVio.Gif;

import android.graphics.Bitmap;

/**
 * 图片载入后报告第一帧，用于确定图标窗口大小
 */
public interface GifSizeListener {
	/**
	 * Called on the thread that ran setGifImage. The bitmap is null when the bytes could not be
	 * decoded.
	 */
	public void onGifSizeReady(Bitmap bitmap);
}
