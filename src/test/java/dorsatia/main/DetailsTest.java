package dorsatia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import dorsatia.main.location.MapSingleActivity;
import dorsatia.main.surround.BenefitsDataActivity;
import tools.utils.DBUtils;

/** Job 5: an offer's details. */
public class DetailsTest extends AppTestSupport {

	/**
	 * Kept across open() calls within one test so every details screen comes from the same main
	 * screen.
	 */
	private MainActivity main;

	/** Taps the nearby row and opens the details screen it asks for. */
	private BenefitsDataActivity open(int position) {
		if (main == null) {
			main = startApp();
		}
		row((ListView) main.findViewById(R.id.usalist), position).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(BenefitsDataActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheFieldsAndPictureAndCollectTogglesTheFavourite() {
		BenefitsDataActivity details = open(1);
		assertEquals("蜀香阁火锅国贸店", text(details.getWindow().getDecorView(), R.id.title));
		assertEquals("8.5折", text(details.getWindow().getDecorView(), R.id.discount));
		assertEquals("210M", text(details.getWindow().getDecorView(), R.id.mini_distance));
		assertEquals("北京市朝阳区建国门外大街甲6号", text(details.getWindow().getDecorView(), R.id.addr));
		assertEquals("010-65001002", text(details.getWindow().getDecorView(), R.id.phone));
		assertEquals("李店长", text(details.getWindow().getDecorView(), R.id.contact));
		ImageView picture = (ImageView) details.findViewById(R.id.maxurl);
		// The picture loads asynchronously, for up to 10 s.
		assertTrue(Launcher.waitUntil(() -> picture.getDrawable() != null, 10000));

		DBUtils db = DorsaTiaActivity.getInstance().dbHelper;
		details.findViewById(R.id.collectid).performClick();
		assertEquals("蜀香阁火锅国贸店", db.getData(DBUtils.DBCOLLECT).get(0).title);
		// colectData follows the database after each toggle.
		assertEquals(1, DorsaTiaActivity.colectData.size());
		details.findViewById(R.id.collectid).performClick();
		assertEquals(0, db.getData(DBUtils.DBCOLLECT).size());
		assertEquals(0, DorsaTiaActivity.colectData.size());
	}

	@Test
	public void callDialsTheOnlyNumberOrOffersBoth() {
		// Row 2 has one number, so the call is placed with no choice.
		BenefitsDataActivity details = open(2);
		details.findViewById(R.id.phonebtn).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13911110003", call.getDataString());

		// Row 1 has two numbers; item 1 is the landline shown in its phone field.
		details = open(1);
		details.findViewById(R.id.phonebtn).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, choose.getListView().getCount());
		shadowOf(choose).clickOnItem(1);
		choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Launcher.idle();
		assertEquals("tel:010-65001002", shadowOf(details).getNextStartedActivity().getDataString());
	}

	@Test
	public void theSmsCouponIsSavedAndTheServersAnswerShownOrSendFailedForAnEmptyNumber() {
		BenefitsDataActivity details = open(1);
		askCoupon(details, "13800138000");
		assertEquals("优惠券短信已发送至13800138000：蜀香阁火锅国贸店", ShadowToast.getTextOfLatestToast());
		assertEquals("蜀香阁火锅国贸店", DorsaTiaActivity.getInstance().dbHelper.getData(DBUtils.DBCOUPONS).get(0).title);
		// The request to the server carries Push 0.
		assertTrue(standIns.requests("/discount/RequestGetDiscount.do").get(0).contains("<Push>0</Push>"));

		// An empty number shows the failure toast and stores no second coupon.
		askCoupon(details, "");
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, DorsaTiaActivity.getInstance().dbHelper.getData(DBUtils.DBCOUPONS).size());
	}

	@Test
	public void theMapButtonOpensTheSingleShopMap() {
		BenefitsDataActivity details = open(1);
		details.findViewById(R.id.addrmap).performClick();
		Intent intent = shadowOf(details).getNextStartedActivity();
		assertEquals(MapSingleActivity.class.getName(), intent.getComponent().getClassName());
		MapSingleActivity map = Robolectric.buildActivity(MapSingleActivity.class, intent).setup().get();
		// The map page is loaded as data with a base URL and must contain the shop's address.
		String page = shadowOf((WebView) map.findViewById(R.id.webmap)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("北京市朝阳区建国门外大街甲6号"));
		map.findViewById(R.id.returnid).performClick();
		assertTrue(map.isFinishing());
		// get(0) already fails if no map request was sent.
		assertNotNull(standIns.requests("/discount/RequestMap.do").get(0));
	}
}
