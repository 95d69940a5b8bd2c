/*
 * Binds category items to a grid. Each cell shows a cached icon or a placeholder plus the title,
 * icons that arrive later are matched to their cell by URL tag, and a tap hands the item to the
 * Category manager's changeToSingleView.
 */
package dorsatia.main.adapter;

import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tools.model.CategoryData;
import tools.utils.AsyncImageLoader;

import dorsatia.main.MainActivity;
import dorsatia.main.R;
import dorsatia.main.category.Category;

/**
 * 分类GridView的适配类
 *
 */
public class CategoryGridAdapter extends BaseAdapter {
	/**
	 * 分类栏目数据类
	 */
	private ArrayList<CategoryData> categoryList;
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
	 * GridView条目
	 */
	private GridView gridView;
	
	/**
	 * 带参构造函数（用于传入界面载入图片）
	 * @param context上下文
	 * @param list显示列表
	 * @param view容器
	 */
	public CategoryGridAdapter(MainActivity context,ArrayList<CategoryData> list,GridView view){
		super();
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if(list == null){
			categoryList = new ArrayList<CategoryData>();
		}else{
			categoryList = list;
		}
		this.context = context;
		this.gridView = view;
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
		// Narrow screens split the width minus 30 px into four, e.g. 320 px gives (320-30)/4 = 72.
		// Widths from 480 to 600 px give 96, and wider ones give 120.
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
	 * 重写的方法，返回GridView的条目数
	 */
	@Override
	public int getCount() {
		return categoryList.size();
	}

	/**
	 * 重写的方法，返回一个item
	 */
	@Override
	public Object getItem(int position) {
		return categoryList.get(position);
	}

	/**
	 * 重写的方法，返回GridView中item的ID
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 子类必须重写的方法，返回将被添加到AdapterView中的在指定位置上的视图
	 */
	@Override
	public View getView(int position, View iConvertView, ViewGroup parent) {
		final CategoryData itemData = categoryList.get(position);
		AdapterItem mItem;
		//如果为第一次创建
		if (iConvertView == null) {
			//文件解析
			iConvertView = LayoutInflater.from(context)
					.inflate(R.layout.category_child_item, null);
			//初始化子节点
			mItem = new AdapterItem();
			//寻找item上面的imageView,
			mItem.image = (ImageView) iConvertView
					.findViewById(R.id.category_img);
			//寻找item上面的名字
			mItem.name = (TextView) iConvertView.findViewById(R.id.category_name);
			// The holder sits under tag_first because the same view also carries its position
			// under tag_second.
			iConvertView.setTag(R.id.tag_first, mItem);
		} else {
			mItem = (AdapterItem) iConvertView.getTag(R.id.tag_first);
		}
		mItem.image.setBackgroundResource(R.drawable.category_null);
		// Tagging the ImageView with its URL lets the load callback find, through findViewWithTag
		// on the grid, a view still showing that URL. If none holds that tag any more, the image
		// is not applied.
		mItem.image.setTag(itemData.url);
		Drawable cacheImage = asyncImageLoader.loadDrawable(itemData.url,
				new AsyncImageLoader.ImageCallback(){
			 @Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				 ImageView imageViewByTag = 
					 (ImageView)gridView.findViewWithTag(imageUrl);
				 if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
			}
		});
		// When loadDrawable returns null, the default icon stays until the callback sets the
		// loaded one.
		if (cacheImage == null) {
			mItem.image.setImageResource(R.drawable.icon_default);
		} else {
			mItem.image.setImageDrawable(cacheImage);
		}
		mItem.name.setText(itemData.title);
		//单击锚点设置
		iConvertView.setTag(R.id.tag_second, position);
		//单击事件
		iConvertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//调用分类实例管理器
				Category categoryTemp = Category.getCategoryManager(context);
				// The item is looked up by the position stored on the clicked view, so a recycled
				// view reports the position of its latest bind.
				categoryTemp.changeToSingleView(categoryList.get((Integer)v.getTag(R.id.tag_second)));
			}
		});
		this.notifyDataSetChanged();
		return iConvertView;
	}

}
