/*
 * Shows the detail page for one SurroundData offer passed in the intent extras, along with an
 * "smsType" string. initData fills the views, loads the collect and coupon tables into
 * DorsaTiaActivity's static lists, marks the collect button when the item is already saved, and
 * fetches the icon on a background thread. Taps place a call, toggle the item in the collect
 * table, post a map request and open MapSingleActivity, or ask for a phone number and post an SMS
 * request. With smsType "isPush" the activity opens and closes its own DBUtils; otherwise it
 * borrows the main activity's.
 */
package dorsatia.main.surround;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tools.model.SurroundData;
import tools.utils.DBUtils;
import tools.utils.HttpUtils;
import tools.utils.MobileUtils;

import dorsatia.main.MainActivity;
import dorsatia.main.R;
import dorsatia.main.DorsaTiaActivity;
import dorsatia.main.location.MapSingleActivity;

public class BenefitsDataActivity extends Activity implements View.OnClickListener {

	private Button returnBtn;
	private Button callPhoneBtn;
	private Button displayMapBtn;
	private Button collectBtn;
	private Button noneUsing;

	private Button getSmsBtn;
	private TextView title;
	private TextView content;
	private TextView discount;
	private TextView phoneNumber;
	private TextView addr;
	private TextView sorName;
	private TextView perAmount;

	private TextView distance;
	private TextView phone;
	private TextView contact;
	private TextView workTime;
	private ImageView image;

	/**
	 * Index chosen in the number dialog: 0 means item.phone and 1 means item.telephone, matching
	 * phoneArray's order.
	 */
	private int font_selecked;

	private SurroundData item;
	private ScrollView scroll;
	/**
	 * Reused by every call path to hold the last ACTION_CALL intent.
	 */
	private Intent intent = null;
	private DBUtils dbHelper;
	/**
	 * Number field of the SMS dialog; showBuilder creates a new one each time, and its OK handler
	 * reads it.
	 */
	private EditText et;

	private FrameLayout framSms;
	/**
	 * "isPush" makes the activity use its own database connection and send type 1 in the SMS
	 * request.
	 */
	private String smsType = "";
	/**
	 * Any message hides framSms; the message's content is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			framSms.setVisibility(View.GONE);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, like every window feature request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.benefits_data);
		// initUI runs first because initData writes into the views it looks up.
		initUI();
		initData();
	}

	private void initUI() {
		returnBtn = (Button) findViewById(R.id.returnid);
		collectBtn = (Button) findViewById(R.id.collectid);
		callPhoneBtn = (Button) findViewById(R.id.phonebtn);
		displayMapBtn = (Button) findViewById(R.id.addrmap);

		noneUsing = (Button) findViewById(R.id.none_using);
		getSmsBtn = (Button) findViewById(R.id.getsms);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		discount = (TextView) findViewById(R.id.discount);
		phoneNumber = (TextView) findViewById(R.id.phonenumber);
		addr = (TextView) findViewById(R.id.addr);
		sorName = (TextView) findViewById(R.id.sor_name);
		perAmount = (TextView) findViewById(R.id.per_amount);
		workTime = (TextView) findViewById(R.id.work_time);
		distance = (TextView) findViewById(R.id.mini_distance);

		phone = (TextView) findViewById(R.id.phone);
		contact = (TextView) findViewById(R.id.contact);
		image = (ImageView) findViewById(R.id.maxurl);
		scroll = (ScrollView) findViewById(R.id.scroll);
		returnBtn.setOnClickListener(this);
		collectBtn.setOnClickListener(this);
		callPhoneBtn.setOnClickListener(this);
		displayMapBtn.setOnClickListener(this);

		noneUsing.setOnClickListener(this);
		getSmsBtn.setOnClickListener(this);

		
	}

	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Every later step reads item's fields, so the "bendata" extra must be present.
		item = (SurroundData) bundle.getSerializable("bendata");
		smsType = bundle.getString("smsType");
		title.setText(item.title);
		content.setText(item.content);
		discount.setText(item.discountRate);
		phoneNumber.setText(item.phone);

		addr.setText(item.addr);
		sorName.setText(item.sortName);
		perAmount.setText(item.avgprice);
		distance.setText(item.distant);
		workTime.setText(item.shopHours);
		phone.setText(item.telephone);
		contact.setText(item.contacts);

		// Placeholder shown until the download thread replaces it with the fetched icon.
		image.setBackgroundResource(R.drawable.icon_default);

		// A DBUtils opened here belongs to this activity and is closed in onDestroy; the shared
		// helper is left open.
		if (smsType.equals("isPush")) {
			dbHelper = new DBUtils(this);
			dbHelper.open();
		} else
			dbHelper = DorsaTiaActivity.getInstance().dbHelper;

		// Reloads both static lists from their tables each time a detail page opens, so they
		// reflect what the database holds.
		DorsaTiaActivity.colectData = dbHelper.getData(DBUtils.DBCOLLECT);
		DorsaTiaActivity.couponsData = dbHelper.getData(DBUtils.DBCOUPONS);
		// An entry counts as the same item when isSame matches its content, and the button is then
		// shown in its already-collected state.
		for (SurroundData p : DorsaTiaActivity.colectData) {
			if (item.isSame(p.content)) {
				collectBtn
						.setBackgroundResource(R.drawable.collect_btn_cancel_pressed);
				break;
			}
		}
		// The download runs off the UI thread; any exception is printed and the placeholder image
		// stays.
		new Thread() {
			public void run() {
				super.run();
				try {
					byte[] data = getImage(item.iconUrl);
					final Bitmap bit = BitmapFactory.decodeByteArray(data, 0,
							data.length);
					// Views may only be touched on the UI thread
					runOnUiThread(new Runnable() {
						public void run() {
							if (bit != null) {
								image.setImageBitmap(bit);
							}
							scroll.scrollTo(0, 1);
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}.start();
	}

	public void onClick(View v) {
		if (v == returnBtn) {
			finish();
		} else if (v == callPhoneBtn) {
			// Picks the call path: both numbers non-empty opens a chooser, exactly one non-empty
			// dials it at once with ACTION_CALL, and both empty does nothing.
			if (!item.phone.equals("") && !item.telephone.equals("")) {
				setPhoneNumber();
			} else if (item.phone.equals("") && !item.telephone.equals("")) {
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ item.telephone));
				this.startActivity(intent);
			} else if (!item.phone.equals("") && item.telephone.equals("")) {
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ item.phone));
				this.startActivity(intent);
			}
		} else if (v == getSmsBtn) {
			showBuilder("请输入手机号");
		} else if (v == collectBtn) {
			// i tracks p's index so remove(i) deletes the matched entry; the break right after the
			// removal stops the for-each before its iterator is used again, which would otherwise
			// throw ConcurrentModificationException.
			int i = 0;
			boolean isCollect = false;
			for (SurroundData p : DorsaTiaActivity.colectData) {
				if (item.isSame(p.content)) {
					DorsaTiaActivity.colectData.remove(i);
					dbHelper.deleteCollect(p.content, DBUtils.DBCOLLECT);
					collectBtn.setBackgroundResource(R.drawable.collect_press);
					isCollect = true;
					break;
				}
				i++;
			}
			// Not found in the list, so the item is appended to both the list and the collect
			// table.
			if (!isCollect) {
				DorsaTiaActivity.colectData.add(item);
				dbHelper.add(item, DBUtils.DBCOLLECT);
				collectBtn
						.setBackgroundResource(R.drawable.collect_cancel_press);
			}
		} else if (v == noneUsing) {

		} else if (v == displayMapBtn) {
			
			// The map request is built from the item and the stored "LocalPosition" setting;
			// MapSingleActivity starts as soon as the post call returns.
			MobileUtils.setSingleMapData(item);
			String str=dbHelper.getSettingValue("LocalPosition");
			String postXml = MobileUtils.CreateSshXml(this, MobileUtils.SSH_TYPE_SURROUNDSINGLE,str,0);
			HttpUtils.doPostForResult(this,
					HttpUtils.postSUrroundMapUrl, postXml, HttpUtils.SURROUNDSINGELMAP);
			
			
			Intent intent = new Intent(this,MapSingleActivity.class);	
			startActivity(intent);
			
		}
	}

	private void setPhoneNumber() {
		font_selecked = 0;
		// The array order fixes what font_selecked means in the OK handler.
		String[] phoneArray = { item.phone, item.telephone };
		new AlertDialog.Builder(BenefitsDataActivity.this)
				.setTitle("请选择拨打号码")
				.setSingleChoiceItems(phoneArray, font_selecked,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								font_selecked = which;
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// For example, choosing the second row sets font_selected to 1 and
								// dials item.telephone.
								switch (font_selecked) {
								case 0:
									intent = new Intent(Intent.ACTION_CALL,
											Uri.parse("tel:" + item.phone));
									BenefitsDataActivity.this
											.startActivity(intent);
									break;
								case 1:
									intent = new Intent(Intent.ACTION_CALL,
											Uri.parse("tel:" + item.telephone));
									startActivity(intent);
									break;
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create().show();
	}

	private void showBuilder(String title) {
		// getLine1Number can return null, so the field is prefilled with an empty string instead.
		String NativePhoneNumber = null;
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		NativePhoneNumber = telephonyManager.getLine1Number();
		if (NativePhoneNumber == null) {
			NativePhoneNumber = "";
		}
		// Drop the country code so only the local number is prefilled
		if (NativePhoneNumber.startsWith("+86")) {
			// For example, "+86123" becomes "123".
			NativePhoneNumber = NativePhoneNumber.substring(3,
					NativePhoneNumber.length());
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(title);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Counts coupon entries that match this item; the item is saved as a coupon only
				// when the count is 0, so repeated requests don't duplicate it.
				int i = 0;
				for (SurroundData p : DorsaTiaActivity.couponsData) {
					if (item.isSame(p.content)) {
						i++;
					}
					
				}
				if (i == 0) {
					DorsaTiaActivity.couponsData.add(item);
					dbHelper.add(item, DBUtils.DBCOUPONS);
				}
				MobileUtils.setSmsData(item);
				// The request carries the typed number plus type 1 for pages opened with "isPush"
				// and 0 otherwise.
				int type=0;
				if(smsType.equals("isPush"))
					type=1;
				String postXml = MobileUtils.CreateSshXml(
						BenefitsDataActivity.this, MobileUtils.SSH_TYPE_GETSMS, et.getText().toString(),type);
				HttpUtils
						.doPostForResult(BenefitsDataActivity.this,
								HttpUtils.postGetSmsUrl,
								postXml, HttpUtils.GETSMSTYPE);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		et = new EditText(getApplicationContext());
		// The arguments allow digits and a decimal point but no sign.
		et.setKeyListener(new DigitsKeyListener(false, true));
		et.setText(NativePhoneNumber);
		builder.setView(et);
		builder.show();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);

			int orientation = this.getResources().getConfiguration().orientation;

			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			} else {
				orientation = this.getResources().getConfiguration().orientation;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the response body on HTTP 200 and null on any other status, with a 6000 ms connect
	 * timeout; the finally block disconnects on every path, including exceptions.
	 */
	public byte[] getImage(String queryString) throws Exception {
		URL url = new URL(queryString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(6000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				return read(in);
			} else
				return null;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1 and returns everything gathered;
	 * the input stream itself is not closed here.
	 */
	public byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream byttout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length = 0;
		while ((length = in.read(buffer)) != -1)
			byttout.write(buffer, 0, length);
		byttout.close();
		return byttout.toByteArray();
	}

	@Override
	protected void onDestroy() {

		// Mirrors initData: closes only the database this activity opened; otherwise it refreshes
		// MainActivity's collect view so collect changes made here appear there.
		if (smsType.equals("isPush"))
			dbHelper.close();
		else
			MainActivity.getInstance().collect.upData();
		super.onDestroy();
	}

}
