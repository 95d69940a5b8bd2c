/*
 * Builds a two-tab screen whose buttons swap one LinearLayout between a collect list and a coupons
 * list. The constructor runs initUI before initData, because initData adds the collect list to the
 * layout that initUI looks up. collectOrCoupons records which tab is showing, and onClick changes
 * anything only when the other tab is pressed. upData refreshes both lists, whichever one is on
 * screen.
 */
package dorsatia.main.collect;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import dorsatia.main.MainActivity;
import dorsatia.main.R;

public class Collect implements View.OnClickListener{
	private MainActivity context;
	private Button myCollectBtn, myCouponsBtn;
	private LinearLayout layout;
	private View collect;
	/**
	 * Tab codes stored in collectOrCoupons, which starts at MYCOLLECT because the collect list is
	 * the one added first.
	 */
	private final int MYCOLLECT = 0, MYCOUPONS = 1;
	private int collectOrCoupons;
	private CollectLayout collectLayout;
	private CouponsLayout couponsLayout;
	public Collect(MainActivity context) {
		super();
		this.context = context;
		initUI();
		initData();
	}
	public View toView(){
		return collect;
	}
	public void initUI(){
		collect = LayoutInflater.from(context).inflate(R.layout.collect, null);
		myCollectBtn = (Button)collect.findViewById(R.id.collect_id);
		myCouponsBtn = (Button)collect.findViewById(R.id.coupons_id);
		layout = (LinearLayout)collect.findViewById(R.id.list_layout);
		myCollectBtn.setOnClickListener(this);
		myCouponsBtn.setOnClickListener(this);
	}
	public void initData(){
		collectOrCoupons = MYCOLLECT;
		collectLayout = new CollectLayout(context);
		couponsLayout = new CouponsLayout(context);
		layout.addView(collectLayout.toView());
	}
	/**
	 * Refreshes the hidden list as well, so it is already current when its tab is next chosen.
	 */
	public void upData(){
		collectLayout.upData();
		couponsLayout.upData();
	}
	@Override
	public void onClick(View v) {
		if(v == myCollectBtn){
			if(collectOrCoupons == MYCOUPONS){
				collectOrCoupons = MYCOLLECT;
				myCollectBtn.setBackgroundResource(R.drawable.category_tab);
				myCouponsBtn.setBackgroundResource(R.drawable.category_tab_none);
				// Clears the container before adding, so only one list is attached at a time.
				layout.removeAllViews();
				layout.addView(collectLayout.toView());
			}
		}else if(v == myCouponsBtn){
			if(collectOrCoupons == MYCOLLECT){
				collectOrCoupons = MYCOUPONS;
				myCouponsBtn.setBackgroundResource(R.drawable.category_tab);
				myCollectBtn.setBackgroundResource(R.drawable.category_tab_none);
				layout.removeAllViews();
				layout.addView(couponsLayout.toView());
			}
		}
	}

}
