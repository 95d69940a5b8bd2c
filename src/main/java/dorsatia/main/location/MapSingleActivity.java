package dorsatia.main.location;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import tools.model.SurroundData;

import dorsatia.main.R;

/**
 * 单个商家地图：显示RequestMap.do为该商家返回的页面
 */
public class MapSingleActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mapview_activity);
		WebView webMap = (WebView) findViewById(R.id.webmap);
		webMap.getSettings().setJavaScriptEnabled(true);
		webMap.getSettings().setSupportZoom(true);
		webMap.getSettings().setBuiltInZoomControls(true);
		webMap.loadDataWithBaseURL("file://", SurroundData.mapUrlSingle, "text/html", "UTF-8", "about:blank");
		Button returnBtn = (Button) findViewById(R.id.returnid);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
