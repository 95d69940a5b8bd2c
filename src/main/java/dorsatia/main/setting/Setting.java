/*
 * Builds and drives the settings page that MainActivity shows. Each choice is kept in
 * SettingData's static fields, and the changes made here are written to the main activity's
 * DBUtils store. getSettingManager returns one shared instance, which inflates the layout once in
 * its constructor, and toView hands that view to the caller. Taps on the rows open the city
 * dialog, start PushCategoryActivity, show the push-interval dialog, toggle the night-push flag or
 * send an installed app's package. The spinner saves the search distance as soon as an item is
 * selected.
 */
package dorsatia.main.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import tools.model.SettingData;
import tools.ui.citydialog.SetCityLayout;
import tools.utils.DBUtils;

import dorsatia.main.MainActivity;
import dorsatia.main.R;
import dorsatia.main.DorsaTiaActivity;

public class Setting implements View.OnClickListener {

	private MainActivity context;
	private View setting;
	private RelativeLayout setCity;
	private RelativeLayout share;
	private RelativeLayout setPushCategory;
	private RelativeLayout setPushTimeGap;
	private RelativeLayout setNightPush;
	public TextView cityName;
	private ImageView checkImage;
	Animation myAnimation;
	private Spinner mySpinner;
	private ArrayAdapter adapter;
	/**
	 * Cached single instance; it keeps the MainActivity it was first created with.
	 */
	private static Setting settingSelf = null;
	/**
	 * distanceStr holds the labels shown in the spinner and distanceStr1 the values stored, paired
	 * by index: position 1 shows "2000m" and stores "2000".
	 */
	private static final String distanceStr[] = { "1000m", "2000m",
			"4000m", "5000m" };
	private static final String distanceStr1[] = { "1000", "2000",
		"4000", "5000" };
	/**
	 * Index of the option in the push-interval dialog, 0 to 4, shared between the dialog's list
	 * listener and its OK button.
	 */
	private int gapSelected;

	public View toView() {
		return setting;
	}

	private Setting(MainActivity context) {
		this.context = context;
		initUI();
	}

	/**
	 * The first call creates the instance; every later call returns it and ignores mCox.
	 */
	public static Setting getSettingManager(MainActivity mCox) {
		if (settingSelf == null)
			settingSelf = new Setting(mCox);
		return settingSelf;
	}

	public void initUI() {
		// Inflated with no parent; the caller attaches it through toView.
		setting = LayoutInflater.from(context).inflate(R.layout.setting, null);
		setCity = (RelativeLayout) setting.findViewById(R.id.change_city);
		share = (RelativeLayout) setting.findViewById(R.id.shareid);
		setPushCategory=(RelativeLayout)setting.findViewById(R.id.change_category);
		setPushTimeGap=(RelativeLayout)setting.findViewById(R.id.change_time_gap);
		setNightPush=(RelativeLayout)setting.findViewById(R.id.miandarao);
		cityName = (TextView) setting.findViewById(R.id.city_id);
		checkImage = (ImageView) setting.findViewById(R.id.nightcheck);
		mySpinner = (Spinner) setting.findViewById(R.id.mySpinner);
		share.setOnClickListener(this);
		setCity.setOnClickListener(this);
		setPushCategory.setOnClickListener(this);
		setPushTimeGap.setOnClickListener(this);
		setNightPush.setOnClickListener(this);
		cityName.setText(SettingData.city);
		
		// A stored "no" shows the checked drawable and any other value shows the unchecked one;
		// onClick keeps this same pairing when it flips the flag.
		if(SettingData.nightPush.equals("no"))
			checkImage.setBackgroundResource(R.drawable.help_checked);
		else
			checkImage.setBackgroundResource(R.drawable.help_unchecked);
		
		adapter = new ArrayAdapter(context,
				android.R.layout.simple_spinner_item, distanceStr);
		adapter.setDropDownViewResource(R.layout.myspinner_dropdown);
		mySpinner.setAdapter(adapter);
		
		// If the stored distance matches none of the four values, setSelection is never called and
		// the spinner keeps its default first item.
		if(SettingData.distance.equals(distanceStr1[0]))			
			mySpinner.setSelection(0);
		else if(SettingData.distance.equals(distanceStr1[1]))	
			mySpinner.setSelection(1);
		else if(SettingData.distance.equals(distanceStr1[2]))	
			mySpinner.setSelection(2);
		else if(SettingData.distance.equals(distanceStr1[3]))	
			mySpinner.setSelection(3);
		
		mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView parent, View view,
					int position, long id) {
				// position indexes distanceStr1, so its order must stay aligned with the labels in
				// distanceStr.
				SettingData.distance=distanceStr1[position];
				DBUtils settingSave =DorsaTiaActivity.getInstance().dbHelper;			
				settingSave.update("distance", SettingData.distance);
								
				// The cast works because simple_spinner_item inflates a single TextView.
				TextView tv = (TextView) view;
				tv.setTextColor(context.getResources().getColor(
						R.color.huise));
				parent.setVisibility(View.VISIBLE);
			}

			public void onNothingSelected(AdapterView parent) {
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		if (v == setCity) {
			// A new SetCityLayout is built on each tap.
			SetCityLayout lay = new SetCityLayout(context);
			lay.showCitySetDialog();
		}  else if (v == share) {
			appShare();
		}else if(v==setPushCategory){
			Intent intent=new Intent(context,PushCategoryActivity.class);
			context.startActivity(intent);
		}else if(v==setPushTimeGap){
			setPushGap();
		}else if(v==setNightPush){
			DBUtils settingSave =DorsaTiaActivity.getInstance().dbHelper;
			// Flips the flag, its image and the stored value together, so all three stay in step.
			if(SettingData.nightPush.equals("no")){
				checkImage.setBackgroundResource(R.drawable.help_unchecked);
				SettingData.nightPush="yes";
				settingSave.update("nightPush", "yes");
			}else{
				checkImage.setBackgroundResource(R.drawable.help_checked);
				SettingData.nightPush="no";
				settingSave.update("nightPush", "no");				
			}		
		}
	}
	
	private void appShare(){
        // Scans every installed package outside /system/app/. For each one whose label equals the
        // given name, it sends that package's APK file at sourceDir through ACTION_SEND, so each
        // match starts its own send.
        List<PackageInfo>  appListInfo = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo p : appListInfo) {
            if (!p.applicationInfo.sourceDir.startsWith("/system/app/")){
                String appName = context.getPackageManager().getApplicationLabel(p.applicationInfo).toString();
                String sourceDir = p.applicationInfo.sourceDir;
                if(appName.equals("随身惠")&&sourceDir!=null){
                	File f = new File(sourceDir);
                	 Intent intent = new Intent();  

                	    intent.setAction(Intent.ACTION_SEND);  
                	    
                	    // A wildcard type lets any app that accepts shared files receive the
                	    // stream.
                	    intent.setType("*/*");  

                	    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));    
                	    
                	    context.startActivity(intent); 
                }
            }
        }
	}
	
	
	private void setPushGap() {
		// Defaults to the first option when the stored timeGap matches none of the five strings.
		gapSelected = 0;
		String sz=SettingData.timeGap;
		
		if(sz.equals("5"))
			gapSelected=0;
		else if(sz.equals("10"))
			gapSelected=1;
		else if(sz.equals("20"))
			gapSelected=2;
		else if(sz.equals("40"))
			gapSelected=3;
		else if(sz.equals("不推送"))
			gapSelected=4;
		
		// The choices come from R.array.fonttext, whose order must match the 0 to 4 mapping used
		// above and in the OK handler.
		new AlertDialog.Builder(context)
				.setTitle("请选择推送间隔")
				.setSingleChoiceItems(R.array.fonttext, gapSelected,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Only remembers the choice; nothing is saved until OK is pressed.
								gapSelected = which;
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Maps the index back to the stored string: which = 2 stores "20",
								// and index 4 stores the same label string that the lookup above
								// turns back into 4.
								switch (gapSelected) {
								case 0:
									SettingData.timeGap="5";
									break;
								case 1:
									SettingData.timeGap="10";
									break;
								case 2:
									SettingData.timeGap="20";
									break;
								case 3:
									SettingData.timeGap="40";
									break;
								case 4:
									SettingData.timeGap="不推送";
									break;
								}
								// Cancel may leave gapSelected changed but not timeGap, which is
								// harmless because each opening recomputes gapSelected from
								// timeGap.
								DBUtils settingSave =DorsaTiaActivity.getInstance().dbHelper;
								settingSave.update("timeGap", SettingData.timeGap);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create().show();
	}


}
