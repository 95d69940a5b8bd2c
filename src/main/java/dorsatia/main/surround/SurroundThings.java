/*
 * Builds the surroundings screen: a pull-to-refresh, load-more list of SurroundData, an address
 * label and a button that swaps in a map view. List rows start as a copy of
 * DorsaTiaActivity.listData. Refresh and load-more each wait 2 s on the handler, then do location
 * and HTTP work on a new thread, copying DorsaTiaActivity.listData once doPostForResult returns.
 * The resulting page goes back to mHandler, which replaces the list (what 1) or appends to it
 * (what 2) and then calls onLoad to stop the list's spinners.
 */
package dorsatia.main.surround;

import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import tools.model.SettingData;
import tools.model.SurroundData;
import tools.ui.xlistview.XListView;
import tools.utils.DBUtils;
import tools.utils.HttpUtils;
import tools.utils.MobileUtils;

import dorsatia.main.MainActivity;
import dorsatia.main.R;
import dorsatia.main.DorsaTiaActivity;
import dorsatia.main.adapter.SurroundListAdapter;
import dorsatia.main.location.GetLocation;
import dorsatia.main.location.MapViewLayout;
import dorsatia.main.push.AdManager;

/**
 * 周边管理
 */
public class SurroundThings implements XListView.IXListViewListener {

	/**
	 * Created on the first getSurroundManager call; later calls return it and ignore their
	 * argument.
	 */
	private static SurroundThings surroundSelf;
	private View surround;

	private MainActivity context;
	private XListView listView;
	/**
	 * Static list that both adapters are built on; after initUI, only handleMessage changes it.
	 */
	public static ArrayList<SurroundData> surroundAdapterData;
	private SurroundListAdapter listAdapter;
	private Handler mHandler;
	private TextView point;
	public Button mapBtn;
	private MapViewLayout mapView;

	// 定位开关
	private GetLocation getLocation;
	// 上次定位的位置
	private String oldLocation;

	/**
	 * 提供构造方法
	 */
	private SurroundThings(MainActivity context) {

		// A Handler built without a Looper uses the constructing thread's Looper, so the
		// constructor must run on the UI thread for list updates to happen there.
		mHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// 刷新(1)替换、加载更多(2)追加msg.obj中的一页；列表只在UI线程修改
				switch (msg.what) {
				case 1:
					surroundAdapterData.clear();
					surroundAdapterData.addAll((ArrayList<SurroundData>) msg.obj);
					listAdapter.notifyDataSetChanged();
					// After a refresh, rows are shown through a new SURROUNDTYPE adapter over the
					// same list, replacing the NULLTYPE adapter set in initUI.
					listAdapter = new SurroundListAdapter(
							SurroundThings.this.context, surroundAdapterData, SurroundListAdapter.SURROUNDTYPE,
							listView);
					listView.setAdapter(listAdapter);
					SurroundThings.this.onLoad();
					break;
				case 2:
					surroundAdapterData.addAll((ArrayList<SurroundData>) msg.obj);
					listAdapter.notifyDataSetChanged();
					SurroundThings.this.onLoad();
					break;
				}
			}
		};

		this.context = context;
		mapView = new MapViewLayout(context);
		initUI();
	}

	/**
	 * 单例模式
	 */
	public static SurroundThings getSurroundManager(MainActivity mCox) {
		if (surroundSelf == null) {
			surroundSelf = new SurroundThings(mCox);
		}
		return surroundSelf;
	}

	/**
	 * 返回周边View
	 */
	public View toView() {
		return surround;
	}

	/**
	 * 初始化界面
	 */
	public void initUI() {

		surround = LayoutInflater.from(context).inflate(R.layout.surrounding,
				null);

		listView = (XListView) surround.findViewById(R.id.usalist);
		mapBtn = (Button) surround.findViewById(R.id.open_btn);

		surroundAdapterData = new ArrayList<SurroundData>();
		// 把大家的优惠填充到列表中
		surroundAdapterData.addAll(DorsaTiaActivity.listData);

		listAdapter = new SurroundListAdapter(SurroundThings.this.context,
				surroundAdapterData, SurroundListAdapter.NULLTYPE, true, listView);
		listView.setXListViewListener(SurroundThings.this);
		listView.setPullLoadEnable(true);
		// Each call stores the current GPS position, local position, address and isTest flag from
		// SettingData in the database under those names.
		DBUtils dbTemp = DorsaTiaActivity.getInstance().dbHelper;
		dbTemp.update("GpsPosition", SettingData.GpsPosition);
		dbTemp.update("LocalPosition", SettingData.LocalPosition);
		dbTemp.update("PositionAddr", SettingData.PositionAddr);
		dbTemp.update("isTest", SettingData.isTest);

		listView.setAdapter(listAdapter);

		// 显示地址
		point = (TextView) surround.findViewById(R.id.point_text);
		point.setText(SettingData.PositionAddr);

		AdManager.init(context);

		mapBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends a SURROUNDMAP request with empty content and page 0, then puts the map
				// view in MainActivity.fram in place of its current children.
				String postXml = MobileUtils.CreateSshXml(context, MobileUtils.SSH_TYPE_SURROUNDMAP, "",
						0);

				HttpUtils
						.doPostForResult(
								context,
								HttpUtils.postSUrroundMapUrl,
								postXml, HttpUtils.SURROUNDMAP);

				MainActivity.fram.removeAllViews();
				MainActivity.fram.addView(mapView.toView());
			}
		});
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Time.month is zero-based, hence the +1; fields are not zero-padded, so month 2 and
		// minute 5 show as "3" and "5".
		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		String dateTime = t.year + "-" + (t.month + 1) + "-" + t.monthDay + " "
				+ t.hour + ":" + t.minute + ":" + t.second;
		listView.setRefreshTime(dateTime);
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The current position is kept so the wait loop below can tell when a fresh fix
				// has changed GpsPosition.
				oldLocation = SettingData.GpsPosition;
				// 重新定位GPS
				getLocation = DorsaTiaActivity.getInstance().getLocation;
				getLocation.enableMyLocation();
				new Thread() {
					public void run() {
						super.run();
						int time = 0;
						// 最多等待四次，位置变化后立即结束
						while (true) {
							// time counts sleeps: at values 0 to 3 it sleeps, at 4 it exits, so
							// the wait is at most four 2500 ms sleeps (10 s), or less if the
							// position changes first.
							if (time > 3
									|| !SettingData.GpsPosition
											.equals(oldLocation)) {
								break;
							} else {
								try {
									sleep(2500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								time++;
							}
						}

						// 停止Gps定位
						getLocation.disableMyLocation();

						// 请求周边数据
						String postXml = MobileUtils.CreateSshXml(context, MobileUtils.SSH_TYPE_START,
								"", 1);

						HttpUtils.doPostForResult(context, HttpUtils.postSurroundUrl, postXml,
								HttpUtils.SURROUNDDATA);

						// A copy is sent, so the handler gets this page even if listData changes
						// afterwards.
						ArrayList<SurroundData> page = new ArrayList<SurroundData>(
								DorsaTiaActivity.listData);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = page;
						mHandler.sendMessage(msg);
					};
				}.start();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				new Thread() {
					public void run() {
						super.run();
						ArrayList<SurroundData> page = new ArrayList<SurroundData>();
						// Example: pageCount 3 and pageNo 1 request page 2; with pageCount 1, or
						// pageNo already equal to pageCount, nothing is requested.
						if (SettingData.pageCount > 1
								&& SettingData.pageCount > SettingData.pageNo) {
							String postXml = MobileUtils.CreateSshXml(context,
									MobileUtils.SSH_TYPE_START, "", SettingData.pageNo + 1);

							HttpUtils
									.doPostForResult(
											context,
											HttpUtils.postSurroundUrl,
											postXml, HttpUtils.SURROUNDDATA);

							page.addAll(DorsaTiaActivity.listData);
						}

						// An empty page is still sent so that onLoad stops the load-more footer.
						Message msg = new Message();
						msg.what = 2;
						msg.obj = page;
						mHandler.sendMessage(msg);
					};
				}.start();
			}
		}, 2000);
	}
}
