package dorsatia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 2: the main screen; job 4: the nearby map. */
public class MainScreenTest extends AppTestSupport {

	@Test
	public void theFourTabsSwapTheContent() {
		// Each tab below must replace the frame's content rather than add to it; the child count
		// at the end checks that.
		MainActivity main = startApp();
		FrameLayout frame = (FrameLayout) main.findViewById(R.id.lay1);
		main.findViewById(R.id.btn2).performClick();
		assertNotNull(frame.findViewById(R.id.category_grid));
		main.findViewById(R.id.btn3).performClick();
		assertNotNull(frame.findViewById(R.id.coupons_id));
		main.findViewById(R.id.btn4).performClick();
		assertNotNull(frame.findViewById(R.id.mySpinner));
		main.findViewById(R.id.btn1).performClick();
		assertNotNull(frame.findViewById(R.id.usalist));
		assertEquals(1, frame.getChildCount());
	}

	@Test
	public void aNewerVersionIsOfferedAndOkOpensItsDownload() {
		// The app reports version 1.0 in its check, so any other server version makes the app
		// offer the update.
		standIns.setAppVersion("2.0");
		MainActivity main = startApp();
		// The offer appears after the version check returns, not during startApp, so the test
		// waits up to 10 s for the dialog.
		assertTrue(Launcher.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Launcher.idle();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://203.0.113.10/discount/download/dorsatia-2.0.apk", download.getDataString());
		assertEquals("version=1.0", standIns.requests("/discount/UpdateApp.do").get(0));
	}

	@Test
	public void backAsksBeforeClosing() {
		MainActivity main = startApp();
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出吗?", shadowOf(dialog).getMessage().toString());
		// The back key alone must not finish the activity; only the dialog's positive button does.
		assertTrue(!main.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Launcher.idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void theMapButtonShowsTheStandInsPageOfTheListedShopsAndReturnGoesBack() {
		MainActivity main = startApp();
		FrameLayout frame = (FrameLayout) main.findViewById(R.id.lay1);
		main.findViewById(R.id.open_btn).performClick();
		WebView map = (WebView) frame.findViewById(R.id.webmap);
		String page = shadowOf(map).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("周边地图"));
		assertTrue(page.contains("北京市朝阳区建国门外大街1号"));
		// The map request must carry the listed shops' positions, because the page is built from
		// what the request sends.
		assertTrue(standIns.requests("/discount/RequestMap.do").get(0).contains("<ShopPosition>116.452926,39.908850</ShopPosition>"));
		frame.findViewById(R.id.returnid).performClick();
		assertNotNull(frame.findViewById(R.id.usalist));
	}
}
