/*
 * Gif states of the overlay icon, each paired with a fixed number.
 */
package com.BelnoVio;

public enum ScreenPosition {
	SCREEN_LEFT(0), SCREEN_RIGHT(1), SCREEN_CENTER(2), SCREEN_CLICK(3);

	final int code;

	private ScreenPosition(int code) {
		this.code = code;
	}
}
