package com.BelnoVio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.BelnoVio.util.Config;

/**
 * 应用安装完成时启动MiniService，由它上报该包名对应广告的安装
 */
public class PackageAddedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
			Intent service = new Intent(context, MiniService.class);
			// For package: URIs the scheme-specific part is the bare package name, e.g.
			// package:com.example.app gives com.example.app.
			service.putExtra(Config.packageNameKey, intent.getData().getSchemeSpecificPart());
			context.startService(service);
		}
	}
}
