/*
 * Posts an XML request body to the discount server and turns the XML reply into shared static
 * state. doPostForResult checks connectivity, opens a connection through NetUtils, sends the UTF-8
 * body, reads a 200 reply into a string and hands it to getXML with a type code. getXML routes on
 * that code: shop lists go into DorsaTiaActivity lists and SettingData paging fields, category
 * trees into DorsaTiaActivity.categoryList, map replies are stored raw in SurroundData, a push
 * reply goes into XService.data, and an SMS reply is shown as a toast. Callers read results from
 * those static fields after the call returns.
 */
package tools.utils;

import android.content.Context;
import android.util.Xml;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import tools.model.CategoryData;
import tools.model.SettingData;
import tools.model.SubCategoryData;
import tools.model.SurroundData;

import dorsatia.main.DorsaTiaActivity;
import dorsatia.main.server.XService;

public class HttpUtils {
	/**
	 * Type codes passed to doPostForResult and getXML to pick how a reply is handled;
	 * PUSHREPORTTYPE has no case in getXML, so its reply is read and then dropped.
	 */
	public static final int CATEGORYTYPE = 1;
	public static final int CATEGORYDETAILS = 2;
	public static final int SERCHTYPE = 3;
	public static final int SURROUNDMAP = 4;
	public static final int SURROUNDSINGELMAP = 5;
	public static final int SURROUNDDATA = 0;
	public static final int GETSMSTYPE = 6;
	public static final int PUSHTYPE = 7;
	public static final int PUSHREPORTTYPE = 8;
	/**
	 * Each request type has its own path on the same server.
	 */
	public static final String postGetSmsUrl = "http://203.0.113.10/discount/RequestGetDiscount.do";
	public static final String postCategoryUrl = "http://203.0.113.10/discount/RequestClassify.do";
	public static final String postSurroundUrl = "http://203.0.113.10/discount/RequestNear.do";
	public static final String postSerchUrl = "http://203.0.113.10/discount/RequestShopByKeyword.do";
	public static final String postDetailsUrl = "http://203.0.113.10/discount/RequestShopByClassify.do";
	public static final String postSUrroundMapUrl = "http://203.0.113.10/discount/RequestMap.do";
	public static final String postPushUrl = "http://203.0.113.10/discount/RequestPush.do";
	public static final String postPushReportUrl = "http://203.0.113.10/discount/ReportAction.do";
	/**
	 * Ends in the version= query key, so the caller appends a version value to form the full URL.
	 */
	public static final String postUpdataUrl = "http://203.0.113.10/discount/UpdateApp.do?version="; //向服务器发送POST的URL前进部分
	/**
		 * 把传入的xml文本转换成utf-8编码的字节数组 
		 */
	private static byte[] enXml(String xmlString) throws UnsupportedEncodingException 
	{
		// Every Java platform must support UTF-8, so the declared exception does not occur in
		// practice.
		return xmlString.getBytes("UTF-8");
	}   
	/**
	 * Returns early with an empty map when NetUtils reports no network, before any connection is
	 * opened. Failures anywhere in connect, write, read or parse are printed and swallowed, and
	 * the reply's data is reached only through the static fields that getXML fills.
	 */
	public static HashMap<String, String> doPostForResult(Context c,String url, String xml,int postType){
		HashMap<String, String> resu = new HashMap<String, String>();
		if(!NetUtils.isNetWorking(c))
			return resu;
		NetUtils netUtils = null;
		try{
			netUtils = new NetUtils(c);

			HttpURLConnection conn = netUtils.openConnection(url);
			
			// An empty xml means a POST with no body, so output is enabled only when there is
			// something to write; a null xml throws here and is swallowed by the catch below.
			if(!xml.equals("")){
				conn.setDoOutput(true);
			}
			conn.setDoInput(true);
			//设置传输方式 
			conn.setRequestMethod("POST");
			//不使用缓存 
			conn.setUseCaches(false);
		
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
			conn.setRequestProperty("Charset", "UTF-8");
			if(!xml.equals("")){
				// The body is the raw UTF-8 bytes of the XML string.
				conn.getOutputStream().write(enXml(xml)); 
				
				//********************************************************
				//************获得的conn.getOutputStream()发送出去********
				//********************************************************
				conn.getOutputStream().flush(); 
				// Closing the output stream ends the request body before the response is read.
				conn.getOutputStream().close(); 
			}
			//********************************************************
			//************获得conn.getInputStream()信息***************
			//********************************************************
			//取得响应码 
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				//取得inputStream.
				InputStream inputStream = conn.getInputStream();
				// Only a 200 reply reaches here; any other status skips parsing and leaves every
				// static result field as it was.
				String getXml = InputStreamTOString(inputStream);
				// The type code alone decides which parser runs and where its output is stored.
				HttpUtils.getXML(getXml, postType,c);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			// netUtils stays null if its constructor throws, so close is called only on one that
			// was built.
			if(netUtils != null)
				netUtils.close();
		}
		return resu;
	}
	
	/**
	 * Dispatches a reply string on the type code; codes without a case do nothing. The context is
	 * used only by the SMS case, to show a toast.
	 */
	public static void getXML(String xml,int type,Context c){
		switch (type) {
		case SURROUNDDATA:
			getSurroundXML(xml);
			break;
		case CATEGORYTYPE:
			getCategoryXML(xml);
			break;
		case SURROUNDMAP:
			// Map replies are stored unparsed, SURROUNDMAP and SURROUNDSINGELMAP each in its own
			// field.
			SurroundData.mapUrlAll = xml;
			break;
		case SURROUNDSINGELMAP:
			SurroundData.mapUrlSingle = xml;
			break;
		case CATEGORYDETAILS:
			getCategoryDetailsXML(xml,CATEGORYDETAILS);
			break;
		case SERCHTYPE:
			getCategoryDetailsXML(xml,SERCHTYPE);
			break;
		case GETSMSTYPE:
			// 8 and 9 are the lengths of "<result>" and "<message>", so each start index lands
			// just after its opening tag. For "<result>success</result>" the start is 0+8=8 and
			// the end 15, giving "success". A missing tag makes indexOf return -1, and substring
			// then throws out of getXML.
			int startPos = xml.indexOf("<result>") + 8;
			int endPos = xml.indexOf("</result>");
			if(xml.substring(startPos, endPos).equals("success")){

				startPos = xml.indexOf("<message>") + 9;
				endPos = xml.indexOf("</message>");
				Toast.makeText(c, xml.substring(startPos, endPos), Toast.LENGTH_LONG).show();
			}else{

				// Any result other than exactly "success" shows this fixed text instead of the
				// server's message.
				Toast.makeText(c, "发送失败", Toast.LENGTH_LONG).show();
			}
			break;
		case PUSHTYPE:
			getPushXML(xml);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the whole stream in 4096-byte chunks and decodes only at the end, so a multi-byte
	 * UTF-8 character split across two reads still decodes correctly. The stream is not closed
	 * here.
	 */
	public static String InputStreamTOString(InputStream in) throws Exception{   
      
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
        byte[] data = new byte[4096];  
        int count = -1;  
        while((count = in.read(data,0,4096)) != -1)  
            outStream.write(data, 0, count);  
          
        data = null;  
        return new String(outStream.toByteArray(),"utf-8"); 
        
	}   
	/**
	 * Resets XService.data to null first, so it stays null when the reply holds no complete Shop
	 * element. Field variables are not reset between Shop elements, so with several shops
	 * XService.data ends as the last one, and a tag missing from a later shop keeps the earlier
	 * shop's value. Unlike the list parsers, Distance gets no "M" suffix here.
	 */
	public static void getPushXML(String xml){
		XService.data = null;
		try {
			XmlPullParser xmlParser = Xml.newPullParser(); 
			xmlParser.setInput(new StringReader(xml));
			String ShopID = "";
			String ShopName = "";
			String ShopCity = "";
			String DiscountContent = "";
			String DiscountRate = "";
			String Distance = "";
			String SmallShopImage = "";
			String MiddleShopImage = "";
			String ShopPosition = "";
			String Address = "";
			String SortNumber = "";
			String SortName = "";
			String Contacts = "";
			String MobilePhone = "";
			String Telephone = "";
			String ShopHours = "";
			String Avgprice = "";
			int eventType = xmlParser.getEventType();
			String startName = "";
			String endName = "";
			while (XmlPullParser.END_DOCUMENT != eventType) {

				switch (eventType) { 
				case XmlPullParser.START_TAG:
					startName = xmlParser.getName(); 
					if("LocalPosition".equals(startName)){
						String LocalPosition = xmlParser.nextText();

						// LocalPosition is written straight to the database, and the helper is
						// closed before the rest of the document is read.
						XService.dbHelper.update("LocalPosition", LocalPosition);
						XService.dbHelper.close();
						
					}else if("ShopID".equals(startName)){
						ShopID = xmlParser.nextText();
					}else if("ShopName".equals(startName)){
						ShopName = xmlParser.nextText();

					}else if("ShopCity".equals(startName)){
						ShopCity = xmlParser.nextText();

					}else if("DiscountContent".equals(startName)){
						DiscountContent = xmlParser.nextText();

					}else if("DiscountRate".equals(startName)){
						// The rate text gets the 折 suffix, so "8" becomes "8折".
						DiscountRate = xmlParser.nextText() + "折";

					}else if("Distance".equals(startName)){
						Distance = xmlParser.nextText();

					}else if("SmallShopImage".equals(startName)){
						SmallShopImage = xmlParser.nextText();

					}else if("MiddleShopImage".equals(startName)){
						MiddleShopImage = xmlParser.nextText();

					}else if("ShopPosition".equals(startName)){
						ShopPosition = xmlParser.nextText();

					}else if("Address".equals(startName)){
						Address = xmlParser.nextText();

					}else if("SortNumber".equals(startName)){
						SortNumber = xmlParser.nextText();

					}else if("SortName".equals(startName)){
						SortName = xmlParser.nextText();

					}else if("Contacts".equals(startName)){
						Contacts = xmlParser.nextText();

					}else if("MobilePhone".equals(startName)){
						MobilePhone = xmlParser.nextText();

					}else if("Telephone".equals(startName)){
						Telephone = xmlParser.nextText();

					}else if("ShopHours".equals(startName)){
						ShopHours = xmlParser.nextText();

					}else if("Avgprice".equals(startName)){
						Avgprice = xmlParser.nextText();
					}

					break;
				case XmlPullParser.END_TAG:
					endName = xmlParser.getName();
					if("Shop".equals(endName)){
						
						// Built only on the closing Shop tag, after all its child elements have
						// been read.
						XService.data = new SurroundData(ShopID, ShopName, ShopCity,
								DiscountContent, DiscountRate, Distance, 
								SmallShopImage, MiddleShopImage, ShopPosition, MobilePhone, Address, SortNumber, Telephone, ShopHours, Avgprice,Contacts,SortName);

					}

					break;

				default:
					break;
				}
				eventType = xmlParser.next();
			}

		} catch (XmlPullParserException e) {
			// Parse and I/O errors are only printed; whatever was set before the error stays.
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Rebuilds DorsaTiaActivity.categoryList from scratch: each Classifies element becomes one
	 * CategoryData holding the SubCategoryData built from its Classify children.
	 */
	public static void getCategoryXML(String xml){
		DorsaTiaActivity.categoryList = new ArrayList<CategoryData>();
		ArrayList<SubCategoryData> subArray = null;
		try { 
			XmlPullParser xmlParser = Xml.newPullParser(); 
			xmlParser.setInput(new StringReader(xml));
			int eventType = xmlParser.getEventType();
			String categoryName = "";
			String categoryURL = "";
			String number = "";
			String name = "";
			String image = "";
			String desc = "";

			String startName = "";
			String endName = "";
			while (XmlPullParser.END_DOCUMENT != eventType) {

				switch (eventType) { 
				case XmlPullParser.START_TAG:
					//判断当前的标签属于哪一个属性
					startName = xmlParser.getName(); 

					if("Classifies".equals(startName)){
						subArray = new ArrayList<SubCategoryData>();
						// Name and URL are taken by attribute position, not by name, so Classifies
						// needs at least two attributes in that order; fewer throws an
						// IndexOutOfBoundsException that these catch blocks do not handle.
						categoryName = xmlParser.getAttributeValue(0); 
						categoryURL = xmlParser.getAttributeValue(1); 
					}else if("Classify".equals(startName)){
						// Reset per Classify so a child missing a tag gets an empty string rather
						// than the previous child's value.
						number = "";
						name = "";
						image = "";
						desc = "";
					}else if("Number".equals(startName)){
						number = xmlParser.nextText();
					}else if("Name".equals(startName)){
						name = xmlParser.nextText();
					}else if("Image".equals(startName)){
						image = xmlParser.nextText();
					}else if("Desc".equals(startName)){
						desc = xmlParser.nextText();
					}
					
					break;
				case XmlPullParser.END_TAG:
					endName = xmlParser.getName();
					if("Classifies".equals(endName)){
						CategoryData data = new  CategoryData(subArray,categoryName,categoryURL);
						// subArray stays null until the next Classifies starts, so a Classify
						// closing outside one throws a NullPointerException that escapes this
						// method.
						subArray = null;
						DorsaTiaActivity.categoryList.add(data);

					}else if("Classify".equals(endName)){
						SubCategoryData subData = new SubCategoryData(number,name,image,desc);
						subArray.add(subData);

					}

					break;

				default:
					break;
				}
				eventType = xmlParser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}


		
	}
	/**
	 * Replaces DorsaTiaActivity.listData with the shops in the reply and stores location and
	 * paging values in SettingData. Each Shop start resets every field, and each Shop end appends
	 * one SurroundData.
	 */
	public static Map<String, Object> getSurroundXML(String xml){
		Map<String, Object> dataMap = new HashMap<String, Object>();
		// Cleared before parsing, so a reply that fails part way leaves only the shops read up to
		// the error.
		DorsaTiaActivity.listData.clear();
		try {
			XmlPullParser xmlParser = Xml.newPullParser(); 
			xmlParser.setInput(new StringReader(xml));
			SurroundData data = null;
			String ShopID = "";
			String ShopName = "";
			String ShopCity = "";
			String DiscountContent = "";
			String DiscountRate = "";
			String Distance = "";
			String SmallShopImage = "";
			String MiddleShopImage = "";
			String ShopPosition = "";
			String Address = "";
			String SortNumber = "";
			String SortName = "";
			String Contacts = "";
			String MobilePhone = "";
			String Telephone = "";
			String ShopHours = "";
			String Avgprice = "";
			
			int eventType = xmlParser.getEventType();
			String startName = "";
			String endName = "";
			while (XmlPullParser.END_DOCUMENT != eventType) {

				switch (eventType) { 
				case XmlPullParser.START_TAG:
					//判断当前的标签属于哪一个属性
					startName = xmlParser.getName(); 
					if("LocalPosition".equals(startName)){
						SettingData.LocalPosition = xmlParser.nextText();
					}else if("LocalName".equals(startName)){
						SettingData.PositionAddr = xmlParser.nextText();
						
					}else if("PageNo".equals(startName)){

						// A non-numeric PageNo or PageCount throws NumberFormatException, which is
						// not caught here.
						SettingData.pageNo = Integer.valueOf(xmlParser.nextText());
					}else if("PageCount".equals(startName)){

						SettingData.pageCount = Integer.valueOf(xmlParser.nextText());
						
					}else if("Shop".equals(startName)){
						ShopID = "";
						ShopName = "";
						ShopCity = "";
						DiscountContent = "";
						DiscountRate = "";
						Distance = "";
						SmallShopImage = "";
						MiddleShopImage = "";
						ShopPosition = "";
						Contacts = "";
						MobilePhone = "";
						Telephone = "";
						Address = "";
						SortNumber = "";
						ShopHours = "";
						Avgprice = "";
						SortName = "";

					}else if("ShopID".equals(startName)){
						ShopID = xmlParser.nextText();

					}else if("ShopName".equals(startName)){
						ShopName = xmlParser.nextText();

					}else if("ShopCity".equals(startName)){
						ShopCity = xmlParser.nextText();

					}else if("DiscountContent".equals(startName)){
						DiscountContent = xmlParser.nextText();

					}else if("DiscountRate".equals(startName)){
						// Display suffixes are added at parse time: a rate of "8" becomes "8折" and
						// a distance of "350" becomes "350M".
						DiscountRate = xmlParser.nextText() + "折";

					}else if("Distance".equals(startName)){
						Distance = xmlParser.nextText() + "M";

					}else if("SmallShopImage".equals(startName)){
						SmallShopImage = xmlParser.nextText();

					}else if("MiddleShopImage".equals(startName)){
						MiddleShopImage = xmlParser.nextText();

					}else if("ShopPosition".equals(startName)){
						ShopPosition = xmlParser.nextText();

					}else if("Contacts".equals(startName)){
						Contacts = xmlParser.nextText();

					}else if("MobilePhone".equals(startName)){
						MobilePhone = xmlParser.nextText();

					}else if("Telephone".equals(startName)){
						Telephone = xmlParser.nextText();

					}else if("ShopHours".equals(startName)){
						ShopHours = xmlParser.nextText();

					}else if("Avgprice".equals(startName)){
						Avgprice = xmlParser.nextText();
					}else if("Address".equals(startName)){
						Address = xmlParser.nextText();

					}else if("SortNumber".equals(startName)){
						SortNumber = xmlParser.nextText();

					}else if("SortName".equals(startName)){
						SortName = xmlParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					endName = xmlParser.getName();
					if("Shop".equals(endName)){
						
						data = new SurroundData(ShopID, ShopName, ShopCity,
								DiscountContent, DiscountRate, Distance, 
								SmallShopImage, MiddleShopImage, ShopPosition, MobilePhone, Address, SortNumber, Telephone, ShopHours, Avgprice,Contacts,SortName);
						DorsaTiaActivity.listData.add(data);

					}

					break;

				default:
					break;
				}
				eventType = xmlParser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return dataMap;

	}
	/**
	 * Parses both category-detail and search replies; type picks which DorsaTiaActivity list is
	 * cleared and filled and which SettingData page fields are set. Any other type still walks the
	 * document but stores nothing.
	 */
	public static Map<String, Object> getCategoryDetailsXML(String xml,int type){
		Map<String, Object> dataMap = new HashMap<String, Object>();
		if(type == CATEGORYDETAILS)
			DorsaTiaActivity.listDetailsData.clear();
		else if(type == SERCHTYPE)
			DorsaTiaActivity.listSerchData.clear();
		try {
			XmlPullParser xmlParser = Xml.newPullParser(); 
			xmlParser.setInput(new StringReader(xml));
			SurroundData data = null;
			String ShopID = "";
			String ShopName = "";
			String ShopCity = "";
			String DiscountContent = "";
			String DiscountRate = "";
			String Distance = "";
			String SmallShopImage = "";
			String MiddleShopImage = "";
			String ShopPosition = "";
			String Address = "";
			String SortNumber = "";
			String SortName = "";
			String Contacts = "";
			String MobilePhone = "";
			String Telephone = "";
			String ShopHours = "";
			String Avgprice = "";
			
			int eventType = xmlParser.getEventType();
			String startName = "";
			String endName = "";
			while (XmlPullParser.END_DOCUMENT != eventType) {

				switch (eventType) { 
				case XmlPullParser.START_TAG:
					//判断当前的标签属于哪一个属性
					startName = xmlParser.getName(); 
					if("PageNo".equals(startName)){
						// The same tag feeds a different SettingData field depending on type; a
						// non-numeric value throws NumberFormatException out of this method.
						if(type == CATEGORYDETAILS)
							SettingData.categoryPageNo = Integer.valueOf(xmlParser.nextText());
						else if(type == SERCHTYPE)
							SettingData.serchPageNo = Integer.valueOf(xmlParser.nextText());
					}else if("PageCount".equals(startName)){
						if(type == CATEGORYDETAILS)
							SettingData.categoryPageCount = Integer.valueOf(xmlParser.nextText());
						else if(type == SERCHTYPE)
							SettingData.serchPageCount = Integer.valueOf(xmlParser.nextText());
					}else if("Shop".equals(startName)){
						// Reset per Shop so a shop missing a tag does not inherit the previous
						// shop's value.
						ShopID = "";
						ShopName = "";
						ShopCity = "";
						DiscountContent = "";
						DiscountRate = "";
						Distance = "";
						SmallShopImage = "";
						MiddleShopImage = "";
						ShopPosition = "";
						Contacts = "";
						MobilePhone = "";
						Telephone = "";
						Address = "";
						SortNumber = "";
						ShopHours = "";
						Avgprice = "";
						SortName = "";

					}else if("ShopID".equals(startName)){
						ShopID = xmlParser.nextText();
						
					}else if("ShopName".equals(startName)){
						ShopName = xmlParser.nextText();

					}else if("ShopCity".equals(startName)){
						ShopCity = xmlParser.nextText();

					}else if("DiscountContent".equals(startName)){
						DiscountContent = xmlParser.nextText();

					}else if("DiscountRate".equals(startName)){
						DiscountRate = xmlParser.nextText() + "折";

					}else if("Distance".equals(startName)){
						Distance = xmlParser.nextText() + "M";

					}else if("SmallShopImage".equals(startName)){
						SmallShopImage = xmlParser.nextText();

					}else if("MiddleShopImage".equals(startName)){
						MiddleShopImage = xmlParser.nextText();

					}else if("ShopPosition".equals(startName)){
						ShopPosition = xmlParser.nextText();

					}else if("Contacts".equals(startName)){
						Contacts = xmlParser.nextText();

					}else if("MobilePhone".equals(startName)){
						MobilePhone = xmlParser.nextText();

					}else if("Telephone".equals(startName)){
						Telephone = xmlParser.nextText();

					}else if("ShopHours".equals(startName)){
						ShopHours = xmlParser.nextText();

					}else if("Avgprice".equals(startName)){
						Avgprice = xmlParser.nextText();
					}else if("Address".equals(startName)){
						Address = xmlParser.nextText();

					}else if("SortNumber".equals(startName)){
						SortNumber = xmlParser.nextText();

					}else if("SortName".equals(startName)){
						SortName = xmlParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					endName = xmlParser.getName();
					if("Shop".equals(endName)){
						
						data = new SurroundData(ShopID, ShopName, ShopCity,
								DiscountContent, DiscountRate, Distance, 
								SmallShopImage, MiddleShopImage, ShopPosition, MobilePhone, Address, SortNumber, Telephone, ShopHours, Avgprice,Contacts,SortName);
						// Both lists hold the same SurroundData type; only the target list
						// differs.
						if(type == CATEGORYDETAILS)
							DorsaTiaActivity.listDetailsData.add(data);
						else if(type == SERCHTYPE)
							DorsaTiaActivity.listSerchData.add(data);
					}

					break;

				default:
					break;
				}
				eventType = xmlParser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return dataMap;

	}
	
}
