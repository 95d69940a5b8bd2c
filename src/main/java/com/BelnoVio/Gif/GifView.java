package com.BelnoVio.Gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 显示gif图片的View：载入时解码第一帧并报告给监听者；play时显示，stop时停止显示
 */
public class GifView extends View {

	private Bitmap frame = null;
	private boolean playing = false;
	private GifSizeListener listener = null;

	public GifView(Context context) {
		super(context);
	}

	public void setGifSizeListener(GifSizeListener listener) {
		this.listener = listener;
	}

	/**
	 * 读入gif数据并关闭输入流
	 */
	public void setGifImage(InputStream inputStream) throws IOException {
		// The whole stream is buffered because decodeByteArray needs all bytes at once. Only the
		// first frame is decoded, so play and stop just show or hide that frame.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
		} finally {
			inputStream.close();
		}
		byte[] data = bos.toByteArray();
		// This is null when the bytes are not a decodable image; onMeasure and onDraw both handle
		// null.
		frame = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (listener != null) {
			listener.onGifSizeReady(frame);
		}
		// requestLayout lets onMeasure pick up the new frame size. postInvalidate works from any
		// thread.
		requestLayout();
		postInvalidate();
	}

	public void play() {
		playing = true;
		postInvalidate();
	}

	public void stop() {
		playing = false;
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (frame == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// The size is the bitmap's pixel size and ignores the parent's measure specs.
			setMeasuredDimension(frame.getWidth(), frame.getHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (playing && frame != null) {
			canvas.drawBitmap(frame, 0, 0, null);
		}
	}
}
