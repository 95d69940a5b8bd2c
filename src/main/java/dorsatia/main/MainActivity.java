/*
 * Shows a full-screen, four-tab screen: a frame area holds one page view, and four buttons sized
 * from the screen width choose which page it holds. onCreate records the static instance and
 * screen size, starts a background thread that asks a server for an update link, then builds the
 * pages and buttons. If the reply is neither "0" nor empty, a message to the main-thread handler
 * shows a dialog that opens the link in a browser. The back key asks for confirmation before
 * finishing, and onDestroy releases resources held by DorsaTiaActivity and ends the process.
 */
package dorsatia.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.BelnoVio.AdMiniManager;

import java.io.InputStream;
import java.net.HttpURLConnection;

import tools.utils.HttpUtils;
import tools.utils.NetUtils;

import dorsatia.main.category.Category;
import dorsatia.main.collect.Collect;
import dorsatia.main.setting.Setting;
import dorsatia.main.surround.SurroundThings;

public class MainActivity extends Activity implements View.OnClickListener{
	private SurroundThings surround;
	private Category category;
	public  Collect collect;
	private Setting setting;
	private Button btn1,btn2,btn3,btn4;
	/**
	 * Static so other classes can reach the tab container and the screen size; they hold whatever
	 * the latest onCreate stored.
	 */
	public static FrameLayout fram;
	public static int screenWidth,screenHeight;
	/**
	 * Number of the tab now shown, 1 to 4; onClick uses it to ignore a tap on the tab that is
	 * already open.
	 */
	private int setViewId;
	public static MainActivity instance;
	
	/**
	 * Written by the background thread in checkUpdate and read by the dialog's OK button; the
	 * handler message carries no link, so the dialog depends on this field.
	 */
	private String updateUrl="";
	
	/**
	 * Any message shows the update dialog; what and obj are not read.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg){
			new AlertDialog.Builder(MainActivity.this) 
			.setTitle("发现新版本") 
			.setMessage("确定下载更新吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) { 
		         openView(MainActivity.this,updateUrl);
			   } 
			}) 
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}) 
			.create().show();  
		}
	};
	public static MainActivity getInstance(){
		return instance;
	}


	@Override
	protected void onPause() {
		// The ad overlay is hidden while paused and shown again in onResume.
		AdMiniManager.HiddenMini(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		AdMiniManager.ShowMini(this);
		super.onResume();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		// The title and fullscreen settings above must come before this call, because Android
		// rejects window features requested after content is set.
		setContentView(R.layout.main);
		instance = this;
		
		// 获取屏幕分辨率
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		
		// The network request runs off the main thread, which Android does not allow to do network
		// I/O; the result comes back through mHandler, since dialogs must be shown on the UI
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				checkUpdate();
			}
		}).start();
		startUI();
		

	}
	
	
	
	public void checkUpdate(){
		// The request URL is postUpdataUrl with the app_version string appended; any reply body
		// other than "0" or "" is treated as the download link.
		updateUrl=updateVersion(this,HttpUtils.postUpdataUrl,getString(R.string.app_version));
		if(!updateUrl.equals("0") && !updateUrl.equals("")){
			Message msg=new Message();
			msg.what=0;
			msg.obj="";
			mHandler.sendMessage(msg);
		}
	}

	public void startUI(){
		
		initPage();
		menuBtn();
	}
	/**
	 * Must run before menuBtn, which adds surround's view right away; collect is rebuilt on every
	 * call, while the other three come from static getters.
	 */
	public void initPage(){
		surround = SurroundThings.getSurroundManager(this);
		category = Category.getCategoryManager(this);
		collect = new Collect(this);
		setting = Setting.getSettingManager(this);
	}
	
	public void menuBtn(){
		btn1 = (Button)findViewById(R.id.btn1);
		btn2 = (Button)findViewById(R.id.btn2);
		btn3 = (Button)findViewById(R.id.btn3);
		btn4 = (Button)findViewById(R.id.btn4);
		fram=(FrameLayout)findViewById(R.id.lay1);
		
		ViewGroup.LayoutParams para,para2,para3,para4;
		para = btn1.getLayoutParams();
		para2 = btn2.getLayoutParams();
		para3 = btn3.getLayoutParams();
		para4 = btn4.getLayoutParams();
		
		
		// Each button gets a quarter of the width and a fifth of it as height, so the four fill
		// one row; a 720-pixel-wide screen gives 180 by 144 per button.
		para.width = screenWidth/4;
		para.height = screenWidth/5;
		para2.width = screenWidth/4;
		para2.height = screenWidth/5;
		para3.width = screenWidth/4;
		para3.height = screenWidth/5;
		para4.width = screenWidth/4;
		para4.height = screenWidth/5;
		
		
		//set btn listener
		

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		
		//set default lay
		
		
		setViewId = 1;
		// setViewId 1 matches the page added here, so a first tap on btn1 changes nothing.
		fram.addView(surround.toView());
	}



	@Override
	public void onClick(View v) {
		// Each branch clears the frame, gives the chosen button its pressed background and the
		// other three their normal ones, then adds that tab's page.
		if(v == btn1){
			
			if(setViewId != 1){
				setViewId = 1;
				fram.removeAllViews();
				
				btn1.setBackgroundResource(R.drawable.btn_surround_pressed);
				btn2.setBackgroundResource(R.drawable.btn_categroy);
				btn3.setBackgroundResource(R.drawable.btn_collect);
				btn4.setBackgroundResource(R.drawable.btn_setting);
				fram.addView(surround.toView());
			}
		}else if(v == btn2){
			if(setViewId != 2){
				setViewId = 2;
				fram.removeAllViews();
				
				btn1.setBackgroundResource(R.drawable.btn_surround);
				btn2.setBackgroundResource(R.drawable.btn_categroy_pressed);
				btn3.setBackgroundResource(R.drawable.btn_collect);
				btn4.setBackgroundResource(R.drawable.btn_setting);
				fram.addView(category.toView());
			}
			
		}else if(v == btn3){
			if(setViewId != 3){
				setViewId = 3;
				fram.removeAllViews();
				
				btn1.setBackgroundResource(R.drawable.btn_surround);
				btn2.setBackgroundResource(R.drawable.btn_categroy);
				btn3.setBackgroundResource(R.drawable.btn_collect_pressed);
				btn4.setBackgroundResource(R.drawable.btn_setting);
				// The collect page is refreshed before being shown, so changes made elsewhere
				// appear; the other pages are added as they are.
				collect.upData();
				fram.addView(collect.toView());
			}
		}else if(v == btn4){
			if(setViewId != 4){
				setViewId = 4;
				fram.removeAllViews();
				
				btn1.setBackgroundResource(R.drawable.btn_surround);
				btn2.setBackgroundResource(R.drawable.btn_categroy);
				btn3.setBackgroundResource(R.drawable.btn_collect);
				btn4.setBackgroundResource(R.drawable.btn_setting_pressed);
				fram.addView(setting.toView());
			}
		}
	}
	


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			}else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			}
		} catch (Exception e) {
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Closes the database helper and location service held by DorsaTiaActivity's instance,
		// then ends the whole process.
		DorsaTiaActivity.getInstance().dbHelper.close();
		DorsaTiaActivity.getInstance().getLocation.destroyLocation();
		System.exit(0);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true keeps the system from finishing the activity; it finishes only when the
		// dialog's confirm button is pressed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			 	new AlertDialog.Builder(this) 
				.setTitle("退出随身惠") 
				.setMessage("确认退出吗?")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int whichButton) { 
						 MainActivity.this.finish(); 
			    	} 
			 	}) 
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}) 
				.create().show();   
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	
	/**
	 * Fetches vpath plus version as text, with 20-second connect and read timeouts, reading 1024
	 * bytes at a time; any exception yields "", and the connection is closed in every case.
	 */
	public static String updateVersion(Context context,String vpath,String version) {
		NetUtils net=new NetUtils(context);
		try {
			String url=vpath+version;
			HttpURLConnection conn = net.openConnection(url);
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			InputStream is=net.getInStream();
			StringBuffer buffer=new StringBuffer();
			byte[] b=new byte[1024];
			int len;
			while((len=is.read(b))!=-1){
				buffer.append(new String(b,0,len));
			}
			return buffer.toString();		
		} catch (Exception e) {
			e.printStackTrace();
			try{
				return "";
			}catch(Exception e1){
			
			}
			
		} finally {
			net.close();
		}
		return "";
	}
	
	/**
	 * First tries the stock browser by explicit class name; if that activity is missing or not
	 * permitted, it retries with a plain ACTION_VIEW intent so any app that handles the link can
	 * open it. NEW_TASK lets c be a non-activity context, and failures are only printed.
	 */
	public void openView(Context c, String sUrl) {
		Uri uri = Uri.parse(sUrl);
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			c.startActivity(intent);
		} catch (android.content.ActivityNotFoundException ex) {
			ex.printStackTrace();
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				c.startActivity(intent);
			} catch (android.content.ActivityNotFoundException ex2) {
				ex2.printStackTrace();
			} catch (java.lang.SecurityException ex2) {
				ex2.printStackTrace();
			}
		} catch (java.lang.SecurityException ex) {
			ex.printStackTrace();
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				c.startActivity(intent);
			} catch (android.content.ActivityNotFoundException ex2) {
				ex2.printStackTrace();
			} catch (java.lang.SecurityException ex2) {
				ex2.printStackTrace();
			}
		}	
	}
	
	
	

}
