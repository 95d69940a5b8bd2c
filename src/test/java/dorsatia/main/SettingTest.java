package dorsatia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import dorsatia.main.setting.PushCategoryActivity;
import tools.model.SettingData;

/** Job 10: settings. */
public class SettingTest extends AppTestSupport {

	@Test
	public void eachChoiceIsSavedUsedAndReadBackOnTheNextLaunch() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.btn4).performClick();
		Spinner distance = (Spinner) main.findViewById(R.id.mySpinner);
		// The wait result is ignored; the spinner gets at most 2 s to show its first selection.
		Launcher.waitUntil(() -> distance.getSelectedView() != null, 2000);
		distance.setSelection(1);
		// The choice reaches SettingData asynchronously. Index 1 is "2000".
		Launcher.waitUntil(() -> "2000".equals(SettingData.distance), 2000);
		main.findViewById(R.id.change_time_gap).performClick();
		AlertDialog gap = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the interval list is "10", which the relaunch below checks.
		shadowOf(gap).clickOnItem(1);
		gap.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// miandarao turns night push on; it reads back as "yes".
		main.findViewById(R.id.miandarao).performClick();
		Launcher.idle();
		main.findViewById(R.id.btn1).performClick();
		// Loading more sends a second RequestNear, which must already use the new distance.
		loadMore((ListView) main.findViewById(R.id.usalist));
		assertTrue(Launcher.waitUntil(() -> standIns.requests("/discount/RequestNear.do").size() == 2, 10000));
		assertTrue(standIns.requests("/discount/RequestNear.do").get(1).contains("<Distance>2000</Distance>"));

		// After a fresh process, every value must come back from storage, not from the static
		// fields.
		newProcess();
		Launcher.launch();
		assertEquals("2000", SettingData.distance);
		assertEquals("10", SettingData.timeGap);
		assertEquals("yes", SettingData.nightPush);
		Launcher.deliverFix(LNG, LAT);
		main = Launcher.toMain(DorsaTiaActivity.getInstance());

		// the push categories screen checks the saved numbers; return discards, 确定 saves
		PushCategoryActivity push = openPushCategories(main);
		// The saved numbers 001001 and 001018 are the first and third sub-categories; 001002 is
		// unchecked.
		assertEquals(Arrays.asList(true, false, true), checks(push));
		child(push, 0).performClick();
		// Return discards the toggle, so setPushId keeps the saved numbers.
		push.findViewById(R.id.return_btn).performClick();
		assertEquals(new HashSet<String>(Arrays.asList("001001", "001018")), SettingData.setPushId);
		push = openPushCategories(main);
		child(push, 1).performClick();
		// The first child is checked again because the earlier toggle was discarded.
		assertEquals(Arrays.asList(true, true, true), checks(push));
		push.findViewById(R.id.ok_btn).performClick();
		// Only 确定 writes the new set to the pushID row.
		assertEquals(new HashSet<String>(Arrays.asList("001001", "001002", "001018")),
				SettingData.stringToPushID(DorsaTiaActivity.getInstance().dbHelper.getSettingValue("pushID")));
	}

	private static PushCategoryActivity openPushCategories(MainActivity main) {
		main.findViewById(R.id.btn4).performClick();
		main.findViewById(R.id.change_category).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		PushCategoryActivity push = Robolectric.buildActivity(PushCategoryActivity.class, intent).setup().get();
		ExpandableListView list = (ExpandableListView) push.findViewById(R.id.elist);
		list.expandGroup(0);
		// One group header plus three children means at least 4 rows.
		Launcher.waitUntil(() -> list.getChildCount() >= 4, 2000);
		return push;
	}

	/** The row of the first category's sub-category at this index. */
	private static android.view.View child(PushCategoryActivity push, int index) {
		// The + 1 skips the group header at position 0.
		return ((ExpandableListView) push.findViewById(R.id.elist)).getChildAt(1 + index);
	}

	private static java.util.List<Boolean> checks(PushCategoryActivity push) {
		java.util.List<Boolean> checks = new java.util.ArrayList<Boolean>();
		for (int i = 0; i < 3; i++) {
			checks.add(((CheckBox) child(push, i).findViewById(R.id.item_check)).isChecked());
		}
		return checks;
	}

	@Test
	public void shareSendsTheAppsPackageFile() {
		MainActivity main = startApp();
		main.findViewById(R.id.btn4).performClick();
		main.findViewById(R.id.shareid).performClick();
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream is the installed package file itself.
		assertEquals(Uri.fromFile(new java.io.File(main.getApplicationInfo().sourceDir)), file);
	}
}
