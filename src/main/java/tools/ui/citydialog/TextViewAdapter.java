/*
 * Adapts a list of provinces, cities or plain strings to one-line text rows. The type given to the
 * constructor decides how each item is cast and labelled. One row can be marked as selected
 * through setSelectPost, and the list then redraws.
 */
package tools.ui.citydialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tools.model.City;
import tools.model.Province;

import dorsatia.main.MainActivity;
import dorsatia.main.R;

//设置所在地区下拉列表

public class TextViewAdapter extends BaseAdapter {
	//显示文字内容类型常量
	public static final int PROVINCE = 0;
	public static final int CITY = 1;
	public static final int COMM = 2;
	
	private MainActivity mContext;
	private ArrayList<Object> datas;
	private int tType = PROVINCE;
	/**
	 * A value of -1 means no row is highlighted, since positions start at 0.
	 */
	private int selectedPosition = -1;

	public TextViewAdapter(MainActivity context, ArrayList<Object> datas , int type) {
		this.mContext = context;
		this.datas = datas;
		this.tType = type;
	}
	public int getCount() {
		return datas.size();
	}
	public Object getItem(int position) {
		return datas.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Stores the position and calls notifyDataSetChanged, so the list redraws with the new
	 * highlight.
	 */
	public void setSelectPost(int post)
	{
		this.selectedPosition = post;
		this.notifyDataSetChanged();
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call, and convertView is not reused.
		View view = LayoutInflater.from(mContext).inflate(R.layout.city_set_item, null);
		TextView text = (TextView) view.findViewById(R.id.text_value);
		
		Province province = null;
		City city = null;
		String text_value = "";
		switch (tType) {
		case PROVINCE:
			// The cast must match the type given to the constructor. Province and City rows also
			// store their object in the text view's tag.
			province = (Province) getItem(position);
			text.setText(province.name);
			text.setTag(province);
		break;
		case CITY:
			city = (City) getItem(position);
			text.setText(city.name);
			text.setTag(city);
		break;
		case COMM:
			text_value = (String) getItem(position);
			text.setText(text_value);
		break;
		}
		// The selected row is marked selected and pressed and gets the btn_normal background.
		// Other rows are cleared to unselected and unpressed.
		if(position == selectedPosition)
		{
			text.setSelected(true);
			text.setPressed(true);
			view.setBackgroundResource(R.drawable.btn_normal);
		}
		else
		{
			text.setSelected(false);
			text.setPressed(false);
		}
		
		return view;
	}
	
}
