/*
 * Lets the user pick which categories to get pushes for from an expandable list, then saves that
 * choice. onCreate gives MyElistAdapter the category list shared through DorsaTiaActivity and the
 * current SettingData.setPushId set. The OK button copies the adapter's selection back into
 * setPushId and writes it to the settings database under "pushID". Cancel just closes the screen,
 * so the stored choice stays as it was.
 */
package dorsatia.main.setting;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;

import java.util.ArrayList;

import tools.model.CategoryData;
import tools.model.SettingData;
import tools.utils.DBUtils;

import dorsatia.main.R;
import dorsatia.main.DorsaTiaActivity;
import dorsatia.main.adapter.MyElistAdapter;

public class PushCategoryActivity extends Activity implements View.OnClickListener{
	
	private ArrayList<CategoryData> pushList;
	private ExpandableListView elistview;
	private MyElistAdapter adapter;
	private Button okBtn;
	private Button cancelBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.setting_push_category);
		
		elistview=(ExpandableListView)this.findViewById(R.id.elist);
		okBtn=(Button)this.findViewById(R.id.ok_btn);
		cancelBtn=(Button)this.findViewById(R.id.return_btn);
		
		// A null indicator removes the default expand/collapse arrow from the groups.
		elistview.setGroupIndicator(null);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		pushList=DorsaTiaActivity.categoryList;
		
		// Falls back to an empty list so the adapter always gets a non-null list when no
		// categories were loaded.
		if(pushList==null){
			pushList=new ArrayList();
		}
		
		adapter=new MyElistAdapter(this, pushList,SettingData.setPushId);
		elistview.setAdapter(adapter);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try{
			super.onConfigurationChanged(newConfig);

			int orientation = this.getResources().getConfiguration().orientation;

			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			} else {
				orientation = this.getResources().getConfiguration().orientation;
			}
		}catch(Exception e){}
	}

	@Override
	public void onClick(View v) {
		if(v==cancelBtn)
			finish();
		else if(v==okBtn){
			// Clearing and then adding all replaces the whole set instead of merging, so
			// categories unchecked in the list are dropped; the same set object is kept, so other
			// holders of SettingData.setPushId see the change.
			SettingData.setPushId.clear();
			SettingData.setPushId.addAll(adapter.getPushId());
			DBUtils settingSave =DorsaTiaActivity.getInstance().dbHelper;			
			settingSave.update("pushID", SettingData.pushIDtoString());			
			finish();
		}
	}


}
