package dorsatia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import tools.model.SettingData;

/** Job 12: the settings snapshot. */
public class SettingSaveTest extends AppTestSupport {

	@Test
	public void settingSaveWritesTheCurrentSettingsToThePrivateFile() throws Exception {
		MainActivity main = startApp();
		// The static field is set directly, so the file must hold the in-memory values, not the
		// database row.
		SettingData.distance = "4000";
		assertTrue(SettingData.settingSave(main));
		ObjectInputStream in = new ObjectInputStream(main.openFileInput("setting.data"));
		Map<?, ?> saved = (Map<?, ?>) in.readObject();
		in.close();
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("city", "北京");
		expected.put("timeGap", "5");
		expected.put("distance", "4000");
		expected.put("GpsPosition", "116.452457,39.908227");
		expected.put("LocalPosition", "116.452457,39.908227");
		expected.put("PositionAddr", "北京市朝阳区建国门外大街");
		expected.put("pushId", "001001,001018");
		expected.put("isTest", "false");
		// Exact map equality fails on any added, missing or changed key.
		assertEquals(expected, saved);
	}
}
