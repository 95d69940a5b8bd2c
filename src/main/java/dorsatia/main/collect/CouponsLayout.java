/*
 * Shows coupon entries in a ListView through a SurroundListAdapter built in COUPONSTYPE mode. The
 * constructor runs initUI, so toView returns a ready layout at once. upData swaps in a fresh
 * adapter so that the list reads the shared data again.
 */
package dorsatia.main.collect;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import dorsatia.main.MainActivity;
import dorsatia.main.R;
import dorsatia.main.DorsaTiaActivity;
import dorsatia.main.adapter.SurroundListAdapter;

/**
 * Wraps the coupons list view, fed from the shared DorsaTiaActivity.couponsData.
 */
public class CouponsLayout{
	private MainActivity context;
	private View coupons;
	private ListView listView;
	private SurroundListAdapter adapter;
	public CouponsLayout(MainActivity context) {
		super();
		this.context = context;
		initUI();
	}
	public View toView(){
		return coupons;
	}
	public void upData(){
		// The old adapter is notified first. A new adapter over the current couponsData is then
		// attached to the same ListView.
		adapter.notifyDataSetChanged();
		adapter = new SurroundListAdapter(context,DorsaTiaActivity.couponsData,SurroundListAdapter.COUPONSTYPE,false,listView);
		listView.setAdapter(adapter);
	}
	public void initUI(){
		coupons = LayoutInflater.from(context).inflate(R.layout.coupons_list, null);
		listView = (ListView)coupons.findViewById(R.id.list);
		adapter = new SurroundListAdapter(context,DorsaTiaActivity.couponsData,SurroundListAdapter.COUPONSTYPE,false,listView);
		listView.setAdapter(adapter);
	}

}
