/*
 * Lists SurroundData rows with an icon, title, content and an optional distance and navigation
 * marker. A tap opens BenefitsDataActivity with the item. A long press, unless the type is
 * NULLTYPE, asks for confirmation and deletes from the list the type selects:
 * SurroundThings.surroundAdapterData, or DorsaTiaActivity's collect or coupon list together with
 * its database row. The stored-list deletions go through DorsaTiaActivity.getInstance().dbHelper.
 */
package dorsatia.main.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import tools.model.SurroundData;
import tools.utils.AsyncImageLoader;
import tools.utils.DBUtils;

import dorsatia.main.R;
import dorsatia.main.DorsaTiaActivity;
import dorsatia.main.surround.BenefitsDataActivity;
import dorsatia.main.surround.SurroundThings;

/**
 * 用来用于显示场景优惠
 *
 */
public class SurroundListAdapter extends BaseAdapter{
	/**
	 * 显示列表
	 */
	private ArrayList<SurroundData> data;	
	/**
	 * The type picks the list that a long-press deletion acts on, and NULLTYPE turns deletion off.
	 * Any other value still shows the dialog but removes nothing.
	 */
	public final static int SURROUNDTYPE = 0;
	public final static int COLLECTTYPE = 1;
	public final static int COUPONSTYPE = 2;
	public final static int NULLTYPE = 9;
	private int adapterType;
	private boolean isDistant;
	/**
	 * 上下文环境
	 */
	private Context mContext;
	/**
	 * 异步载入图片类
	 */
	private AsyncImageLoader asyncImageLoader;
	/**
	 * 显示列表
	 */
	private ListView listView;
	/**
	 * 设置图片的长宽
	 */
	private int width;
	/**
	 * @param mCon(上下文环境)data(所需展示列表)
	 */
	public SurroundListAdapter(Context mCon,ArrayList<SurroundData> data,int adapterType,ListView listView){
		// This constructor shows distance and navigation; the second one lets the caller choose.
		mContext = mCon;
		this.data = data;
		this.adapterType = adapterType;
		this.isDistant = true;
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader();
		width = getIconWidth();
	}
	
	public SurroundListAdapter(Context mCon,ArrayList<SurroundData> data,int adapterType,boolean distant,ListView listView){
		mContext = mCon;
		this.data = data;
		this.adapterType = adapterType;
		this.isDistant = distant;
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader();
		width = getIconWidth();
	}

	/**
	 * 获取图片的长度
	 * @return
	 */
	private int getIconWidth(){
		DisplayMetrics dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
		int w;
		// For example, 360 px gives (360-30)/4 = 82 after integer division drops the .5.
		if(dm.widthPixels<480) {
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
	 * Holder for the five row views, kept in the row's tag so a recycled row skips the lookups.
	 */
	class AdapterData{
		ImageView image;	//图片
		TextView title;		//标题
		TextView content;	//内容	
		TextView distant;	//距离
		ImageView navi;		//导引
	}
	
	public int getCount() {
		return data.size();
	}

	public SurroundData getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View iConvertView, ViewGroup parent) {
		AdapterData mAdapterData;
		final SurroundData newItem = getItem(position);
		if(iConvertView == null){
			 iConvertView = LayoutInflater.from(mContext)
			 	.inflate(R.layout.surround_list_adapter, null);
			 mAdapterData = new AdapterData();
			 mAdapterData.image = (ImageView) iConvertView.findViewById(R.id.listimg);
			 mAdapterData.title = (TextView) iConvertView.findViewById(R.id.title);
			 mAdapterData.content = (TextView) iConvertView.findViewById(R.id.content);
			 mAdapterData.distant = (TextView) iConvertView.findViewById(R.id.distance);
			 mAdapterData.navi = (ImageView) iConvertView.findViewById(R.id.navi);
			 ViewGroup.LayoutParams para = mAdapterData.image.getLayoutParams();
			 para.height = width;
			 para.width = width;
			 iConvertView.setTag(mAdapterData);
		}
		else{
			mAdapterData = (AdapterData) iConvertView.getTag();	
		}
		//根据设置显示或隐藏距离
		if(isDistant){
			// isDistant is fixed per adapter, so every row of one list shows or hides both views
			// alike.
			mAdapterData.distant.setVisibility(View.VISIBLE);
			mAdapterData.navi.setVisibility(View.VISIBLE);
		}
		else{
			mAdapterData.distant.setVisibility(View.GONE);
			mAdapterData.navi.setVisibility(View.GONE);
		}
		mAdapterData.image.setBackgroundResource(R.drawable.icon_default);
		// Tagging with miniIconUrl lets the callback find the row still showing that icon URL when
		// loading finishes.
		mAdapterData.image.setTag(newItem.miniIconUrl);
		Drawable cacheImage = asyncImageLoader.loadDrawable(newItem.miniIconUrl, new AsyncImageLoader.ImageCallback() {
			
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
		mAdapterData.title.setText(newItem.title);
		mAdapterData.content.setText(newItem.content);
		mAdapterData.distant.setText(newItem.distant);
		//设定背景色
		if (position % 2 == 0) {
			iConvertView.setBackgroundResource(R.drawable.list_item_bg_white);
		} else {
			iConvertView.setBackgroundResource(R.drawable.list_item_bg_blue);
		}
		//设置单击事件，进入优惠详情
		iConvertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BenefitsDataActivity.class);
				Bundle bundle = new Bundle();
				// The details screen gets the whole item under "bendata", with smsType set to
				// "isApp"; putSerializable requires SurroundData to be Serializable.
				bundle.putString("smsType", "isApp");
				bundle.putSerializable("bendata", newItem);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		//长按的时候提示删除
		iConvertView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if(adapterType!=NULLTYPE){
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);   
					builder.setMessage("确定要删除吗?");
					builder.setTitle("提示");      
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// position is the index captured when this row was bound, and it is
							// applied to whichever list adapterType selects.
							switch(adapterType){
							case SURROUNDTYPE:
								//从场景优惠列表删除该优惠
								SurroundThings.surroundAdapterData.remove(position);
								break;
							case COLLECTTYPE:
								//从收藏数据列表中删除该项
								DorsaTiaActivity.getInstance().dbHelper.deleteCollect(DorsaTiaActivity.colectData.get(position).content,DBUtils.DBCOLLECT);
								DorsaTiaActivity.colectData.remove(position);
								break;
							case COUPONSTYPE:
								//从优惠券数据列表中删除该项
								DorsaTiaActivity.getInstance().dbHelper.deleteCollect(DorsaTiaActivity.couponsData.get(position).content,DBUtils.DBCOUPONS);
								DorsaTiaActivity.couponsData.remove(position);
								break;
								default:
									break;
							}
							// Runs after every confirmed deletion, so the rows re-bind and their
							// captured positions match the shortened list.
							SurroundListAdapter.this.notifyDataSetChanged();//通知改变数据
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
						builder.create().show();
					}
					// A press that asked to delete is consumed, so no click follows it; other
					// lists let the click follow.
					return adapterType!=NULLTYPE;
			}
		});
		return iConvertView;
	}

}
