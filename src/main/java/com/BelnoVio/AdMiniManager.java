package com.BelnoVio;

import android.content.Context;

import com.BelnoVio.db.ChannelStore;

/**
 * Static entry points for the floating icon; each call goes through the one shared overlay held by
 * MiniOverlay.
 */
public class AdMiniManager {
	/**
	 * Show floating icon on screen.
	 * @param c
	 * @param x Start X postion of left-upper corner. Screen coordinate system valid.
	 * @param y Start Y position of left-upper corner. Screen coordinate system valid.
	 */
	public static void ShowMini(Context c, int x, int y) {
		// The application context is passed because the overlay is created once and kept for the
		// life of the process.
		MiniOverlay.getInstance(c.getApplicationContext()).showAt(x, y);
	}
	/**
	 * Same with {@link #ShowMini(Context, int, int)}, use 0,0 as start point.
	 */
	public static void ShowMini(Context c) {
		MiniOverlay.getInstance(c.getApplicationContext()).showAt(0, 0);
	}
	/**
	 * Hide floating icon on screen.
	 */
	public static void HiddenMini(Context c) {
		MiniOverlay.getInstance(c.getApplicationContext()).hide();
	}
	
	/**
	 * Return if floating icon is showing. 
	 */
	public static boolean IsMiniVisible(Context c) {
		return MiniOverlay.getInstance(c.getApplicationContext()).isShowing();
	}
	
	/**
	 * Set channel id.
	 * @param channelId
	 */
	public static void SetChannelId(Context c, String channelId) {
		// The channel is stored against this app's package name, so each host package keeps its
		// own channel id.
		ChannelStore.getInstance(c).saveChannel(c.getPackageName(), channelId);
	}
}
