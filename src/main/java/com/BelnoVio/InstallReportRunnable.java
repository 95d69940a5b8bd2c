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

/**
 * Launches the installed app, reports the install once, deletes the stored ad, then stops the
 * service.
 */
final class InstallReportRunnable
		implements Runnable {
	final MiniService service;

	InstallReportRunnable(MiniService ms) {
		this.service = ms;
	}

	public final void run() {
		AdInfo adInfo = AdStore.getInstance(this.service.appContext).getAd(this.service.targetPackage);

		// Nothing is reported when no usable ad is stored for the package; the service is then not
		// stopped here.
		if ((adInfo == null) || (adInfo.adId == -1) || (adInfo.name == null)) {
			return;
		}
		Context context = this.service.appContext;
		String str1 = this.service.targetPackage;
		PackageManager localPackageManager = context.getPackageManager();
		Intent localIntent = localPackageManager.getLaunchIntentForPackage(str1);
		try {
			// The launch intent is null when the package has no launcher activity; the failure is
			// caught and the report still goes out.
			context.startActivity(localIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String sRequestXml = RequestUtil.buildRequestXml(this.service.appContext);
		String sContentIdXml = new StringBuilder("<ContentId>").append(adInfo.adId).append("</ContentId></Request>").toString();
		// Replaces the closing tag so the ContentId element ends up as the last child of Request.
		sRequestXml = sRequestXml.replaceAll("</Request>", sContentIdXml);
		Logger.log("sRequestXml:" + sRequestXml);
		String sRequestUrl = new StringBuilder(String.valueOf(Config.serverUrl)).append("/adsplatform-mini/mini/report/ReportMiniInstall.do").toString();
		HttpUtil.httpPost(this.service.appContext, sRequestUrl, RequestUtil.encodeXml(sRequestXml));

		// The ad is deleted after the post, so a later start for the same package finds nothing to
		// report.
		AdStore.getInstance(this.service.appContext).deleteAd(Integer.valueOf(adInfo.adId));

		Intent localService = new Intent(this.service.appContext, MiniService.class);
		this.service.appContext.stopService(localService);
	}
}
