package dorsatia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import dorsatia.main.category.CategoryDetailsActivity;
import dorsatia.main.category.SerchActivity;
import tools.model.SettingData;

/** Job 6: categories; job 7: search; job 8: the city choice. */
public class CategoryTest extends AppTestSupport {

	private MainActivity openCategories() {
		MainActivity main = startApp();
		main.findViewById(R.id.btn2).performClick();
		return main;
	}

	@Test
	public void aCategoryShowsItsSubCategoriesAndASubCategoryListsItsShopsInPages() throws Exception {
		MainActivity main = openCategories();
		GridView grid = (GridView) main.findViewById(R.id.category_grid);
		// Four categories, loaded asynchronously.
		assertTrue(Launcher.waitUntil(() -> grid.getChildCount() == 4, 2000));
		assertEquals("美食", text(grid.getChildAt(0), R.id.category_name));
		grid.getChildAt(0).performClick();
		ListView subs = (ListView) main.findViewById(R.id.single_list);
		assertEquals("美食", text(main.findViewById(R.id.category_layout), R.id.title));
		assertEquals(3, subs.getAdapter().getCount());
		main.findViewById(R.id.returnid).performClick();
		// Return puts the grid back into the category layout.
		assertNotNull(((LinearLayout) main.findViewById(R.id.category_layout)).findViewById(R.id.category_grid));

		grid.getChildAt(0).performClick();
		row(subs, 0).performClick();
		// A sub-category tap starts the shop list only after a request, so this waits for the
		// start.
		Intent intent = Launcher.waitForStarted(main, 10000);
		assertEquals("火锅", intent.getStringExtra("title"));
		CategoryDetailsActivity details = Robolectric.buildActivity(CategoryDetailsActivity.class, intent).setup().get();
		ListView shops = (ListView) details.findViewById(R.id.usalist);
		assertEquals(Arrays.asList("蜀香阁火锅国贸店", "老码头火锅", "鸳鸯锅火锅坊", "老北京涮肉坊", "重庆老灶火锅"), titles(shops));

		loadMore(shops);
		assertListChangesOnlyOnTheUiThread(shops, "/discount/RequestShopByClassify.do", 2);
		// 5 shops on the first page plus 3 from the second, appended at positions 5 to 7.
		assertTrue(Launcher.waitUntil(() -> titles(shops).size() == 8, 10000));
		assertEquals(Arrays.asList("川味坊火锅", "鼎盛火锅城", "山城火锅坊"), titles(shops).subList(5, 8));
		pullDown(shops);
		// The pull-down is the third request and replaces the list with the first page of 5.
		assertListChangesOnlyOnTheUiThread(shops, "/discount/RequestShopByClassify.do", 3);
		assertTrue(Launcher.waitUntil(() -> titles(shops).size() == 5, 10000));
	}

	@Test
	public void aKeywordListsMatchingShopsASecondKeywordReplacesThemAndAnEmptyOneSendsNothing() throws Exception {
		MainActivity main = openCategories();
		search(main, "火锅");
		Intent intent = Launcher.waitForStarted(main, 10000);
		SerchActivity results = Robolectric.buildActivity(SerchActivity.class, intent).setup().get();
		ListView shops = (ListView) results.findViewById(R.id.usalist);
		assertEquals(5, titles(shops).size());
		loadMore(shops);
		assertListChangesOnlyOnTheUiThread(shops, "/discount/RequestShopByKeyword.do", 2);
		assertTrue(Launcher.waitUntil(() -> titles(shops).size() == 8, 10000));
		assertTrue(titles(shops).contains("老北京涮肉坊"));
		pullDown(shops);
		assertListChangesOnlyOnTheUiThread(shops, "/discount/RequestShopByKeyword.do", 3);
		assertTrue(Launcher.waitUntil(() -> titles(shops).size() == 5, 10000));

		search(results, "咖啡");
		assertTrue(Launcher.waitUntil(() -> titles(shops).equals(Arrays.asList("漫时光咖啡")), 10000));
		int sent = standIns.requests("/discount/RequestShopByKeyword.do").size();
		// An empty keyword must send nothing; the check waits a fixed 500 ms.
		search(results, "");
		Launcher.waitUntil(() -> false, 500);
		assertEquals(sent, standIns.requests("/discount/RequestShopByKeyword.do").size());

		// The "&" must be escaped in the request XML; parsing it gives back the keyword unchanged.
		search(results, "茶&咖啡");
		assertTrue(Launcher.waitUntil(() -> standIns.requests("/discount/RequestShopByKeyword.do").size() == sent + 1, 10000));
		// Index sent is the first request after the count taken before.
		String request = standIns.requests("/discount/RequestShopByKeyword.do").get(sent);
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(request)));
		assertEquals("茶&咖啡", xml.getElementsByTagName("Keyword").item(0).getTextContent());
	}

	private static void search(Activity screen, String keyword) {
		((EditText) screen.findViewById(R.id.input_edit)).setText(keyword);
		screen.findViewById(R.id.serch_btn).performClick();
	}

	@Test
	public void aChosenCitySetsBothScreensAndTheDatabaseAndCancelKeepsIt() {
		MainActivity main = openCategories();
		chooseCity(main, "上海", R.id.city_submit);
		assertEquals("上海", text(main.findViewById(R.id.lay1), R.id.open_btn));
		main.findViewById(R.id.btn4).performClick();
		assertEquals("上海", text(main.findViewById(R.id.lay1), R.id.city_id));
		assertEquals("上海", DorsaTiaActivity.getInstance().dbHelper.getSettingValue("city"));

		// Opens the city dialog again; chooseCity only opens it itself when none is showing.
		main.findViewById(R.id.change_city).performClick();
		chooseCity(main, "广东", R.id.city_cancel);
		// Cancel keeps the city chosen before.
		assertEquals("上海", SettingData.city);
		main.findViewById(R.id.btn1).performClick();
		loadMore((ListView) main.findViewById(R.id.usalist));
		// The second nearby request comes from loading more, after the first screen's load, and
		// carries the chosen city.
		assertTrue(Launcher.waitUntil(() -> standIns.requests("/discount/RequestNear.do").size() == 2, 10000));
		assertTrue(standIns.requests("/discount/RequestNear.do").get(1).contains("<City>上海</City>"));
	}

	/** In the open city dialog (opened from categories when none is showing), picks a province, its first city, and a button. */
	private static void chooseCity(MainActivity main, String province, int button) {
		if (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) {
			main.findViewById(R.id.open_btn).performClick();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView provinces = (ListView) dialog.findViewById(R.id.province_sp);
		for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
			// Builds each row with no recycled view just to read its text; the loop does not stop,
			// so every match is clicked.
			if (text(provinces.getAdapter().getView(i, null, provinces), R.id.text_value).equals(province)) {
				provinces.performItemClick(null, i, i);
			}
		}
		ListView cities = (ListView) dialog.findViewById(R.id.city_list);
		// Picks the first city of the chosen province.
		cities.performItemClick(null, 0, 0);
		dialog.findViewById(button).performClick();
		Launcher.idle();
	}
}
