package dorsatia.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandInServer;
import tools.model.SettingData;
import tools.model.SurroundData;

/**
 * Every test starts from a freshly installed app: the app's process-wide singletons and settings
 * are cleared (Robolectric keeps static fields between tests), and the stand-ins are up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	/** The test position (longitude, latitude), Beijing, as the loading screen's test button has it. */
	protected static final double LNG = 116.452457, LAT = 39.908227;

	protected StandInServer standIns;

	@Before
	public void freshApp() throws Exception {
		// Clearing runs before the server starts, so no singleton left over from an earlier test
		// survives into this one.
		newProcess();
		standIns = StandInServer.start();
	}

	/** What a new process of the app starts with: no singletons, no settings in memory. */
	protected static void newProcess() throws Exception {
		// Each entry names a static field by string; renaming the class or field makes
		// Class.forName or getDeclaredField throw and fails every test.
		clear("dorsatia.main.surround.SurroundThings", "surroundSelf");
		clear("dorsatia.main.category.Category", "categorySelf");
		clear("dorsatia.main.setting.Setting", "settingSelf");
		clear("com.BelnoVio.MiniOverlay", "instance");
		clear("com.BelnoVio.Mini", "instance");
		clear("com.BelnoVio.db.AdStore", "instance");
		clear("com.BelnoVio.db.ChannelStore", "instance");
		clear("tools.utils.UiUtils", "mUiUtilsInstance");
		clear("tools.utils.MobileUtils", "info");
		clear("dorsatia.main.server.XService", "data");
		clear("tools.utils.NetUtils", "mWifiLock");
		clear("tools.utils.LogUtils", "logFilePath");
		// The position fields go back to "" rather than null, and city to null; the city test
		// relies on city being set only by a choice.
		SettingData.GpsPosition = "";
		SettingData.LocalPosition = "";
		SettingData.PositionAddr = "";
		SettingData.city = null;
		SettingData.setPushId = null;
	}

	@After
	public void stopStandIns() {
		standIns.stop();
	}

	/** Starts the app at the test position and returns its main screen. */
	protected MainActivity startApp() {
		return Launcher.startToMain(LNG, LAT);
	}

	/** The row view the list shows for an adapter position (header rows counted in). */
	protected static View row(ListView list, int position) {
		// The list counts header rows in its positions, but the adapter position passed in does
		// not.
		int target = position + list.getHeaderViewsCount();
		list.setSelection(target);
		// Waits until the target row is laid out; the timeout result is ignored, so a row that
		// never appears gives null.
		Launcher.waitUntil(() -> list.getChildCount() > 0 && list.getFirstVisiblePosition() <= target
				&& target <= list.getLastVisiblePosition(), 2000);
		return list.getChildAt(target - list.getFirstVisiblePosition());
	}

	/** Scrolls to the end of an XListView and taps its footer (查看更多). */
	protected static void loadMore(ListView list) {
		// The last position is the footer.
		list.setSelection(list.getCount() - 1);
		Launcher.waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1, 2000);
		// Once the end is visible, the last child view is the footer.
		list.getChildAt(list.getChildCount() - 1).performClick();
	}

	/** On an offer's details, asks for its SMS coupon for this phone number. */
	protected static void askCoupon(Activity details, String number) {
		details.findViewById(R.id.getsms).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText(number);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog's button posted.
		Launcher.idle();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The titles of the rows an adapter holds (header and footer rows left out). */
	protected static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Items that are not SurroundData are skipped.
			if (item instanceof SurroundData) {
				titles.add(((SurroundData) item).title);
			}
		}
		return titles;
	}

	/** Pulls an XListView down past its header and lets go. */
	protected static void pullDown(ListView list) {
		list.setSelection(0);
		Launcher.waitUntil(() -> list.getFirstVisiblePosition() == 0, 2000);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Moves in 20 px steps from y 120 to 500, 400 px below the press at 100.
		for (int y = 120; y <= 500; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
	}
	/**
	 * Lets the list's delayed start (2 s on the main looper) run; then, while the main looper stands
	 * still, waits until the stand-in has had the given number of requests on the path and the
	 * worker thread behind the last one has had time to finish: the ListView must still agree with
	 * the list its adapter reads (else its next layout throws).
	 */
	protected void assertListChangesOnlyOnTheUiThread(ListView list, String path, int requests) throws Exception {
		// Runs the list's delayed start without waiting 2 s of real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// Polls in 50 ms steps, giving up after 20 s.
		for (int waited = 0; standIns.requests(path).size() < requests && waited < 20000; waited += 50) {
			Thread.sleep(50);
		}
		// The request being seen does not mean the worker has finished, so this waits another 500
		// ms.
		Thread.sleep(500);
		// Differing counts mean the adapter's data changed without the ListView being told.
		assertEquals(list.getCount(), list.getAdapter().getCount());
	}

	private static void clear(String className, String fieldName) throws Exception {
		Field field = Class.forName(className).getDeclaredField(fieldName);
		field.setAccessible(true);
		// Sets a static field, hence the null owner; a primitive field would throw here.
		field.set(null, null);
	}
}
