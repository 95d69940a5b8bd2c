/*
 * Holds one category: its title, its address and the list of its sub-categories.
 */
package tools.model;

import java.util.ArrayList;

//分类数据模型

public class CategoryData {
	
	public ArrayList<SubCategoryData> subData;  //子分类信息列表
	public String title;					 //分类标题
	public String url;                   //分类地址
	
	public CategoryData(ArrayList<SubCategoryData> subData,String title,String url)
	{
		this.subData = subData;
		this.title = title;
		this.url = url;
	}
}
