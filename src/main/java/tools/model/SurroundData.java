/*
 * Describes one nearby shop as a set of public string fields. It can be passed between Android
 * components as a Parcelable and stored as a Serializable. One constructor takes a short field set
 * plus image and category codes. The other takes all seventeen string fields. The parcel code
 * writes and reads only the string fields, in one fixed order.
 */
package tools.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

//周边商家信息实体

public class SurroundData implements Parcelable, Serializable{
	
	private static final long serialVersionUID = -9140121751775309605L;

	/**
	 * Integer codes for the category field, running from 0 to 9.
	 */
	public final static int REMENCANYIN = 0;
	public final static int ZHONGHUACAIXI = 1;
	public final static int FENGWEICAI = 2;
	public final static int TESECAI = 3;
	public final static int XIAOSHI = 4;
	public final static int YINPIN = 5;
	public final static int FUWU = 6;
	public final static int JIANGKAN = 7;
	public final static int XIUXIAN = 8;
	public final static int YULE = 9;
	
	public String ID;	
	public String title;
	public String city;
	public String content;
	public String discountRate;
	public String distant;
	public String miniIconUrl;
	public String iconUrl;
	public String shopPosition;
	public String phone;
	public String addr;
	public String sortNo;
	public String telephone;
	public String shopHours;
	public String avgprice;
	public String contacts;
	public String sortName;
	
	public int image;
	public int category;
	
	/**
	 * Static map-URL strings shared by all instances, not per shop.
	 */
	public static String mapUrlAll = "";
	public static String mapUrlSingle = "";
	/*
	 * title 标题
	 * content 内容
	 * image 图片
	 */
	public SurroundData(String ID,String title,String content,int image,String distant,String phone,String addr,int category)
	{
		// Only this constructor sets image and category. city, discountRate, the icon URLs and the
		// other extra strings stay null.
		this.title = title;
		this.content = content;
		this.image = image;
		this.distant = distant;
		this.phone = phone;
		this.addr = addr;
		this.ID = ID;
		this.category = category;
	}
	
	public SurroundData(String shopID,
						String shopName,
						String shopCity,
						String content,
						String discountRate,
						String distance,
						String miniIconUrl,
						String iconUrl,
						String shopPosition,
						String phone,
						String addr,
						String sortNo,
						String telephone,
						String shopHours,
						String avgprice,
						String contacts,
						String sortName)
	{
		// Here image and category stay 0. The distance parameter is stored in the field named
		// distant.
		this.ID = shopID;
		this.title = shopName;
		this.city = shopCity;
		this.content = content;
		this.discountRate = discountRate;
		this.distant = distance;
		this.miniIconUrl = miniIconUrl;
		this.iconUrl = iconUrl;
		this.shopPosition = shopPosition;
		this.phone = phone;
		this.addr = addr;
		this.sortNo = sortNo;
		this.telephone = telephone;
		this.shopHours = shopHours;
		this.avgprice = avgprice;
		this.contacts = contacts;
		this.sortName = sortName;
	}
	
	public String toString(boolean shortFormat) {
		return "title:"+this.title + "content:"+this.content+"image:"+this.image + "distant:" + this.distant + "phone:" + this.phone +"addr:" + this.addr + "category"+this.category ;
	}
	@Override
	public String toString() {
		// Covers ID through sortNo. telephone, shopHours, avgprice, contacts and sortName are left
		// out.
		return "ID:"+ this.ID + "title:"+this.title + "city:" + this.city+ "content:"+this.content + "discountRate:" + this.discountRate + "distant:" + this.distant + 
		"miniIconUrl:" + this.miniIconUrl +"iconUrl:" + this.iconUrl + "shopPosition:" + this.shopPosition + "phone:" + this.phone + "addr:" + this.addr + "sortNo:" + this.sortNo;
	}
	
	public boolean isSame(String content)
	{
		// Calls equals on this object's content, so content must not be null here.
		return this.content.equals(content);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the seventeen strings in an order that the Parcel constructor must read back exactly.
	 * image and category are not written, so a copy rebuilt from a parcel has both set to 0.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ID);
		dest.writeString(title);
		dest.writeString(city);
		dest.writeString(content);
		dest.writeString(discountRate);
		dest.writeString(distant);
		dest.writeString(miniIconUrl);
		dest.writeString(iconUrl);
		dest.writeString(shopPosition);
		dest.writeString(phone);
		dest.writeString(addr);
		dest.writeString(sortNo);
		dest.writeString(telephone);
		dest.writeString(shopHours);
		dest.writeString(avgprice);
		dest.writeString(contacts);
		dest.writeString(sortName);
	}

	@Override
	public int hashCode() {
		return 0; 
	}
	
	/**
	 * Android uses this creator to rebuild objects from a parcel. createFromParcel hands the
	 * parcel to the Parcel constructor.
	 */
	public static final Parcelable.Creator<SurroundData> CREATOR  = new Parcelable.Creator<SurroundData>() {

		public SurroundData[] newArray(int size) {
			return new SurroundData[size];
		}

		public SurroundData createFromParcel(Parcel source) {
			return new SurroundData(source);
		}
	};
	
	public SurroundData(Parcel source)
	{
		// Reads in the same order that writeToParcel writes. Adding a field means changing both
		// methods in the same place.
		this.ID = source.readString();
		this.title = source.readString();
		this.city = source.readString();
		this.content = source.readString();
		this.discountRate = source.readString();
		this.distant = source.readString();
		this.miniIconUrl = source.readString();
		this.iconUrl = source.readString();
		this.shopPosition = source.readString();
		this.phone = source.readString();
		this.addr = source.readString();
		this.sortNo = source.readString();
		this.telephone = source.readString();
		this.shopHours = source.readString();
		this.avgprice = source.readString();
		this.contacts = source.readString();
		this.sortName = source.readString();
	}
}
