/*
 * Loads the province and city list from the "area.xml" asset when the object is built. It then
 * shows a dialog with two lists: tapping a province fills the city list, and tapping a city
 * records it. On confirm, the chosen city name goes into SettingData.city and into the city labels
 * of the Category and Setting screens, and is stored through the activity's DBUtils. The parser,
 * the AssetManager and the parsed map are static, so each new instance replaces them for all
 * instances.
 */
package tools.ui.citydialog;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import tools.model.City;
import tools.model.Province;
import tools.model.SettingData;
import tools.utils.DBUtils;

import dorsatia.main.MainActivity;
import dorsatia.main.R;
import dorsatia.main.DorsaTiaActivity;
import dorsatia.main.category.Category;
import dorsatia.main.setting.Setting;

//设置所在城市Layout

public class SetCityLayout implements View.OnClickListener {
	private Dialog citySetDialog = null;
	private MainActivity context = null;
	
	//地区xml元素名称
	public static final String PROVINCE = "Province";
	public static final String CITY = "City";
	
	//地址解析对象
	private static XmlPullParser parser = null;
	
	//Android Asset对象
	public static AssetManager asset = null;
	
	//地区信息存储对象
	public static HashMap<String, Object> city_map = null;
	
	public SetCityLayout(MainActivity context){
		this.context = context;
		// The parser must be created before getCityInfo runs, because getCityInfo uses this static
		// field.
		parser = Xml.newPullParser();
		asset = context.getAssets();
		try {
			InputStream input = asset.open("area.xml", 0);
			// If opening or reading the asset throws IOException, city_map keeps its previous
			// value, which is null the first time.
			city_map = getCityInfo(input);
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
	}	
	
	/**
	 * 弹出设置城市页面
	 */
	@SuppressWarnings("unchecked")
	public void showCitySetDialog() {
		
		// The placeholder has an empty name. Submit changes the city only after a city row has
		// been tapped and has filled this object in.
		final City select_city = new City("0", "");
		
		// These are the two keys getCityInfo fills: the ordered province list and the
		// province-to-cities map.
		final ArrayList<Province> keys = (ArrayList<Province>) city_map.get(PROVINCE);
		final HashMap<Province, ArrayList<City>> values = (HashMap<Province, ArrayList<City>>) city_map.get(CITY);

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_set_city, null);
		view.findViewById(R.id.dialog_layout);
		view.findViewById(R.id.dialog_top);
		//省份下拉选择列表
		final ListView province_list = (ListView) view.findViewById(R.id.province_sp);
		
		//确认按钮
		final TextView submit = (TextView) view.findViewById(R.id.city_submit);
		//取消按钮
		TextView cancel = (TextView) view.findViewById(R.id.city_cancel);
		
		//城市列表
		final ListView city_list = (ListView) view.findViewById(R.id.city_list);
		
		TextViewAdapter adapter = new TextViewAdapter(context, new ArrayList<Object>(keys), TextViewAdapter.PROVINCE);
		province_list.setAdapter(adapter);
		//如更改省份，则更新城市列表选项内容
		AdapterView.OnItemClickListener cityOnclick = new AdapterView.OnItemClickListener() {
			// Both lists share this one listener, which tells them apart by parent. It highlights
			// the tapped row in whichever list was tapped.
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				((TextViewAdapter)parent.getAdapter()).setSelectPost(position);
				if(parent == province_list) {
					ArrayList<City> data = values.get(keys.get(position));
					// Picking a province replaces the city adapter. A city picked earlier stays in
					// select_city until another city is tapped.
					city_list.setAdapter(new TextViewAdapter(context, new ArrayList<Object>(data), TextViewAdapter.CITY));
				}
				else if(parent == city_list){
					City city = (City) parent.getItemAtPosition(position);
					select_city.id = city.id;
					select_city.name = city.name;
				}
				
			}
		};
		province_list.setOnItemClickListener(cityOnclick);
		city_list.setOnItemClickListener(cityOnclick);
		
		citySetDialog = new Dialog(context, R.style.dialog);
		citySetDialog .setContentView(view);
		citySetDialog.show();

		
		// Submit and cancel share this handler. Both clear the province highlight, empty the city
		// list and close the dialog, but only submit saves the choice.
		View.OnClickListener cityDialogButtonClick = new View.OnClickListener(){
			public void onClick(View v) {
				if(v == submit){
					if(!select_city.name.equals(""))
					{
						SettingData.city = select_city.name;
					}
					// The Category and Setting labels are updated from SettingData.city. This
					// happens on submit even when no city was picked.
					Category categoryTemp = Category.getCategoryManager(context);
					categoryTemp.childLayout.setCity.setText(SettingData.city);
					Setting setting = Setting.getSettingManager(context);
					setting.cityName.setText(SettingData.city);
					
					DBUtils settingSave = DorsaTiaActivity.getInstance().dbHelper;
					settingSave.update("city", SettingData.city);
				}
				
				((TextViewAdapter)province_list.getAdapter()).setSelectPost(-1);
				city_list.setAdapter(null);
				citySetDialog.dismiss();
			}
		};
		submit.setOnClickListener(cityDialogButtonClick);
		cancel.setOnClickListener(cityDialogButtonClick);
		citySetDialog.show();
	}
	
	/**
	 * 解析地区信息xml
	 * @param is			地区xml输入流
	 * @return				解析后的对象
	 */
	public HashMap<String, Object> getCityInfo(InputStream is){
		// Returns a map with keys PROVINCE (the provinces in document order) and CITY (each
		// province mapped to its city list).
		HashMap<String, Object> return_data = new HashMap<String, Object>();
		HashMap<Province, ArrayList<City>> province_city = new HashMap<Province, ArrayList<City>>();
		ArrayList<Province> provinces = new ArrayList<Province>();
		ArrayList<City> citys = null;
		Province province = null;
		try{

			parser.setInput(is, "UTF-8");
			int event = parser.getEventType(); 
			while(event != XmlPullParser.END_DOCUMENT) {
				String tag = parser.getName();

				switch (event) {
				case XmlPullParser.START_DOCUMENT: 
					break;
				case XmlPullParser.START_TAG:
					if(PROVINCE.equals(tag)){
						// Each Province tag starts a fresh city list, which the City tags inside
						// it add to.
						province = new Province(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "name"));
						citys = new ArrayList<City>();
					}
					if(CITY.equals(tag)){
						String text = parser.nextText();
						// City text is split at the first colon into id and name. For example,
						// "101:Foo" gives id "101" and name "Foo". Text with no colon makes
						// substring throw, and that exception is caught below.
						int marg = text.indexOf(":");
						City city = new City(text.substring(0, marg), text.substring(marg+1));
						citys.add(city);
					}
					break;
				case XmlPullParser.END_TAG:
					if(PROVINCE.equals(tag)){
						// The province is added only at its end tag, once its cities are all read.
						provinces.add(province);
						province_city.put(province, citys);
						province = null;
					}
					break;
				}
				event = parser.next(); 
			}
			return_data.put(PROVINCE, provinces);
			return_data.put(CITY, province_city);
			return return_data;
		
		}catch(Exception e){
			e.printStackTrace();
		}
		// If parsing throws, the two puts above are skipped, so the map comes back empty and the
		// dialog's lookups return null.
		return return_data;
	}
}
