package dorsatia.main.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 分类GridView的二级界面适配类
 *
 */
class AdapterItem{
	/**
	 * 图片
	 */
	ImageView image;
	/**
	 * 名称
	 */
	TextView name;	
}
