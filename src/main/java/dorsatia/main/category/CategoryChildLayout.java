/*
 * Builds the category grid page, with a city button and a search box. Tapping the city button
 * opens the city dialog. Tapping search with non-empty text shows a progress dialog and posts the
 * search request on a worker thread. The worker then messages the handler, which closes the dialog
 * on the handler's thread and starts SerchActivity with the keyword in the "serchStr" extra. The
 * keyword and the dialog are kept in fields so the handler can still reach them after the worker
 * finishes.
 */
package dorsatia.main.category;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import tools.model.SettingData;
import tools.ui.citydialog.SetCityLayout;
import tools.utils.HttpUtils;
import tools.utils.MobileUtils;

import dorsatia.main.MainActivity;
import dorsatia.main.R;
import dorsatia.main.DorsaTiaActivity;
import dorsatia.main.adapter.CategoryGridAdapter;

/**
 * 分类二级页面
 * 
 */
/**
 * @FileName : CategoryChildLayout.java
 * @function ：分类布局
 */
public class CategoryChildLayout
{

    private MainActivity context;
    private View child;// 布局
    private GridView categoryGrid;// 表格
    private CategoryGridAdapter adapter;// 适配器
    public Button setCity;// 设置城市按钮
    public Button serchBtn;// 搜索按钮
    public EditText serchEdit;// 输入框
    private String serchStr;// 搜索的关键字
    private ProgressDialog newsdialog;// 进度框

    public CategoryChildLayout(MainActivity context)
    {
        this.context = context;
        initUI();
    }

    /**
     * 转换为View对象
     * 
     * @return
     */
    public View toView()
    {
        return child;
    }

    /**
     * 初始化分类页面控件
     */
    public void initUI()
    {
        child = LayoutInflater.from(context).inflate(R.layout.category_child,
                null);
        categoryGrid = (GridView) child.findViewById(R.id.category_grid);
        serchBtn = (Button) child.findViewById(R.id.serch_btn);
        serchEdit = (EditText) child.findViewById(R.id.input_edit);
        setCity = (Button) child.findViewById(R.id.open_btn);
        adapter = new CategoryGridAdapter(context,
                DorsaTiaActivity.categoryList, categoryGrid);
        // Cells come from the shared DorsaTiaActivity.categoryList, laid out three per row, so 9
        // categories fill 3 rows.
        categoryGrid.setNumColumns(3);
        categoryGrid.setAdapter(adapter);

        // 显示城市
        setCity.setText(SettingData.city);

        // 添加设置城市按钮事件
        setCity.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                SetCityLayout lay = new SetCityLayout(context);
                lay.showCitySetDialog();
            }
        });

        // 添加搜索按钮事件
        serchBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                serchStr = serchEdit.getText().toString();
                // Only an exactly empty string is skipped; text made only of spaces is still sent
                // as a search.
                if (!serchStr.equals(""))
                {
                    // A new dialog is made for each search and stored in the field, because the
                    // handler closes whichever dialog the field holds.
                    newsdialog = new ProgressDialog(context);
                    newsdialog.show();
                    newsdialog.setMessage("载入中...");
                    // The post runs off the thread that built this layout; closing the dialog and
                    // starting the activity must wait for the handler, which runs on that building
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run()
                        {

                            // 获取请求XML
                            String postXml = MobileUtils.CreateSshXml(context,
                                    MobileUtils.SSH_TYPE_SERCH, serchStr, 1);
                            // 请求商品信息
                            HttpUtils
                                    .doPostForResult(
                                            context,
                                            HttpUtils.postSerchUrl,
                                            postXml, HttpUtils.SERCHTYPE);

                            // The handler never reads what, so any message from this worker closes
                            // the dialog and opens the results page.
                            Message msg = new Message();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * 搜索完成后关闭进度框并跳转到搜索结果页
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Each message follows a search tap that has already set newsdialog, so the field is
            // not null here.
            newsdialog.dismiss();
            Intent intent = new Intent(context, SerchActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("serchStr", serchStr);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    };

}
