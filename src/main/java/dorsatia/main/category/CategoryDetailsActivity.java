/*
 * Shows the goods list for one category in a list that supports pull-to-refresh and load-more. The
 * title and category number arrive as intent extras, and the first page is copied from the shared
 * DorsaTiaActivity.listDetailsData. Refresh and load-more each wait two seconds on the UI handler,
 * run the post on a new thread, copy the shared list into a fresh page and send it back in a
 * message. The handler then replaces or extends categoryDetailsData and stops the list's
 * indicators through onLoad.
 */
package dorsatia.main.category;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import tools.model.SettingData;
import tools.model.SurroundData;
import tools.ui.xlistview.XListView;
import tools.utils.HttpUtils;
import tools.utils.MobileUtils;

import dorsatia.main.R;
import dorsatia.main.DorsaTiaActivity;
import dorsatia.main.adapter.SurroundListAdapter;

/**
 * 分类商品明细列表页面
 * 
 */
/**
 * @FileName : CategoryDetailsActivity.java
 * @function ：分类商品明细列表页面
 */
public class CategoryDetailsActivity extends Activity implements
        View.OnClickListener, XListView.IXListViewListener
{

    private SurroundListAdapter adapter;
    private TextView topTitle;
    private Button returnBtn;
    private XListView listView;
    /**
     * Static list backing the adapter, filled from DorsaTiaActivity.listDetailsData; each open
     * of this page replaces it.
     */
    public static ArrayList<SurroundData> categoryDetailsData;
    /**
     * item is the category title shown in the header; number is the category value passed to
     * CreateSshXml in every request from this page.
     */
    private String item;
    private String number;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.category_details);

        Intent intent = getIntent();
        // getExtras() is used without a null check, so the starting intent must carry both "title"
        // and "number".
        Bundle bundle = intent.getExtras();
        item = bundle.getString("title");
        number = bundle.getString("number");

        initUI();
        initData();
    }

    public void initUI()
    {
        topTitle = (TextView) findViewById(R.id.input);
        returnBtn = (Button) findViewById(R.id.return_btn);
        listView = (XListView) findViewById(R.id.usalist);
    }

    public void initData()
    {
        topTitle.setText(item);
        returnBtn.setOnClickListener(this);
        categoryDetailsData = new ArrayList<SurroundData>();
        // A null shared list is replaced with an empty one, so the addAll below works and the page
        // opens empty.
        if (DorsaTiaActivity.listDetailsData == null)
        {
            DorsaTiaActivity.listDetailsData = new ArrayList<SurroundData>();
        }
        // The adapter reads its own copy, not the shared list that the worker threads copy from.
        categoryDetailsData.addAll(DorsaTiaActivity.listDetailsData);
        adapter = new SurroundListAdapter(this, categoryDetailsData, SurroundListAdapter.NULLTYPE, false,
                listView);
        listView.setAdapter(adapter);
        // Load-more is enabled without checking the page count; onLoadMore decides whether a
        // request is made.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
    }

    /**
     * Runs after every handler update, so both the refresh and load-more indicators stop and the
     * finish time is shown.
     */
    private void onLoad()
    {
        listView.stopRefresh();
        listView.stopLoadMore();
        Time t = new Time();
        t.setToNow();
        // Time.month counts from 0, hence the +1; fields are not zero-padded, so 9:05:03 shows as
        // 9:5:3.
        String dateTime = t.year + "-" + (t.month + 1) + "-" + t.monthDay + " "
                + t.hour + ":" + t.minute + ":" + t.second;
        listView.setRefreshTime(dateTime);
    }

    @Override
    public void onClick(View v)
    {

        // Only the return button is registered with this listener, and it closes the page.
        if (v == returnBtn)
        {
            finish();
        }

    }

    /**
     * what 1 follows a refresh, replaces the list with the page in msg.obj and rebuilds the
     * adapter; what 2 follows load-more, appends the page in msg.obj and only notifies. The list
     * the adapter reads changes only here, on the UI thread.
     */
    private Handler mHandler = new Handler()
    {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // A refresh clears the list and fills it in place, then binds a fresh adapter over the
            // same list.
            case 1:
                categoryDetailsData.clear();
                categoryDetailsData.addAll((ArrayList<SurroundData>) msg.obj);
                adapter.notifyDataSetChanged();

                adapter = new SurroundListAdapter(
                        CategoryDetailsActivity.this, categoryDetailsData, SurroundListAdapter.NULLTYPE,
                        false, listView);
                listView.setAdapter(adapter);

                onLoad();
                break;
            // Load-more only appends and notifies the current adapter. An empty page adds nothing
            // but still reaches onLoad.
            case 2:
                categoryDetailsData.addAll((ArrayList<SurroundData>) msg.obj);
                adapter.notifyDataSetChanged();

                onLoad();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onRefresh()
    {
        // Only the two-second wait is posted on the UI thread; the request itself runs on the new
        // thread.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run()
            {
                // The worker passes page 0 of this category to CreateSshXml.
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        super.run();

                        // 获取请求XML
                        String postXml = MobileUtils.CreateSshXml(
                                CategoryDetailsActivity.this, MobileUtils.SSH_TYPE_CATEGORY, number, 0);
                        // 请求商品信息
                        HttpUtils
                                .doPostForResult(
                                        CategoryDetailsActivity.this,
                                        HttpUtils.postDetailsUrl,
                                        postXml, HttpUtils.CATEGORYDETAILS);

                        // The new page is handed to the UI thread, which replaces the shown list
                        // with it.
                        ArrayList<SurroundData> page = new ArrayList<SurroundData>(
                                DorsaTiaActivity.listDetailsData);

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = page;
                        mHandler.sendMessage(msg);
                    }
                }.start();
            }

        }, 2000);
    }

    @Override
    public void onLoadMore()
    {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run()
            {
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        super.run();

                        // For example, with categoryPageCount 3 and categoryPageNo 2, page 3 is
                        // requested. With pageNo 3, or a count of 1, no request is made and an
                        // empty page is sent, so the handler still stops the indicator.
                        ArrayList<SurroundData> page = new ArrayList<SurroundData>();
                        // 加载更多
                        if (SettingData.categoryPageCount > 1
                                && SettingData.categoryPageCount > SettingData.categoryPageNo)
                        {
                            // 获取请求XML
                            String postXml = MobileUtils.CreateSshXml(
                                    CategoryDetailsActivity.this, MobileUtils.SSH_TYPE_CATEGORY, number,
                                    SettingData.categoryPageNo + 1);
                            // 请求商品信息
                            HttpUtils
                                    .doPostForResult(
                                            CategoryDetailsActivity.this,
                                            HttpUtils.postDetailsUrl,
                                            postXml, HttpUtils.CATEGORYDETAILS);

                            // The UI thread appends the newly loaded page to the items already
                            // shown instead of replacing them.
                            page.addAll(DorsaTiaActivity.listDetailsData);
                        }

                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = page;
                        mHandler.sendMessage(msg);
                    }
                }.start();
            }

        }, 2000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        try
        {
            super.onConfigurationChanged(newConfig);
            // Neither orientation branch does anything, so the superclass call is the only effect.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {

            }
            else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {

            }
        }
        catch (Exception ex)
        {

        }
    }
}
