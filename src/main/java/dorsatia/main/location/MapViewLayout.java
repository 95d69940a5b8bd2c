/*
 * Shows a map page in a WebView, with a return button that puts the surround screen back into
 * MainActivity.fram. initUI inflates the layout and wires the button once, from the constructor.
 * Each call to toView runs initData again, which reapplies the WebView settings and reloads the
 * HTML held in SurroundData.mapUrlAll. Links followed inside that page open in the same WebView
 * through WebViewC.
 */
package dorsatia.main.location;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import tools.model.SurroundData;

import dorsatia.main.MainActivity;
import dorsatia.main.R;
import dorsatia.main.surround.SurroundThings;

public class MapViewLayout{
	private View mapview;
	private MainActivity context;
	public WebView webMap;
	private Button returnBtn;
	public MapViewLayout(MainActivity context) {
		super();
		this.context = context;
		initUI();
	}
	public View toView(){
		initData();
		return mapview;
	}
	public void initData(){
		// Cache use is off and JavaScript is on, so every toView call loads the page fresh and
		// lets its scripts run.
		webMap.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webMap.getSettings().setJavaScriptEnabled(true) ;				
		webMap.getSettings().setSupportZoom(true); //设置出现缩放工具 
		webMap.getSettings().setBuiltInZoomControls(true);
		webMap.setWebViewClient(new WebViewC());
		webMap.loadDataWithBaseURL("file://", SurroundData.mapUrlAll, "text/html", "UTF-8", "about:blank"); //加载需要显示的网页
		
	}
	public void initUI(){
		mapview = LayoutInflater.from(context).inflate(R.layout.map_view_layout, null);
		returnBtn = (Button)mapview.findViewById(R.id.returnid);
		webMap = (WebView)mapview.findViewById(R.id.webmap);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SurroundThings surround = SurroundThings.getSurroundManager(context);
				// The shared frame is emptied first, so the surround view replaces the map rather
				// than stacking on it.
				MainActivity.fram.removeAllViews();
				MainActivity.fram.addView(surround.toView());
			}
		});
	}
	
	class WebViewC extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,String url){
			view.loadUrl(url);
			return true;
		}
		public void onPageStarted(WebView view, String url, Bitmap favicon) { 
			super.onPageStarted(view, url, favicon);
		} 
		
		public void onPageFinished(WebView view, String url) { 
			super.onPageFinished(view, url); 
		} 
	}

}
