package dorsatia.main.collect;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import dorsatia.main.MainActivity;
import dorsatia.main.R;
import dorsatia.main.DorsaTiaActivity;
import dorsatia.main.adapter.SurroundListAdapter;

/**
 * Wraps the collect list view; the list always reflects the shared
 * DorsaTiaActivity.colectData.
 */
public class CollectLayout{
	private MainActivity context;
	private View collect;
	private ListView listView;
	private SurroundListAdapter adapter;
	public CollectLayout(MainActivity context) {
		super();
		this.context = context;
		initUI();
	}
	public View toView(){
		return collect;
	}
	public void upData(){
		// Notifies the old adapter before replacing it; the new adapter then reads
		// DorsaTiaActivity.colectData afresh.
		adapter.notifyDataSetChanged();
		adapter = new SurroundListAdapter(context,DorsaTiaActivity.colectData,SurroundListAdapter.COLLECTTYPE,false,listView);
		listView.setAdapter(adapter);
	}
	public void initUI(){
		collect = LayoutInflater.from(context).inflate(R.layout.collect_list, null);
		listView = (ListView)collect.findViewById(R.id.list);
		// Mode 1 selects the collect layout inside SurroundListAdapter; CouponsLayout passes 2.
		adapter = new SurroundListAdapter(context,DorsaTiaActivity.colectData,SurroundListAdapter.COLLECTTYPE,false,listView);
		listView.setAdapter(adapter);
	}
}
