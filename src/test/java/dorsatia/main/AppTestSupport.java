package dorsatia.main;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInServer;
import tools.model.SettingData;

/**
 * Every test starts from a freshly installed app: the app's process-wide singletons and settings
 * are cleared (Robolectric keeps static fields between tests), and the stand-ins are up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected StandInServer standIns;

	@Before
	public void freshApp() throws Exception {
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
		SettingData.GpsPosition = "";
		SettingData.LocalPosition = "";
		SettingData.PositionAddr = "";
		SettingData.city = null;
		SettingData.setPushId = null;
		standIns = StandInServer.start();
	}

	@After
	public void stopStandIns() {
		standIns.stop();
	}

	private static void clear(String className, String fieldName) throws Exception {
		Field field = Class.forName(className).getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(null, null);
	}
}
