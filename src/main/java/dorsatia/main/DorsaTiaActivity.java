/*
 * Acts as the loading screen. With a network, it opens the settings database and either seeds it
 * with defaults on first launch or loads the saved settings and the collect and coupon lists from
 * it. It then starts location tracking and runs a background thread that waits for a position,
 * fetches surround and category data over HTTP and hands off to MainActivity. The public static
 * lists, the instance and its dbHelper are shared state that the adapters read and change. Without
 * a network it only offers the system wireless settings.
 */
package dorsatia.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import tools.model.CategoryData;
import tools.model.SettingData;
import tools.model.SurroundData;
import tools.utils.DBUtils;
import tools.utils.HttpUtils;
import tools.utils.MobileUtils;
import tools.utils.NetUtils;

import dorsatia.main.location.GetLocation;

public class DorsaTiaActivity extends Activity {
	//用来存领卡送热点等信息列表
	public static ArrayList<SurroundData> listData;
	//用来存搜索结果列表
	public static ArrayList<SurroundData> listSerchData;
	//用来存详细信息数据列表
	public static ArrayList<SurroundData> listDetailsData;
	//用来存收藏数据列表
	public static ArrayList<SurroundData> colectData;
	//用来存优惠券数据列表
	public static ArrayList<SurroundData> couponsData;
	//用来存分类栏目数据列表
	public static ArrayList<CategoryData> categoryList;
	
	//测试按钮，点击后使用固定的测试位置
	private Button ceshiBtn;
	//实现单例化
	public static DorsaTiaActivity instance;
	//实现单例化获得当前的DorsaTiaActivity
	public static DorsaTiaActivity getInstance(){
		return instance;
	}
	public GetLocation getLocation;
	public DBUtils dbHelper;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);	
        // Set before the network check, so getInstance returns this activity even while the
        // offline dialog shows; dbHelper and getLocation stay null in that case.
        instance = this;
        if(!NetUtils.isNetWorking(this)){
        	setNetwork();
        }else{
	        //初始化数据库
	        dbHelper = new DBUtils(this);
	        dbHelper.open();
	        //获取封装设置信息的SharedPreferences对象
	        SharedPreferences iSetting = PreferenceManager.getDefaultSharedPreferences(this);
	        // The flag reads as true when it was never stored, so only the first launch takes the
	        // seeding branch, and it is written as false before the defaults go to the database.
	        boolean isFirst = iSetting.getBoolean("isFirst", true);
	        if(isFirst){
	           //如果是第一次启动
	            //取得相应的值，然后改变Editor对象所对应SharedPreferences文件中的内容
	            SharedPreferences.Editor editor = iSetting.edit();
	            //修改完之后一定要记得commit一下~，否则值是不能真的写入SharedPreferences文件中
	            editor.putBoolean("isFirst", false);
	            //提交
	            editor.commit();
	            // Only the constructor is needed: it sets the static fields added below to their
	            // defaults.
	            new SettingData();
	            dbHelper.add("city",SettingData.city);
	            dbHelper.add("timeGap",SettingData.timeGap);
	            dbHelper.add("distance",SettingData.distance);
	            dbHelper.add("nightPush",SettingData.nightPush);
	            // pushID goes in as a string through pushIDtoString; later launches turn it back
	            // with stringToPushID into setPushId.
	            dbHelper.add("pushID",SettingData.pushIDtoString());
	            dbHelper.add("GpsPosition",SettingData.GpsPosition);
	            dbHelper.add("LocalPosition",SettingData.LocalPosition);
	            dbHelper.add("PositionAddr",SettingData.PositionAddr);
	            dbHelper.add("isTest",SettingData.isTest);
	            
	            // A fresh install has nothing saved, so both lists start empty rather than being
	            // read from the database.
	            colectData = new ArrayList<SurroundData>();
	            couponsData = new ArrayList<SurroundData>();
	            
	        }else{
	        	//将数据库的拿到本地
	        	SettingData.city = dbHelper.getSettingValue("city");
	        	SettingData.timeGap = dbHelper.getSettingValue("timeGap");
	        	SettingData.distance = dbHelper.getSettingValue("distance");
	        	SettingData.nightPush = dbHelper.getSettingValue("nightPush");
	        	SettingData.setPushId = SettingData.stringToPushID(dbHelper.getSettingValue("pushID"));
	        	// isTest is forced to "false" on every later launch instead of being read back,
	        	// and GpsPosition is not restored from the database here.
	        	SettingData.isTest = "false";
	        	
	        	colectData = dbHelper.getData(DBUtils.DBCOLLECT);
	        	couponsData = dbHelper.getData(DBUtils.DBCOUPONS);
	        }
	        
	        ceshiBtn= (Button)findViewById(R.id.cs);
	        ceshiBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A fixed test position lets the waiting thread below continue without a
					// location fix.
					SettingData.GpsPosition = "116.452457,39.908227";
					SettingData.isTest = "true";
				}
			});
	        
	        // These three working lists are rebuilt on every launch; only the collect and coupon
	        // lists come from storage.
	        listData = new ArrayList<SurroundData>();
	        listSerchData = new ArrayList<SurroundData>();
	        listDetailsData = new ArrayList<SurroundData>();
	        getLocation = new GetLocation(this,0);
	        getLocation.enableMyLocation();
	        
	       new Thread(){
	        	public void run(){
	        		super.run();
	        		// Polls every 2500 ms until SettingData.GpsPosition holds a value, for example
	        		// after the test button is pressed; with no timeout, the loading screen stays
	        		// until then.
	        		while(SettingData.GpsPosition.equals("")){
	        			try {
							sleep(2500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
	        		}
	        		if(getLocation!=null){
	        			getLocation.disableMyLocation();
	        		}
	        		//执行接口
	        		String xml = MobileUtils.CreateSshXml(DorsaTiaActivity.this,MobileUtils.SSH_TYPE_START,"",1);
	        		// The two posts run one after the other on this thread: surround data first
	        		// with the start-type XML, then categories with an empty body. MainActivity
	        		// starts only after both return, and finish() takes the loading screen off the
	        		// back stack.
	        		HttpUtils.doPostForResult(DorsaTiaActivity.this, HttpUtils.postSurroundUrl, xml, HttpUtils.SURROUNDDATA);
	        		HttpUtils.doPostForResult(DorsaTiaActivity.this,HttpUtils.postCategoryUrl,"",HttpUtils.CATEGORYTYPE);
	        		Intent intent=new Intent(DorsaTiaActivity.this,MainActivity.class);
	            	startActivity(intent);
	            	finish();
	        	}
	        }.start();
        }
    }
	
	/**
     * 自定义屏幕切换变化逻辑函数
     */
    public void onConfigurationChanged(Configuration newConfig){
    	try {
    		super.onConfigurationChanged(newConfig);
	         if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
	        	
	         }else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
             }
    	}catch (Exception e) {
		}
   }
    
    /**
	 *  对未连接网络采取的动作
	 */
    public void setNetwork(){
    	// Both buttons finish this activity. The positive one also tries to open the system
    	// wireless settings through an explicit component, and any failure to start it is
    	// swallowed.
    	new AlertDialog.Builder(this)
		.setTitle("网络提示")
		.setMessage("没有可用网络!")
		.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				DorsaTiaActivity.this.finish();
				Intent mIntent = new Intent("/");
				ComponentName comp = new ComponentName(
						"com.android.settings",
						"com.android.settings.WirelessSettings");
				mIntent.setComponent(comp);
				mIntent.setAction("android.intent.action.VIEW");
				try {
					DorsaTiaActivity.this.startActivity(mIntent);
				} catch (Exception e) {
				}
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {	
				DorsaTiaActivity.this.finish();
			}
		}).create().show();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is consumed (result stays true) and ends the activity after releasing location;
		// every other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//无网络时未创建定位对象
			if (getLocation != null) {
            	getLocation.destroyLocation();
			}
			this.finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}	
}
