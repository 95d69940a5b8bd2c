/*
 * Builds the view for one category: a title and a list of its sub-items, both filled by setTitle
 * from a CategoryData. Its return button switches the shared Category container back to the grid.
 */
package dorsatia.main.category;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import tools.model.CategoryData;

import dorsatia.main.MainActivity;
import dorsatia.main.R;
import dorsatia.main.adapter.ListAdapter;

/**
 * 单个分类子类布局
 * 
 */
/**
 * @FileName : CategorySingleLayout.java
 * @function ：单个分类子类布局
 */
public class CategorySingleLayout
{

    private MainActivity context;
    private View singleLayout;
    private ListView singleList;
    private String strTitle;
    private TextView title;
    private Button returnBtn;
    private CategoryData categoryData;
    private ListAdapter adapter;

    public CategorySingleLayout(MainActivity context)
    {
        this.context = context;
        initUI();
    }

    /**
     * 返回view对象
     * 
     * @return
     */
    public View toView()
    {
        return singleLayout;
    }

    /**
     * 设置布局标题
     * 
     * @param mTitle
     *            标题头部名称
     */
    public void setTitle(CategoryData mTitle)
    {
        // Each call builds a new ListAdapter over categoryData.subData, so switching categories
        // replaces the list contents instead of adding to them.
        categoryData = mTitle;
        strTitle = categoryData.title;
        title.setText(strTitle);
        adapter = new ListAdapter(context, categoryData.subData, singleList);
        singleList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化页面
     */
    public void initUI()
    {
        singleLayout = LayoutInflater.from(context).inflate(
                R.layout.single_category, null);

        singleList = (ListView) singleLayout.findViewById(R.id.single_list);
        title = (TextView) singleLayout.findViewById(R.id.title);
        returnBtn = (Button) singleLayout.findViewById(R.id.returnid);
        // The button reaches the page through the Category singleton, not a stored reference; if
        // no instance exists yet, this call creates one with this layout's context.
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Category categoryTemp = Category.getCategoryManager(context);
                categoryTemp.changeToGridView();
            }
        });

    }

}
