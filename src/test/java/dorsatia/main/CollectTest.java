package dorsatia.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import dorsatia.main.surround.BenefitsDataActivity;
import tools.model.SurroundData;
import tools.utils.DBUtils;

/** Job 9: favourites and coupons. */
public class CollectTest extends AppTestSupport {

	@Test
	public void theTabsListWhatDetailsSavedALongPressDeletesAndATapOpensDetails() {
		MainActivity main = startApp();
		ListView nearby = (ListView) main.findViewById(R.id.usalist);
		// Rows 0 and 2 are saved as favourites, in that order.
		for (int position : new int[] { 0, 2 }) {
			row(nearby, position).performClick();
			BenefitsDataActivity details = Robolectric
					.buildActivity(BenefitsDataActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
			details.findViewById(R.id.collectid).performClick();
		}

		main.findViewById(R.id.btn3).performClick();
		ListView favourites = (ListView) main.findViewById(R.id.list);
		assertEquals(Arrays.asList("惠民超市建外店", "漫时光咖啡"), titles(favourites));
		// Long press then confirm deletes the first favourite from both the list and the database.
		row(favourites, 0).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Launcher.idle();
		assertEquals(Arrays.asList("漫时光咖啡"), titles(favourites));
		assertEquals("漫时光咖啡", DorsaTiaActivity.getInstance().dbHelper.getData(DBUtils.DBCOLLECT).get(0).title);
		assertEquals(1, DorsaTiaActivity.getInstance().dbHelper.getData(DBUtils.DBCOLLECT).size());

		row(favourites, 0).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals("漫时光咖啡", ((SurroundData) open.getSerializableExtra("bendata")).title);

		// The coupon is written to the database directly, and the static couponsData is reloaded
		// by hand from it.
		DorsaTiaActivity.getInstance().dbHelper.add(DorsaTiaActivity.listData.get(1), DBUtils.DBCOUPONS);
		DorsaTiaActivity.couponsData = DorsaTiaActivity.getInstance().dbHelper.getData(DBUtils.DBCOUPONS);
		// Switching tabs away and back rebuilds the list from couponsData.
		main.findViewById(R.id.btn1).performClick();
		main.findViewById(R.id.btn3).performClick();
		main.findViewById(R.id.coupons_id).performClick();
		ListView coupons = (ListView) main.findViewById(R.id.list);
		assertEquals(Arrays.asList("蜀香阁火锅国贸店"), titles(coupons));
		row(coupons, 0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Launcher.idle();
		assertEquals(0, DorsaTiaActivity.getInstance().dbHelper.getData(DBUtils.DBCOUPONS).size());
	}
}
