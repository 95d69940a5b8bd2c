package dorsatia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import tools.model.SettingData;
import tools.utils.DBUtils;

/** Job 1: the start. */
public class StartTest extends AppTestSupport {

	@Test
	public void withoutNetworkTheDialogOpensWirelessSettingsOrCancelCloses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the start must show the network dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		DorsaTiaActivity loading = Launcher.launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络提示", shadowOf(dialog).getTitle().toString());
		assertEquals("没有可用网络!", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Launcher.idle();
		// The positive button opens the wireless settings and finishes the loading screen.
		assertEquals("com.android.settings.WirelessSettings",
				shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		assertTrue(loading.isFinishing());

		// Each launch creates a new loading screen, so the second launch tests the negative button
		// on its own.
		loading = Launcher.launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Launcher.idle();
		assertTrue(loading.isFinishing());
		// Cancel finishes the loading screen without starting anything.
		assertNull(shadowOf(loading).getNextStartedActivity());
	}

	@Test
	public void firstStartSavesTheDefaultsAndALaterStartRestoresThemWithTheSavedLists() throws Exception {
		startApp();
		DBUtils db = DorsaTiaActivity.getInstance().dbHelper;
		assertEquals("北京", db.getSettingValue("city"));
		assertEquals("5", db.getSettingValue("timeGap"));
		assertEquals("1000", db.getSettingValue("distance"));
		assertEquals("no", db.getSettingValue("nightPush"));
		assertEquals("001001,001018", db.getSettingValue("pushID"));
		// These rows give the next launch a saved collection and saved coupons to restore.
		db.add(DorsaTiaActivity.listData.get(0), DBUtils.DBCOLLECT);
		db.add(DorsaTiaActivity.listData.get(1), DBUtils.DBCOUPONS);
		// The changed distance must outlive the process, so the next launch reads the database,
		// not the defaults.
		db.update("distance", "2000");

		newProcess();
		Launcher.launch();
		assertEquals("北京", SettingData.city);
		assertEquals("2000", SettingData.distance);
		assertEquals(new HashSet<String>(Arrays.asList("001001", "001018")), SettingData.setPushId);
		assertEquals("惠民超市建外店", DorsaTiaActivity.colectData.get(0).title);
		assertEquals("蜀香阁火锅国贸店", DorsaTiaActivity.couponsData.get(0).title);
		Launcher.deliverFix(LNG, LAT);
		Launcher.toMain(DorsaTiaActivity.getInstance());
		List<String> near = standIns.requests("/discount/RequestNear.do");
		// The latest RequestNear, not the first, must use the restored 2000.
		assertTrue(near.get(near.size() - 1).contains("<Distance>2000</Distance>"));
	}

	@Test
	public void onAMobileNetworkWithoutExtraInfoTheStartFetchesTheOffers() {
		Launcher.gpsOn();
		DorsaTiaActivity loading = Launcher.launch();
		Launcher.deliverFix(LNG, LAT);
		MainActivity main = Launcher.toMain(loading);
		assertEquals("惠民超市建外店", titles((ListView) main.findViewById(R.id.usalist)).get(0));
	}

	@Test
	public void withoutAFixTheTestButtonUsesTheFixedPosition() {
		Launcher.onWifi();
		DorsaTiaActivity loading = Launcher.launch();
		// cs is pressed before any fix, so the offers come from the fixed position and isTest
		// becomes "true".
		loading.findViewById(R.id.cs).performClick();
		MainActivity main = Launcher.toMain(loading);
		assertEquals("true", SettingData.isTest);
		assertEquals("惠民超市建外店", titles((ListView) main.findViewById(R.id.usalist)).get(0));
	}
}
