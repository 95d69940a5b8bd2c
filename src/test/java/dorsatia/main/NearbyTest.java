package dorsatia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 3: the nearby offers. */
public class NearbyTest extends AppTestSupport {

	@Test
	public void startShowsTheOffersWithin1000mNearestFirstWithTheAddress() {
		MainActivity main = startApp();
		ListView list = (ListView) main.findViewById(R.id.usalist);
		// The order is nearest first, and the first page holds five shops, all within the default
		// 1000 m.
		assertEquals(Arrays.asList("惠民超市建外店", "蜀香阁火锅国贸店", "漫时光咖啡", "老码头火锅", "星声量贩KTV"), titles(list));
		// Distances are shown as whole metres with an "M" suffix.
		assertEquals("80M", text(row(list, 0), R.id.distance));
		assertEquals("620M", text(row(list, 4), R.id.distance));
		assertEquals("北京市朝阳区建国门外大街", text(main.findViewById(R.id.point_text), R.id.point_text));
	}

	@Test
	public void loadMoreAppendsTheNextPage() throws Exception {
		MainActivity main = startApp();
		ListView list = (ListView) main.findViewById(R.id.usalist);
		loadMore(list);
		assertListChangesOnlyOnTheUiThread(list, "/discount/RequestNear.do", 2);
		// The second page adds only two shops, so the list reaches seven rows.
		assertTrue(Launcher.waitUntil(() -> titles(list).size() == 7, 10000));
		assertEquals(Arrays.asList("鸳鸯锅火锅坊", "佩斯西餐厅"), titles(list).subList(5, 7));
	}

	/**
	 * Returns false while any shown row still has the default icon, that is, while its picture has
	 * not arrived. Rows without a listimg view are skipped.
	 */
	private static boolean picturesShown(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			ImageView picture = (ImageView) list.getChildAt(i).findViewById(R.id.listimg);
			if (picture != null && shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.icon_default) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void pullToRefreshTakesANewFixThenALongPressDeletesARow() throws Exception {
		MainActivity main = startApp();
		ListView list = (ListView) main.findViewById(R.id.usalist);
		pullDown(list);
		// The condition never holds, so this is a fixed 2.1 s wait and its result is ignored.
		Launcher.waitUntil(() -> false, 2100);
		Launcher.deliverFix(116.447572, 39.886971);
		assertListChangesOnlyOnTheUiThread(list, "/discount/RequestNear.do", 2);
		assertTrue(Launcher.waitUntil(() -> titles(list).contains("重庆老灶火锅"), 15000));
		assertEquals("重庆老灶火锅", titles(list).get(0));
		// "0M" means the new fix lies within half a metre of this shop.
		assertEquals("0M", text(row(list, 0), R.id.distance));
		int before = titles(list).size();

		View first = row(list, 0);
		// A picture that lands mid-press lays the list out again, which ends the press (on a
		// device too); so the shown rows' pictures arrive first.
		assertTrue(Launcher.waitUntil(() -> !list.isLayoutRequested() && picturesShown(list), 10000));
		long t = SystemClock.uptimeMillis();
		first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Idling past the long-press timeout, plus 100 ms, lets the long press fire before the up
		// event is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		first.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		Launcher.idle();
		// A long press must not open the details screen, only the delete dialog.
		assertNull(shadowOf(main).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Launcher.idle();
		assertEquals(before - 1, titles(list).size());
		assertTrue(!titles(list).contains("重庆老灶火锅"));
	}
}
