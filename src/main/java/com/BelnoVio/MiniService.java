/*
 * A started service that reports an installed package. Each start reads the package name from the
 * intent's extras and runs InstallReportRunnable on a new thread.
 */
package com.BelnoVio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.BelnoVio.util.Config;

public class MiniService extends Service {
	String targetPackage = null;
	Context appContext = null;
	
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override  
    public void onCreate() {  
        super.onCreate();  
        appContext = this.getApplicationContext();
    }  
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			// An intent without extras throws here; the exception is caught and nothing is
			// reported.
			targetPackage = (String)intent.getExtras().get(Config.packageNameKey);
			new Thread(new InstallReportRunnable(this)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
