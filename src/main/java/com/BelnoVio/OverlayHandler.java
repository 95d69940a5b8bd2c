/*
 * Calls the overlay's show() for message 0, so other code can request it through this handler.
 */
package com.BelnoVio;

import android.os.Handler;
import android.os.Message;

final class OverlayHandler extends Handler {
	final MiniOverlay overlay;
	
	OverlayHandler(MiniOverlay overlay) {
		super();
		this.overlay = overlay;
	}

	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			overlay.show();
		}
	}
}
