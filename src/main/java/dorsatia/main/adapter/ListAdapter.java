/*
 * Shows sub-category rows with a title, a description and an alternating background. A tap shows a
 * progress dialog and posts a category-details request on a worker thread. The worker then passes
 * the item through handler back to the thread that built the adapter, which closes the dialog and
 * opens CategoryDetailsActivity. newsdialog is shared between the click listener and the handler.
 */
package dorsatia.main.adapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import tools.model.SubCategoryData;
import tools.utils.AsyncImageLoader;
import tools.utils.HttpUtils;
import tools.utils.MobileUtils;

import dorsatia.main.MainActivity;
import dorsatia.main.R;
import dorsatia.main.category.CategoryDetailsActivity;

/**
 * 分类ListView的适配类
 *
 */
public class ListAdapter extends BaseAdapter{
	/**
	 * ListView的子数据
	 */
	private ArrayList<SubCategoryData> subData;
	/**
	 * activity上下文环境
	 */
	private MainActivity context;
	/**
	 * 测量图片长宽
	 */
	private int width;
	/**
	 * 异步载入图片方法
	 */
	private AsyncImageLoader asyncImageLoader;
	/**
	 * listView容器
	 */
	private ListView listView;
	/**
	 * 等待对话框
	 */
	private ProgressDialog newsdialog;
	/**
	 * 带参构造函数，用于传入场景所需资料
	 * @param context上下文环境
	 * @param subData子数据
	 * @param listView容器
	 */
	public ListAdapter(MainActivity context,ArrayList<SubCategoryData> subData,ListView listView){
		// Callers must pass a non-null list; it is used as given, with no empty fallback.
		this.context = context;
		this.subData = subData;
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader();
		width = getIconWidth();
	}

	/**
	 * 获取图片的长度
	 * @return
	 */
	private int getIconWidth(){
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int w;
		if(dm.widthPixels<480) {
			// For example, a 400 px wide screen gives (400-30)/4 = 92 px.
			w = (dm.widthPixels-30)/4;
		}
		else if(dm.widthPixels <=600){
			w = 96;
		}
		else{
			w = 120;
		}
		return w;
	}
	/**
	 * View holder stored in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	class AdapterData{
		ImageView image;
		TextView title;
		TextView content;
	}
	/**重写的方法，返回ListView中的条目数*/
	@Override
	public int getCount() {
		
		return subData.size();
	}
	/**重写的方法，返回一个数据项*/
	@Override
	public Object getItem(int position) {
		
		return subData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SubCategoryData newItem = subData.get(position);
		AdapterData mAdapterData;
		if(convertView == null){
			convertView = LayoutInflater.from(context)
			.inflate(R.layout.list_adapter, null);
			mAdapterData = new AdapterData();
			mAdapterData.image = (ImageView)convertView.findViewById(R.id.listimg);
			mAdapterData.title = (TextView)convertView.findViewById(R.id.title);
			mAdapterData.content = (TextView)convertView.findViewById(R.id.content);
			// The icon is sized to a width by width square once, when the row is inflated;
			// recycled rows keep that size.
			ViewGroup.LayoutParams para = mAdapterData.image.getLayoutParams();
			para.height = width;
			para.width = width;
			convertView.setTag(mAdapterData);
		}
		else{
			mAdapterData = (AdapterData) convertView.getTag();
		}
		mAdapterData.image.setBackgroundResource(R.drawable.icon_default);
		// The URL tag lets the callback reach only a row that still shows this URL when the image
		// arrives.
		mAdapterData.image.setTag(newItem.subUrl);
		Drawable cacheImage = asyncImageLoader.loadDrawable(newItem.subUrl,
				new AsyncImageLoader.ImageCallback() {
			
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				ImageView imageViewByTag = (ImageView)listView.findViewWithTag(imageUrl);
				if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
			}
		});
		if (cacheImage == null) {
			mAdapterData.image.setImageResource(R.drawable.icon_default);
		} else {
			mAdapterData.image.setImageDrawable(cacheImage);
		}
		mAdapterData.title.setText(newItem.subName);
		mAdapterData.content.setText(newItem.subDesc);
		mAdapterData.image.setVisibility(View.GONE);
		//设定背景色
		if (position % 2 == 0) {
			// Even positions get the white background and odd ones the blue. It is set on every
			// bind because a recycled row still carries its previous background.
			convertView.setBackgroundResource(R.drawable.list_item_bg_white);
		} else {
			convertView.setBackgroundResource(R.drawable.list_item_bg_blue);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One request at a time: a click while the dialog shows is ignored, so the field
				// always holds the dialog the handler dismisses.
				if (newsdialog != null && newsdialog.isShowing()) {
					return;
				}
				newsdialog = new ProgressDialog(context);
				newsdialog.show();
				newsdialog.setMessage("载入中...");
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Runs off the UI thread because the post is a network call. The message
						// goes out only after doPostForResult returns, so the details screen opens
						// once the request is done.
						String xml = MobileUtils.CreateSshXml(context,MobileUtils.SSH_TYPE_CATEGORY,newItem.subNumber,0);
						HttpUtils.doPostForResult(context,HttpUtils.postDetailsUrl,xml,HttpUtils.CATEGORYDETAILS);
						Message msg = new Message();
						msg.what =0;
						msg.obj = newItem;
						handler.sendMessage(msg);
					}
				}).start();
			}
		});
		
		return convertView;
	}
	/**
	 * A Handler built with no arguments binds to the looper of the thread creating the adapter, so
	 * handleMessage runs there. It dismisses whatever dialog newsdialog holds at that moment.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			newsdialog.dismiss();
			Intent intent = new Intent(context, CategoryDetailsActivity.class);
			Bundle bundle = new Bundle();
			SubCategoryData titleTemp = (SubCategoryData)msg.obj;
			bundle.putString("title", titleTemp.subName);
			// CategoryDetailsActivity receives the item's name under "title" and its number under
			// "number".
			bundle.putString("number", titleTemp.subNumber);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	};
}
