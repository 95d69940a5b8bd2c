package dorsatia.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import dorsatia.main.push.MyConstants;
import dorsatia.main.server.XService;
import dorsatia.main.surround.BenefitsDataActivity;

/**
 * 推送广播：INIT启动推送服务；点击推送通知打开该商家详情（应用可能未运行）
 */
public class XReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The alarm set by XService arrives here with ACTION_2 and starts the next round.
		if (MyConstants.BROADCASTRECEIVER_ACTION_2.equals(intent.getAction())) {
			context.startService(new Intent(context, XService.class));
		} else if (MyConstants.BROADCASTRECEIVER_ACTION_3.equals(intent.getType())) {
			Parcelable data = intent.getParcelableExtra(MyConstants.EXTRA_INDEX_2);
			Intent details = new Intent(context, BenefitsDataActivity.class);
			// NEW_TASK is required when starting an activity from a receiver's context.
			details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putString("smsType", "isPush");
			// The parcelable must also be Serializable, or this cast fails.
			bundle.putSerializable("bendata", (java.io.Serializable) data);
			details.putExtras(bundle);
			context.startActivity(details);
		}
	}
}
