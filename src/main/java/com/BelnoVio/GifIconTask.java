/*
 * Prepares the overlay's four gif files off the main thread, then shows the overlay. With network
 * access it downloads them from the first url given; otherwise it copies the bundled ones.
 */
package com.BelnoVio;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.BelnoVio.util.HttpUtil;
import com.BelnoVio.util.Logger;

final class GifIconTask extends AsyncTask<String, Object, Boolean> {
	final MiniOverlay overlay;
	Context context = null;

	public GifIconTask(MiniOverlay overlayView, Context context) {
		this.overlay = overlayView;
		this.context = context;
	}

	protected final Boolean doInBackground(String[] urls) {
		Boolean rst = Boolean.valueOf(false);

		if (HttpUtil.isNetworkAvailable(this.overlay.context)) {
			String sUrl = urls[0];
			Logger.log("doInBackground sUrl:" + sUrl);
			this.overlay.copyNetGif(sUrl);
		} else {
			this.overlay.copyLocalGif();
		}
		// Set here so that later showAt calls show the icon directly, without another download.
		this.overlay.iconReady = true;
		return rst;
	}

	protected final void onPreExecute() {
	}

	protected final void onPostExecute(Boolean result) {
		// Uses the x stored by showAt. Message 0 then makes the overlay's handler call show().
		this.overlay.adjustToEdge(this.overlay.layoutParams.x);
		Message msg = this.overlay.handler.obtainMessage();
		msg.what = 0;
		this.overlay.handler.sendMessage(msg);
	}

	protected final void onCancelled() {
		super.onCancelled();
	}

	protected final void onProgressUpdate(Object[] values) {
	}
}
