/*
 * Runs on a thread started by MiniService. It looks up the stored ad for the target package,
 * launches that package, reports the install with the ad's id to the server, deletes the ad record
 * and stops the service.
 */
package com.BelnoVio;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.BelnoVio.model.AdInfo;
import com.BelnoVio.db.AdStore;
import com.BelnoVio.util.Config;
import com.BelnoVio.util.HttpUtil;
import com.BelnoVio.util.Logger;
import com.BelnoVio.util.RequestUtil;

final class InstallReportRunnable
		implements Runnable {
	final MiniService service;

	InstallReportRunnable(MiniService ms) {
		this.service = ms;
	}

	public final void run() {
		AdInfo adInfo = AdStore.getInstance(this.service.appContext).getAd(this.service.targetPackage);

		// Nothing is reported for a package with no usable stored ad.
		if ((adInfo == null) || (adInfo.adId == -1) || (adInfo.name == null)) {
			return;
		}
		Context context = this.service.appContext;
		PackageManager packageManager = context.getPackageManager();
		Intent launchIntent = packageManager.getLaunchIntentForPackage(this.service.targetPackage);
		// A failed launch is only printed, so the report still goes out.
		try {
			context.startActivity(launchIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String sRequestXml = RequestUtil.buildRequestXml(this.service.appContext);
		String sContentIdXml = "<ContentId>" + adInfo.adId + "</ContentId></Request>";
		// Inserts the id before the closing tag, e.g. ...</Request> becomes
		// ...<ContentId>42</ContentId></Request>.
		sRequestXml = sRequestXml.replaceAll("</Request>", sContentIdXml);
		Logger.log("sRequestXml:" + sRequestXml);
		String sRequestUrl = Config.serverUrl + "/adsplatform-mini/mini/report/ReportMiniInstall.do";
		HttpUtil.httpPost(this.service.appContext, sRequestUrl, RequestUtil.encodeXml(sRequestXml));

		AdStore.getInstance(this.service.appContext).deleteAd(adInfo.adId);

		Intent serviceIntent = new Intent(this.service.appContext, MiniService.class);
		this.service.appContext.stopService(serviceIntent);
	}
}
