package tools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import dorsatia.main.AppTestSupport;

/** The utilities the jobs rest on: the settings table, the Wi-Fi lock around requests, the debug log. */
public class UtilsTest extends AppTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void deletingASettingsRowByIdKeepsOtherRowsWithTheSameContent() {
		DBUtils db = new DBUtils(app).open();
		long city = db.add("city", "北京");
		// Same content under another key; the delete by id must remove only the first row.
		db.add("PositionAddr", "北京");
		assertTrue(db.delete(city));
		// A key with no row reads as "".
		assertEquals("", db.getSettingValue("city"));
		assertEquals("北京", db.getSettingValue("PositionAddr"));
		// A second delete of the same id finds no row and returns false.
		assertFalse(db.delete(city));
		db.close();
	}

	@Test
	public void overlappingRequestsReleaseTheWifiLockTheyTook() {
		NetUtils first = new NetUtils(app);
		first.openConnection(HttpUtils.postSurroundUrl);
		NetUtils second = new NetUtils(app);
		second.openConnection(HttpUtils.postSurroundUrl);
		// The requests close in the order they opened, not in reverse. Each must release its own
		// lock, leaving none held.
		first.close();
		second.close();
		assertEquals(0, shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());
	}

	@Test
	public void theDebugLogStaysOnTheConsoleWithoutAnSdCardAndOpensItsFileOnce() throws Exception {
		PrintStream console = System.out;
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
			LogUtils.mySysout("no card");
			// Without a mounted card, System.out is left as it was.
			assertSame(console, System.out);

			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			LogUtils.mySysout("first");
			PrintStream log = System.out;
			LogUtils.mySysout("second");
			// The second call reuses the stream, so the log file is opened once.
			assertSame(log, System.out);
			String text = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "sdk.log").toPath()), "UTF-8");
			assertTrue(text.contains("[first]") && text.contains("[second]"));
		} finally {
			// mySysout can replace System.out for the whole JVM, so the console is put back even
			// on failure.
			System.setOut(console);
		}
	}
}
