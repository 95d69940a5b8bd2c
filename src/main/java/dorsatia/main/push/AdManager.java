/*
 * Schedules a one-shot alarm that sends an INIT-action broadcast to XReceiver ten seconds after
 * init is called.
 */
package dorsatia.main.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import dorsatia.main.receiver.XReceiver;

public class AdManager {
	private static Context ctt; 
	// 10秒后向XReceiver发送一次INIT广播
	public static void init(Context context) {
		ctt = context;
		AlarmManager alarmManager = (AlarmManager) ctt.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ctt,XReceiver.class);
		intent.setAction(MyConstants.BROADCASTRECEIVER_ACTION_2);
		// The request code is fixed and no flags are given, so a repeated init call gets a
		// matching PendingIntent, and the new alarm replaces the earlier one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctt, MyConstants.ALARMMANAGER_PENDINGINTENT_ID, intent, 0);
		Calendar calendar =Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// RTC uses wall-clock time and does not wake the device.
		alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis()+10*1000, pendingIntent);
	}

}
