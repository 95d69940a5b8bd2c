/*
 * Holds one sub-category entry: its number, name, description and address, all stored as plain
 * strings.
 */
package tools.model;

//子分类数据模型

public class SubCategoryData {

	public String subName;   //子分类名称
	public String subNumber; //子分类编号
	public String subDesc;   //子分类描述
	public String subUrl;    //子分类地址
	
	/**
	 * The parameters come in the order number, name, url, desc, which differs from the order of
	 * the fields.
	 */
	public SubCategoryData(String subNumber, String subName,String subUrl,String subDesc) {

		this.subName = subName;
		this.subNumber = subNumber;
		this.subUrl = subUrl;
		this.subDesc = subDesc;
	}
}
