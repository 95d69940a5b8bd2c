/*
 * Handles every touch on the floating icon. A press switches to the click gif and records where
 * the finger landed. A move beyond a small threshold drags the window. A release snaps the icon to
 * an edge and, if there was no drag, opens or closes the Mini activity.
 */
package com.BelnoVio;

import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.BelnoVio.util.Config;

final class OverlayTouchListener implements View.OnTouchListener {
	final MiniOverlay overlay;
	float[] touchDownCoords;

	OverlayTouchListener(MiniOverlay overlay) {
		this.overlay = overlay;
		touchDownCoords = new float[] { 0.0F, 0.0F, 0.0F, 0.0F };
	}
	
	public final boolean onTouch(View v, MotionEvent event) {
		overlay.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			overlay.setPosition(ScreenPosition.SCREEN_CLICK);
			this.touchDownCoords[0] = event.getX();
			this.touchDownCoords[1] = event.getY();
			this.touchDownCoords[2] = event.getRawX();
			this.touchDownCoords[3] = event.getRawY();
			System.out.println("ACTION_DOWN x,y,RawX,RawY:" + event.getX()
					+ "," + event.getY() + ";" + event.getRawX() + ","
					+ event.getRawY());

			overlay.touchMoved = false;
			break;
		case MotionEvent.ACTION_UP:
			System.out.println("ACTION_UP x,y,RawX,RawY:" + event.getX() + ","
					+ event.getY() + ";" + event.getRawX() + "," + event.getRawY());
			// Raw x minus view x is the window's left edge, e.g. a raw 510 at view x 30 gives 480.
			overlay.adjustToEdge((int) (event.getRawX() - event.getX()));
			overlay.show();
			
			// A tap without dragging toggles the Mini activity
			if (!overlay.touchMoved) {
				if (Mini.instance == null) {
					Intent intent = new Intent(overlay.context, Mini.class);
					intent.putExtra(Config.requestXmlKey, overlay.requestXml);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					overlay.context.startActivity(intent);
				} else {
					Mini.instance.finish();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(event.getRawX() - this.touchDownCoords[2]);
			float dy = Math.abs(event.getRawY() - this.touchDownCoords[3]);
			// Moves of 5 pixels or less in both directions still count as a tap.
			if ((dx > 5.0F) || (dy > 5.0F)) {
				overlay.touchMoved = true;
			
				// Subtracting the press offset keeps the same point of the icon under the finger:
				// pressed at 30,40 inside it, a finger at 500,800 puts the window at 470,760
				// before the status bar adjustment.
				float offsetX = event.getRawX() - this.touchDownCoords[0];
				float offsetY = event.getRawY() - this.touchDownCoords[1];
				int newX = (int) offsetX;
				int newY = (int) offsetY;
				overlay.moveTo(newX, newY);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
