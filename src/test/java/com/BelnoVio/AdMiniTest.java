package com.BelnoVio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.BelnoVio.db.AdStore;
import com.BelnoVio.util.Config;
import com.BelnoVio.util.FileUtil;
import com.BelnoVio.util.HttpUtil;
import com.BelnoVio.util.RequestUtil;
import dorsatia.main.AppTestSupport;
import dorsatia.main.Launcher;

/** Issue 5, jobs 13-16: the ad SDK as MainActivity starts it, against the stand-in ad server. */
public class AdMiniTest extends AppTestSupport {
	/**
	 * Base address of the ad server; icon pictures are fetched from ADS + "icon/<name>.gif" and
	 * the download link is checked against ADS + "apk/adrunner.apk".
	 */
	static final String ADS = "http://api.sdkserver.example:8081/adsplatform-mini/";
	/**
	 * Each name must match a ScreenPosition constant SCREEN_<NAME>, a bundled asset
	 * spirit_<name>.gif and a saved file, because assertShows, asset and saved build all three
	 * from it.
	 */
	static final String[] PICTURES = {"left", "right", "center", "click"};
	final Application app = RuntimeEnvironment.getApplication();

	// ---- job 13: the icon ----

	@Test
	public void mainScreenShowsTheStandInsIconWhichDragsSnapsAndHides() throws Exception {
		startMain();
		assertTrue(windows().contains(icon()));
		// Exactly one icon request per start; the check at the end of this test shows that
		// resuming asks nothing more.
		assertEquals(1, standIns.requests("/adsplatform-mini/mini/icon/RequestMiniIcon.do").size());
		for (String name : PICTURES) {
			try (InputStream in = new URL(ADS + "icon/" + name + ".gif").openStream()) {
				// The saved file must be byte for byte what the server serves under the same name.
				assertArrayEquals(name, in.readAllBytes(), saved(name));
			}
		}
		assertShows("left", 0);

		// Pressing at screen (10, 10) over the icon, whose window is at x 0, and moving to (160,
		// 210) moves the window by the finger's offset: 160 - 10 = 150.
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_MOVE, 160, 210);
		assertEquals(150, ((WindowManager.LayoutParams) icon().getLayoutParams()).x);
		// While dragging, the icon shows the "click" picture and keeps the dragged x.
		assertShows("click", 150);
		// Releasing at window x 150 lies between the left and right bounds, so it snaps to center
		// without moving.
		touch(MotionEvent.ACTION_UP, 160, 210);
		assertShows("center", 150);
		// Dragging 140 further right takes the window to 290 (150 + 140), past the right bound of
		// 280, so release snaps it to the right edge at 320.
		touch(MotionEvent.ACTION_DOWN, 160, 210);
		touch(MotionEvent.ACTION_MOVE, 300, 210);
		touch(MotionEvent.ACTION_UP, 300, 210);
		assertShows("right", 320);
		assertNull(shadowOf(app).getNextStartedActivity());   // a drag is no tap

		// Pausing the main screen removes the icon window; resuming brings it back at the left
		// edge, not where it was left.
		Launcher.mainController.pause();
		assertFalse(windows().contains(icon()));
		assertFalse(AdMiniManager.IsMiniVisible(app));
		Launcher.mainController.resume();
		assertTrue(AdMiniManager.IsMiniVisible(app));
		assertShows("left", 0);
		assertEquals(1, standIns.requests("/adsplatform-mini/mini/icon/RequestMiniIcon.do").size());
	}

	@Test
	public void withTheAdServerDownTheIconShowsTheBundledPictures() throws Exception {
		// The server is stopped before the start, so the saved pictures must be copies of the
		// bundled assets.
		standIns.stop();
		startMain();
		assertTrue(windows().contains(icon()));
		for (String name : PICTURES) {
			assertArrayEquals(name, asset(name), saved(name));
		}
		assertShows("left", 0);
	}

	// ---- job 14: the channel id ----

	@Test
	public void aChannelSetBeforeTheStartIsSentInsteadOfTheManifestOne() throws Exception {
		// Must be called before startMain; the run without it sends ns01.
		AdMiniManager.SetChannelId(app, "qd88");
		startMain();
		openMini();
		String sent = standIns.requests("/adsplatform-mini/mini/ad/RequestMiniAd.do").get(0);
		assertTrue(sent, sent.contains("<ChannelId>qd88</ChannelId>"));
	}

	// ---- job 15: the ad screen ----

	@Test
	public void tapOpensTheAdsChoosingOneStoresItAndOpensItsDownloadASecondTapCloses() throws Exception {
		startMain();
		Mini mini = openMini();
		// Mini receives the request XML as an intent extra, and it is the only ad request the
		// server got.
		String request = mini.getIntent().getStringExtra(Config.requestXmlKey);
		assertTrue(request, request.contains("<IconId>7</IconId>") && request.contains("<ChannelId>ns01</ChannelId>"));
		assertEquals(List.of(request), standIns.requests("/adsplatform-mini/mini/ad/RequestMiniAd.do"));
		ListView list = (ListView) field(mini, "listView");
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("天天跑酷", list.getAdapter().getItem(1));

		// Choosing row 1 stores its ad under its package name with id 302 and opens its download
		// link with ACTION_VIEW.
		shadowOf(list).performItemClick(1);
		assertEquals(302, AdStore.getInstance(app).getAd("com.example.adrunner").adId);
		Intent download = shadowOf(mini).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(ADS + "apk/adrunner.apk", download.getDataString());

		// A second tap on the icon while Mini is open finishes Mini.
		tap();
		assertTrue(mini.isFinishing());
	}

	// ---- job 16: the install report ----

	@Test
	public void theInstallOfAChosenAdIsReportedAndTheServiceStops() throws Exception {
		startMain();
		// Row 0 stores the ad for com.example.adgame, which the report later sends as id 301.
		shadowOf((ListView) field(openMini(), "listView")).performItemClick(0);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.adgame"));
		// Robolectric registers manifest receivers without their data scheme, so a package: broadcast
		// is delivered here to the receiver the manifest resolves it to.
		String receiver = app.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name;
		// The check proves the manifest maps the broadcast to PackageAddedReceiver; the receiver
		// is then created and called directly.
		assertEquals(PackageAddedReceiver.class.getName(), receiver);
		((BroadcastReceiver) Class.forName(receiver).getDeclaredConstructor().newInstance()).onReceive(app, added);

		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(MiniService.class.getName(), start.getComponent().getClassName());
		// The report runs off the main thread and the service stops itself afterwards, so the stop
		// is polled for up to 5 s.
		Robolectric.buildService(MiniService.class, start).create().startCommand(0, 1);
		// A one-element array, because the lambda cannot assign a local variable.
		Intent[] stopped = new Intent[1];
		assertTrue(Launcher.waitUntil(() -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null, 5000));
		assertEquals(MiniService.class.getName(), stopped[0].getComponent().getClassName());
		assertEquals(List.of("301"), standIns.installReports());
		// Once reported, the stored ad is removed.
		assertNull(AdStore.getInstance(app).getAd("com.example.adgame"));
	}

	// ---- the rules they rest on ----

	@Test
	public void releaseSnapsLeftWithinTheMarginRightWithinTheIconAndMarginCenterBetween() throws Exception {
		MiniOverlay overlay = MiniOverlay.getInstance(app);   // not shown: the icon width is the default 20
		// Bounds are inclusive: 20 still snaps left, 21 and 279 stay centered, 280 snaps right to
		// 320. The right bound 280 is 320 less the icon width 20 and the margin 20.
		int[][] cases = {{20, 0, 0}, {21, 77, 2}, {279, 77, 2}, {280, 320, 1}};   // x, window x, position code
		for (int[] c : cases) {
			// Resetting x to 77 each time shows that a centered release leaves x unchanged.
			overlay.layoutParams.x = 77;
			overlay.adjustToEdge(c[0]);
			assertEquals("x " + c[0], c[1], overlay.layoutParams.x);
			assertEquals("x " + c[0], c[2], ((ScreenPosition) field(overlay, "position")).code);
		}
	}

	@Test
	public void withoutANetworkTheBundledPicturesAreUsedAndNothingIsAsked() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network the given x of 200 is centered, the bundled pictures are saved
		// and no icon request is sent.
		AdMiniManager.ShowMini(app, 200, 100);
		assertTrue(Launcher.waitUntil(() -> AdMiniManager.IsMiniVisible(app), 5000));
		for (String name : PICTURES) {
			assertArrayEquals(name, asset(name), saved(name));
		}
		assertShows("center", 200);
		assertTrue(standIns.requests("/adsplatform-mini/mini/icon/RequestMiniIcon.do").isEmpty());
		AdMiniManager.HiddenMini(app);
		// After hiding, x 300 is past the right bound, so the icon snaps right to 320 again.
		AdMiniManager.ShowMini(app, 300, 100);   // a later show snaps as the first did
		assertShows("right", 320);
	}

	@Test
	public void requestUtilAndTheStandInDecodeEachOthersBodies() throws Exception {
		// Puts the app on Wi-Fi so HttpUtil sends the request.
		Launcher.onWifi();
		// The non-ASCII channel checks that the encoding survives the trip both ways.
		String xml = "<Request><ChannelId>渠道ns01</ChannelId></Request>";
		java.util.Map reply = HttpUtil.httpPost(app, ADS + "mini/ad/RequestMiniAd.do", RequestUtil.encodeXml(xml));
		assertEquals(List.of(xml), standIns.requests("/adsplatform-mini/mini/ad/RequestMiniAd.do"));
		// The reply map holds the response body under "body" as a ByteArrayOutputStream.
		String ads = RequestUtil.decodeBytes((ByteArrayOutputStream) reply.get("body"));
		assertTrue(ads, ads.startsWith("<Response><Ad id=\"301\"><Title>欢乐消消乐</Title>"));
	}

	@Test
	public void nothingIsReportedWithoutAStoredAd() throws Exception {
		Intent start = new Intent(app, MiniService.class).putExtra(Config.packageNameKey, "com.example.adgame");
		// Only create() runs, not startCommand, so targetPackage is set by hand.
		MiniService service = Robolectric.buildService(MiniService.class, start).create().get();
		service.targetPackage = "com.example.adgame";
		// Runs the report on this thread; with no stored ad nothing is sent and the service is not
		// stopped.
		new InstallReportRunnable(service).run();
		assertTrue(standIns.installReports().isEmpty());
		assertNull(shadowOf(app).getNextStoppedService());
	}

	// ---- helpers ----

	void startMain() {
		// The same position as LNG and LAT.
		Launcher.startToMain(116.452457, 39.908227);
		// The icon appears asynchronously after the main screen starts, so this waits up to 10 s.
		assertTrue(Launcher.waitUntil(() -> AdMiniManager.IsMiniVisible(app), 10000));
	}

	List<View> windows() {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	View icon() throws Exception {
		// container is the view added to the window manager, so it is what windows() lists.
		return (View) field(MiniOverlay.getInstance(app), "container");
	}

	/** A finger at screen point (rawX, rawY) over the icon where its window now is. */
	void touch(int action, int rawX, int rawY) throws Exception {
		WindowManager.LayoutParams at = MiniOverlay.getInstance(app).layoutParams;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
		// obtain() sets both raw and local coordinates to the given point; shifting only the local
		// ones by the window position makes getX relative to the icon while getRawX stays on
		// screen.
		event.offsetLocation(-at.x, -at.y);
		icon().dispatchTouchEvent(event);
	}

	void tap() throws Exception {
		WindowManager.LayoutParams at = MiniOverlay.getInstance(app).layoutParams;
		// Down and up at 10 px inside the icon with no move in between, which counts as a tap
		// rather than a drag.
		touch(MotionEvent.ACTION_DOWN, at.x + 10, at.y + 10);
		touch(MotionEvent.ACTION_UP, at.x + 10, at.y + 10);
	}

	Mini openMini() throws Exception {
		tap();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Mini.class.getName(), open.getComponent().getClassName());
		// The started intent is only recorded, so the test builds the activity itself.
		Mini mini = Robolectric.buildActivity(Mini.class, open).setup().get();
		ListView list = (ListView) field(mini, "listView");
		// The adapter is set only once the ad reply arrives, up to 5 s later.
		assertTrue(Launcher.waitUntil(() -> list.getAdapter() != null, 5000));
		return mini;
	}

	/** The icon shows the named picture (its frame decoded from that file under /mini/) at window x. */
	void assertShows(String name, int x) throws Exception {
		MiniOverlay overlay = MiniOverlay.getInstance(app);
		// The frame the icon's gif view currently holds must equal the saved file decoded as one
		// bitmap.
		Bitmap frame = (Bitmap) field(field(overlay, "gifView"), "frame");
		byte[] file = saved(name);
		assertTrue(name, frame.sameAs(BitmapFactory.decodeByteArray(file, 0, file.length)));
		assertEquals(ScreenPosition.valueOf("SCREEN_" + name.toUpperCase()), field(overlay, "position"));
		assertEquals(x, overlay.layoutParams.x);
	}

	byte[] saved(String name) throws Exception {
		return Files.readAllBytes(Path.of(FileUtil.getRootPath(app) + "/mini/spirit_" + name + ".gif"));
	}

	byte[] asset(String name) throws Exception {
		try (InputStream in = app.getAssets().open("spirit_" + name + ".gif")) {
			return in.readAllBytes();
		}
	}

	/**
	 * getDeclaredField looks only at the runtime class, so a field declared in a superclass throws
	 * NoSuchFieldException.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
