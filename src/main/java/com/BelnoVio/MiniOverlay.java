/*
 * Draws a single floating gif icon in its own window over other apps, and fetches and places its
 * images. Callers use showAt, which either shows the icon at once or first runs GifIconTask to
 * fill four gif files under the root path's mini folder. The task, OverlayHandler and
 * OverlayTouchListener all reach back into the package-private fields here. The layout params are
 * shared state: showAt, drags and snapping write x and y, and show() must run afterwards to push
 * them to the window manager.
 */
package com.BelnoVio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.BelnoVio.Gif.GifSizeListener;
import com.BelnoVio.Gif.GifView;
import com.BelnoVio.util.Config;
import com.BelnoVio.util.FileUtil;
import com.BelnoVio.util.HttpUtil;
import com.BelnoVio.util.Logger;
import com.BelnoVio.util.RequestUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

public final class MiniOverlay implements GifSizeListener {
	private static MiniOverlay instance = null;
	Context context = null;
	private LinearLayout container = null;
	/**
	 * Set by the touch listener when a drag passes the threshold, so the release is not treated as
	 * a tap.
	 */
	boolean touchMoved = false;
	private GifView gifView = null;
	/**
	 * Built once in the constructor. copyNetGif replaces its IconId placeholder, and a tap passes
	 * it to the Mini activity.
	 */
	String requestXml = null;
	private int screenWidth = 0;
	/**
	 * Once set, showAt skips the download.
	 */
	boolean iconReady = false;
	/**
	 * Status bar height in pixels, or -1 until updateLayoutPosition first measures it.
	 */
	private int statusBarOffset = -1;
	private boolean showing = false;
	private WindowManager windowManager = null;
	WindowManager.LayoutParams layoutParams = null;
	/**
	 * Null means no gif is loaded, so the next setPosition always loads a file.
	 */
	private ScreenPosition position = null;
	Handler handler = new OverlayHandler(this);

	private MiniOverlay(Context appContext) {
		this.context = appContext;
		this.position = null;
		this.screenWidth = this.context.getApplicationContext().getResources()
				.getDisplayMetrics().widthPixels;
		this.requestXml = RequestUtil.buildRequestXml(this.context);
		this.windowManager = ((WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE));
		// Window sizes wrap the content; with gravity top and left, x and y are measured from the
		// upper-left corner.
		this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
		this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		if (this.gifView == null) {
			this.gifView = new GifView(this.context);
			this.gifView.setGifSizeListener(this);
		}
		this.container = new LinearLayout(this.context);
		this.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.container.setBackgroundColor(Color.TRANSPARENT);
		this.container.addView(this.gifView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		this.container.setOnTouchListener(new OverlayTouchListener(this));
	}

	/**
	 * Lazily creates the one shared instance. The context from the first call is kept, and later
	 * contexts are ignored.
	 */
	public static MiniOverlay getInstance(Context appCtx) {
		if (instance == null) {
			instance = new MiniOverlay(appCtx);
		}
		return instance;
	}

	/**
	 * Snaps to a side or marks the icon centered for the given window x. It changes only
	 * layoutParams and the gif; a later show() applies them. With a 1080 pixel screen, a 100 pixel
	 * gif and a margin of 20, x up to 20 snaps to 0, x from 960 snaps to 1080, and anything
	 * between keeps its x.
	 */
	void adjustToEdge(int x) {
		int margin = Config.edgeMargin;
		this.screenWidth = this.context.getApplicationContext().getResources()
				.getDisplayMetrics().widthPixels;

		// Before layout the gif reports width 0, so the margin stands in for its width.
		int width = Config.edgeMargin;
		if (this.gifView.getWidth() > 0) {
			width = this.gifView.getWidth();
		}
		System.out.println("AutoChangeGif x:" + x + ",gifWidth:" + width);
		if (x <= margin) {
			this.layoutParams.x = 0;
			setPosition(ScreenPosition.SCREEN_LEFT);
		} else if (x >= this.screenWidth - width - margin) {
			this.layoutParams.x = this.screenWidth;
			setPosition(ScreenPosition.SCREEN_RIGHT);
		} else {
			setPosition(ScreenPosition.SCREEN_CENTER);
		}
	}

	/**
	 * Deletes the old files, fetches the icon XML from sUrl, reads the icon id and one url per
	 * image state, downloads each state, and falls back to the bundled set if any file is still
	 * missing.
	 */
	void copyNetGif(String sUrl) {
		Logger.log("start CopyNetGif");

		Logger.log("start DeleteLocalGif");
		FileUtil.deleteFile(FileUtil.getRootPath(this.context) + "/mini/spirit_left.gif");
		FileUtil.deleteFile(FileUtil.getRootPath(this.context) + "/mini/spirit_right.gif");
		FileUtil.deleteFile(FileUtil.getRootPath(this.context) + "/mini/spirit_center.gif");
		FileUtil.deleteFile(FileUtil.getRootPath(this.context) + "/mini/spirit_click.gif");

		String sLeftPath = FileUtil.getRootPath(this.context) + "/mini/spirit_left.gif";
		String sRightPath = FileUtil.getRootPath(this.context) + "/mini/spirit_right.gif";
		String sCenterPath = FileUtil.getRootPath(this.context) + "/mini/spirit_center.gif";
		String sClickPath = FileUtil.getRootPath(this.context) + "/mini/spirit_click.gif";

		Map map = HttpUtil.httpGet(this.context, sUrl);
		if ((map.get("status") != null)
				&& (((Integer) map.get("status")).intValue() == 200)) {
			String sXml = RequestUtil
					.decodeBytes((ByteArrayOutputStream) map.get("body"));
			Logger.log("sXml:" + sXml);

			StringBuffer iconBuf = new StringBuffer();
			StringBuffer destBuf = new StringBuffer();

			int index = 0;
			String sLeftUrl = "";
			String sRightUrl = "";
			String sCenterUrl = "";
			String sClickUrl = "";

			// Only the first Icon block is read.
			index = RequestUtil
					.appendBetween(iconBuf, sXml, "<Icon", "</Icon>",
							0);
			String sIconXml = iconBuf.toString();
			if (!sIconXml.equals("")) {
				// The returned index is where the image scan below starts inside the icon block.
				index = RequestUtil.appendBetween(destBuf, sIconXml,
						"id=\"", "\">", 0);
				String sIconId = destBuf.toString();
				Logger.log("sIconId:" + sIconId);
				if (!sIconId.equals("")) {
					String sIconIdXml = "<IconId>" + sIconId + "</IconId>";
					// Puts the server's icon id into the request XML that a later tap sends.
					this.requestXml = this.requestXml.replaceAll(
							"<IconId>-1</IconId>", sIconIdXml);
				}
				// Each <Image index="..."> entry holds the url of one gif state
				while (-1 != index) {
					StringBuffer destBuf0 = new StringBuffer();
					index = RequestUtil.appendBetween(destBuf0,
							sIconXml, "<Image", "Image>", index);
					String sImageXml = destBuf0.toString();

					if ((-1 == index) || (sImageXml.equals(""))
							|| (sImageXml == null)) {
						continue;
					}
					StringBuffer destBuf1 = new StringBuffer();
					RequestUtil.appendBetween(destBuf1, sImageXml,
							"index=\"", "\">", 0);
					String sIndex = destBuf1.toString();
					Logger.log("sIndexXml:" + sIndex);

					StringBuffer destBuf2 = new StringBuffer();
					RequestUtil.appendBetween(destBuf2, sImageXml, ">", "<",
							0);
					String sUrlStr = destBuf2.toString();
					Logger.log("sUrlXml:" + sUrlStr);
					if ((sIndex.equals("")) || (sIndex == null)) {
						continue;
					}
					// Index values other than these four are ignored, which leaves that state's
					// url empty.
					if (sIndex.equals("left")) {
						sLeftUrl = sUrlStr;
					} else if (sIndex.equals("right")) {
						sRightUrl = sUrlStr;
					} else if (sIndex.equals("center")) {
						sCenterUrl = sUrlStr;
					} else if (sIndex.equals("click")) {
						sClickUrl = sUrlStr;
					}

				}

			}

			// Each state is written only on a 200 response with a body; otherwise its file stays
			// absent.
			map = HttpUtil.httpGet(this.context, sLeftUrl);
			if ((map.get("status") != null)
					&& (((Integer) map.get("status")).intValue() == 200)
					&& (map.get("body") != null)) {
				byte[] btOutBytes = ((ByteArrayOutputStream) map.get("body"))
						.toByteArray();
				FileUtil.writeFile(sLeftPath, btOutBytes);
			}

			map = HttpUtil.httpGet(this.context, sRightUrl);
			if ((map.get("status") != null)
					&& (((Integer) map.get("status")).intValue() == 200)
					&& (map.get("body") != null)) {
				byte[] btOutBytes = ((ByteArrayOutputStream) map.get("body"))
						.toByteArray();
				FileUtil.writeFile(sRightPath, btOutBytes);
			}

			map = HttpUtil.httpGet(this.context, sCenterUrl);
			if ((map.get("status") != null)
					&& (((Integer) map.get("status")).intValue() == 200)
					&& (map.get("body") != null)) {
				byte[] btOutBytes = ((ByteArrayOutputStream) map.get("body"))
						.toByteArray();
				FileUtil.writeFile(sCenterPath, btOutBytes);
			}

			map = HttpUtil.httpGet(this.context, sClickUrl);
			if ((map.get("status") != null)
					&& (((Integer) map.get("status")).intValue() == 200)
					&& (map.get("body") != null)) {
				byte[] btOutBytes = ((ByteArrayOutputStream) map.get("body"))
						.toByteArray();
				FileUtil.writeFile(sClickPath, btOutBytes);
			}
		}

		// Fall back to the bundled gifs when any download is missing
		if ((!FileUtil.exists(sLeftPath)) || (!FileUtil.exists(sRightPath))
				|| (!FileUtil.exists(sCenterPath)) || (!FileUtil.exists(sClickPath))) {
			// This overwrites all four files, so a partly successful download is replaced by the
			// full bundled set.
			copyLocalGif();
		}
	}

	/**
	 * Loads the gif file for a state. Repeating the current state does nothing, so snapping on
	 * every release does not restart the animation.
	 */
	void setPosition(ScreenPosition position) {
		if (this.position == position) {
			return;
		}
		this.position = position;

		String gifPath = "";
		switch (this.position) {
		case SCREEN_LEFT:
			gifPath = "spirit_left.gif";
			break;
		case SCREEN_RIGHT:
			gifPath = "spirit_right.gif";
			break;
		case SCREEN_CENTER:
			gifPath = "spirit_center.gif";
			break;
		case SCREEN_CLICK:
			gifPath = "spirit_click.gif";
			break;
		default:
			break;
		}
		try {
			Logger.log("setGifImage :" + gifPath);
			// A missing file is caught as an IOException and only printed, which leaves the
			// previous gif on screen.
			FileInputStream inputStream = new FileInputStream(FileUtil.getRootPath(this.context) + "/mini/" + gifPath);
			this.gifView.setGifImage(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	final void moveTo(int x, int y) {
		updateLayoutPosition(x, y);
		show();
	}

	/**
	 * The showing flag keeps the container from being added twice. The first call also starts the
	 * animation; later calls only apply the current layout params.
	 */
	final void show() {
		if (this.showing) {
			this.windowManager.updateViewLayout(this.container,
					this.layoutParams);
		} else {
			this.gifView.play();
			this.windowManager.addView(this.container, this.layoutParams);
			this.showing = true;
		}
	}

	/**
	 * With a status bar of 60 pixels, a raw y of 300 becomes a window y of 240.
	 */
	private void updateLayoutPosition(int x, int y) {
		// Window y is measured below the status bar, so subtract its height once
		if (this.statusBarOffset == -1) {
			View rootView = this.container.getRootView();
			Rect visibleFrame = new Rect();
			rootView.getWindowVisibleDisplayFrame(visibleFrame);
			this.statusBarOffset = visibleFrame.top;
		}
		this.layoutParams.x = x;
		this.layoutParams.y = (y - this.statusBarOffset);
	}

	/**
	 * iconReady is set only when all four asset copies succeed.
	 */
	final void copyLocalGif() {
		Logger.log("start CopyLocalGif");
		String sLeftPath = FileUtil.getRootPath(this.context) + "/mini/spirit_left.gif";
		String sRightPath = FileUtil.getRootPath(this.context) + "/mini/spirit_right.gif";
		String sCenterPath = FileUtil.getRootPath(this.context) + "/mini/spirit_center.gif";
		String sClickPath = FileUtil.getRootPath(this.context) + "/mini/spirit_click.gif";
		try {
			FileUtil.copyStream(this.context.getResources().getAssets()
					.open("spirit_left.gif"), sLeftPath);
			FileUtil.copyStream(this.context.getResources().getAssets()
					.open("spirit_right.gif"), sRightPath);
			FileUtil.copyStream(this.context.getResources().getAssets()
					.open("spirit_center.gif"), sCenterPath);
			FileUtil.copyStream(this.context.getResources().getAssets()
					.open("spirit_click.gif"), sClickPath);

			this.iconReady = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the gifs are ready, it positions, snaps and shows the icon right away. Otherwise it
	 * only stores the position and starts GifIconTask, which snaps using that stored x and shows
	 * the icon once the files exist.
	 */
	public final void showAt(int x, int y) {
		if (this.iconReady) {
			updateLayoutPosition(x, y);
			adjustToEdge(x);
			show();
		} else {
			updateLayoutPosition(x, y);
			GifIconTask task = new GifIconTask(this, this.context);
			task.execute(new String[] {
					Config.serverUrl + "/adsplatform-mini/mini/icon/RequestMiniIcon.do" });
		}
	}

	/**
	 * Sizes the window to the first decoded frame, but only while the container has no width yet,
	 * that is, before it has been laid out. Then show() runs through the handler to apply the
	 * size.
	 */
	@Override
	public final void onGifSizeReady(Bitmap bitmap) {
		if ((this.container.getWidth() > 0) || (bitmap == null)) {
			return;
		}
		Logger.log("reset m_LayoutParams width,height!");
		this.layoutParams.width = bitmap.getWidth();
		this.layoutParams.height = bitmap.getHeight();

		Message msg = this.handler.obtainMessage();
		msg.what = 0;
		this.handler.sendMessage(msg);
	}

	public final boolean isShowing() {
		return this.showing;
	}

	/**
	 * Resetting position makes the next show load its gif again, since setPosition skips an
	 * unchanged state.
	 */
	public final void hide() {
		if (this.showing) {
			this.showing = false;
			this.position = null;
			this.gifView.stop();
			this.windowManager.removeView(this.container);
		}
	}
}
