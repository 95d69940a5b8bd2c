package com.BelnoVio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.BelnoVio.db.AdStore;
import com.BelnoVio.model.AdInfo;
import com.BelnoVio.util.Config;
import com.BelnoVio.util.HttpUtil;
import com.BelnoVio.util.RequestUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * 广告页：点击悬浮图标打开，按图标的请求向广告服务器取广告列表；选中的广告保存后打开其下载
 */
public class Mini extends Activity {
	/**
	 * 正在显示的广告页，未显示时为null
	 */
	public static Mini instance = null;

	private ListView listView;
	/**
	 * The four lists are parallel: index i in each belongs to the same ad, and the list view shows
	 * titles by that same position.
	 */
	private final ArrayList<Integer> adIds = new ArrayList<Integer>();
	private final ArrayList<String> packages = new ArrayList<String>();
	private final ArrayList<String> titles = new ArrayList<String>();
	private final ArrayList<String> urls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is a static handle to the visible page. onDestroy clears it only if it still points
		// here.
		instance = this;
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("精品推荐");
		title.setTextSize(20);
		layout.addView(title);
		listView = new ListView(this);
		layout.addView(listView);
		setContentView(layout);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AdInfo ad = new AdInfo();
				// The position indexes the parallel lists directly; nothing else is added to this
				// ListView, so positions line up.
				ad.adId = adIds.get(position);
				ad.name = packages.get(position);
				// The ad is stored before the link opens. AdInfo.name holds the package, not the
				// title.
				AdStore.getInstance(getApplicationContext()).saveAd(ad);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(position)));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		final String requestXml = getIntent().getStringExtra(Config.requestXmlKey);
		// The network request runs off the UI thread, and its results come back through
		// runOnUiThread.
		new Thread() {
			public void run() {
				loadAds(requestXml);
			}
		}.start();
	}

	private void loadAds(String requestXml) {
		String sUrl = Config.serverUrl + "/adsplatform-mini/mini/ad/RequestMiniAd.do";
		// A missing extra is sent as an empty request rather than skipped.
		Map map = HttpUtil.httpPost(this, sUrl, RequestUtil.encodeXml(requestXml == null ? "" : requestXml));
		// A missing or non-200 status leaves the list empty, with no message shown.
		if (map.get("status") == null || ((Integer) map.get("status")).intValue() != 200) {
			return;
		}
		String sXml = RequestUtil.decodeBytes((ByteArrayOutputStream) map.get("body"));
		if (sXml == null) {
			return;
		}
		final ArrayList<Integer> ids = new ArrayList<Integer>();
		final ArrayList<String> names = new ArrayList<String>();
		final ArrayList<String> adTitles = new ArrayList<String>();
		final ArrayList<String> adUrls = new ArrayList<String>();
		int index = 0;
		// Each pass copies the next <Ad ... </Ad> block and continues from the returned index. A
		// return of -1 ends the scan.
		while (index != -1) {
			StringBuffer adXml = new StringBuffer();
			index = RequestUtil.appendBetween(adXml, sXml, "<Ad ", "</Ad>", index);
			if (index == -1) {
				break;
			}
			StringBuffer id = new StringBuffer();
			StringBuffer name = new StringBuffer();
			StringBuffer adTitle = new StringBuffer();
			StringBuffer url = new StringBuffer();
			// Fields are searched only inside this ad's block, so a tag missing here cannot pick
			// up a value from the next ad.
			RequestUtil.appendBetween(id, adXml.toString(), "id=\"", "\">", 0);
			RequestUtil.appendBetween(name, adXml.toString(), "<Package>", "</Package>", 0);
			RequestUtil.appendBetween(adTitle, adXml.toString(), "<Title>", "</Title>", 0);
			RequestUtil.appendBetween(url, adXml.toString(), "<Url>", "</Url>", 0);
			// An ad whose id is not an integer is dropped before any other list is filled, so the
			// lists stay aligned.
			try {
				ids.add(Integer.valueOf(id.toString()));
			} catch (NumberFormatException e) {
				continue;
			}
			names.add(name.toString());
			adTitles.add(adTitle.toString());
			adUrls.add(url.toString());
		}
		// The lists are changed only on the UI thread, which is also where the click handler reads
		// them.
		runOnUiThread(new Runnable() {
			public void run() {
				adIds.addAll(ids);
				packages.addAll(names);
				titles.addAll(adTitles);
				urls.addAll(adUrls);
				listView.setAdapter(new ArrayAdapter<String>(Mini.this, android.R.layout.simple_list_item_1, titles));
			}
		});
	}

	@Override
	protected void onDestroy() {
		// A newer page may already have replaced instance, so it is cleared only if it still
		// points here.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
