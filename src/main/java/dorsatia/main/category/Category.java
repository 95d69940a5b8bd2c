/*
 * Builds the category tab as one shared instance: it inflates the category layout, then swaps a
 * single container between the grid of categories and one category's sub-list. The return button
 * in CategorySingleLayout goes back through getCategoryManager, so both views end up in the same
 * container.
 */
package dorsatia.main.category;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import tools.model.CategoryData;

import dorsatia.main.MainActivity;
import dorsatia.main.R;

/**
 * 分类页面
 * 
 */
/**
 * @FileName : Category.java
 * @function ：分类页面
 */
public class Category
{

    private MainActivity context;// 主Activity
    private View category;// 分类布局
    public LinearLayout layout;// 分类布局
    public CategoryChildLayout childLayout;// 网格状分类
    private CategorySingleLayout singleLayout;// 单个分类子类
    /**
     * Set lazily by getCategoryManager and kept for the life of the process; every later caller
     * gets the instance built with the MainActivity passed on the first call.
     */
    private static Category categorySelf = null;

    /**
     * 返回分类页面的view对象
     * 
     * @return
     */
    public View toView()
    {
        return category;
    }

    private Category(MainActivity context)
    {
        this.context = context;
        initUI();
    }

    /**
     * 获取分类页面实例
     * 
     * @param context
     *            MainActivity
     * @return 页面实例
     */
    public static Category getCategoryManager(MainActivity context)
    {
        // Later calls return the existing instance and ignore their context argument.
        if (categorySelf == null)
        {
            categorySelf = new Category(context);
        }
        return categorySelf;
    }

    /**
     * 展示分类列表
     */
    public void changeToGridView()
    {
        // 如果已有子布局，则先移除，再显示分类列表
        if (layout.getChildCount() > 0)
        {
            layout.removeAllViews();
        }
        layout.addView(childLayout.toView());
    }

    /**
     * 展示单个分类
     * 
     * @param strTemp
     *            CategoryData 分类实体
     */
    public void changeToSingleView(CategoryData strTemp)
    {
        // 如果已有子布局，则先移除，再显示单个分类
        if (layout.getChildCount() > 0)
        {
            layout.removeAllViews();
        }
        // The title and adapter are set before the view is added, so the view appears already
        // filled.
        singleLayout.setTitle(strTemp);
        layout.addView(singleLayout.toView());
    }

    /**
     * 初始化所有分类
     */
    public void initUI()
    {
        category = LayoutInflater.from(context).inflate(R.layout.category,
                null);

        layout = (LinearLayout) category.findViewById(R.id.category_layout);
        childLayout = new CategoryChildLayout(context);
        singleLayout = new CategorySingleLayout(context);
        // The page starts with the grid shown, so the container holds one child from construction
        // onward.
        this.changeToGridView();

    }
}
