/*
 * Shows search results, with a search box for new queries and a list that supports pull-to-refresh
 * and load-more. The first results are copied from DorsaTiaActivity.listSerchData, and the keyword
 * arrives in the "serchStr" extra. Refresh, load-more and a new search each post the request on a
 * worker thread and then message mHandler, which updates searchAdapterData on the UI thread: what
 * 1 replaces it, what 2 appends to it, and what 3 reloads it from the shared list. A new search
 * overwrites serchStr, so later refresh and load-more calls use the new keyword.
 */
package dorsatia.main.category;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.EditText;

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
 * 搜索页面
 * 
 */
/**
 * @FileName : SerchActivity.java
 * @function ：搜索页面
 */
public class SerchActivity extends Activity implements View.OnClickListener,
        XListView.IXListViewListener
{

    /**
     * Replaced by a new adapter after a refresh and after a new search, so code must read the
     * field each time instead of keeping its own reference.
     */
    private SurroundListAdapter listAdapter;
    private Button returnBtn;
    public Button serchBtn;// 搜索按钮
    public EditText serchEdit;// 搜索输入框
    /**
     * Set from the intent, then overwritten by each non-empty search; refresh and load-more always
     * use its current value.
     */
    private String serchStr;// 搜索字符串
    private ProgressDialog newsdialog;// 进度框
    private XListView listView;// 列表
    /**
     * Static list backing the adapter, filled from DorsaTiaActivity.listSerchData; replaced on
     * each open of this page.
     */
    public static ArrayList<SurroundData> searchAdapterData;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.serch_activity);

        initUI();
        initData();
    }

    /**
     * 初始化页面
     */
    public void initUI()
    {
        returnBtn = (Button) findViewById(R.id.returnid);
        serchBtn = (Button) findViewById(R.id.serch_btn);
        serchEdit = (EditText) findViewById(R.id.input_edit);
        listView = (XListView) findViewById(R.id.usalist);
        // Load-more is switched on before any data arrives; onLoadMore itself decides whether
        // another page exists.
        listView.setPullLoadEnable(true);

        returnBtn.setOnClickListener(this);
        serchBtn.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    public void initData()
    {

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The starting intent must carry extras, because getExtras() is used without a null check.
        serchStr = bundle.getString("serchStr");

        searchAdapterData = new ArrayList<SurroundData>();
        // Unlike the details page, a null shared result list is not replaced here, so
        // listSerchData must already be set when this page opens.
        searchAdapterData.addAll(DorsaTiaActivity.listSerchData);
        listAdapter = new SurroundListAdapter(this, searchAdapterData, SurroundListAdapter.NULLTYPE,
                false, listView);
        listView.setAdapter(listAdapter);
        listView.setXListViewListener(this);
    }

    /**
     * 处理刷新、加载更多和新搜索的结果
     */
    private Handler mHandler = new Handler()
    {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 1:
                // Refresh and load-more hand their page over in msg.obj; the list the adapter
                // reads changes only here, on the UI thread.
                searchAdapterData.clear();
                searchAdapterData.addAll((ArrayList<SurroundData>) msg.obj);
                listAdapter.notifyDataSetChanged();

                // The adapter is then rebuilt over the same list and set again, as the details
                // page does after a refresh.
                listAdapter = new SurroundListAdapter(SerchActivity.this,
                        searchAdapterData, SurroundListAdapter.NULLTYPE, false, listView);
                listView.setAdapter(listAdapter);

                onLoad();
                break;
            case 2:
                // Appends without clearing; an empty page from onLoadMore adds nothing but still
                // reaches onLoad.
                searchAdapterData.addAll((ArrayList<SurroundData>) msg.obj);
                listAdapter.notifyDataSetChanged();

                onLoad();
                break;
            case 3:
                // The search dialog is closed first. onLoad is not called here, because the search
                // button starts no pull indicator.
                newsdialog.dismiss();

                // As for refresh, the copy from the shared result list happens here on the UI
                // thread, after the worker has finished.
                searchAdapterData.clear();
                searchAdapterData.addAll(DorsaTiaActivity.listSerchData);
                listAdapter.notifyDataSetChanged();

                listAdapter = new SurroundListAdapter(SerchActivity.this,
                        searchAdapterData, SurroundListAdapter.NULLTYPE, false, listView);
                listView.setAdapter(listAdapter);

                break;
            default:
                break;
            }
        }
    };

    private void onLoad()
    {
        listView.stopRefresh();
        listView.stopLoadMore();
        Time t = new Time();
        t.setToNow();
        // Month is 0-based in Time, hence the +1; there is no zero padding, so minute 5 shows as
        // 5, not 05.
        String dateTime = t.year + "-" + (t.month + 1) + "-" + t.monthDay + " "
                + t.hour + ":" + t.minute + ":" + t.second;
        listView.setRefreshTime(dateTime);
    }

    @Override
    public void onRefresh()
    {
        // Only the two-second wait is posted on the UI thread; the request runs on the new thread.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run()
            {
                // A refresh always asks for page 1 of the current keyword, where the category page
                // asks for 0.
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        super.run();

                        // 获取请求XML
                        String postXml = MobileUtils.CreateSshXml(
                                SerchActivity.this, MobileUtils.SSH_TYPE_SERCH, serchStr, 1);
                        // 请求商品信息
                        HttpUtils
                                .doPostForResult(
                                        SerchActivity.this,
                                        HttpUtils.postSerchUrl,
                                        postXml, HttpUtils.SERCHTYPE);

                        // The UI thread replaces the shown list with this page when it is
                        // notified.
                        ArrayList<SurroundData> page = new ArrayList<SurroundData>(
                                DorsaTiaActivity.listSerchData);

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

                        // For example, serchPageCount 4 and serchPageNo 2 request page 3. A count
                        // of 1, or a pageNo equal to the count, skips the request and sends an
                        // empty page, so the indicator still stops.
                        ArrayList<SurroundData> page = new ArrayList<SurroundData>();
                        // 加载更多
                        if (SettingData.serchPageCount > 1
                                && SettingData.serchPageCount > SettingData.serchPageNo)
                        {
                            // 获取请求XML
                            String postXml = MobileUtils.CreateSshXml(
                                    SerchActivity.this, MobileUtils.SSH_TYPE_SERCH, serchStr,
                                    SettingData.serchPageNo + 1);
                            // 请求商品信息
                            HttpUtils
                                    .doPostForResult(
                                            SerchActivity.this,
                                            HttpUtils.postSerchUrl,
                                            postXml, HttpUtils.SERCHTYPE);

                            // The UI thread appends the next page's results to what is already
                            // shown.
                            page.addAll(DorsaTiaActivity.listSerchData);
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

    @Override
    public void onClick(View v)
    {

        // One listener serves both buttons, which are told apart by identity.
        if (v == returnBtn)
        {
            finish();
        }
        else if (v == serchBtn)
        {

            serchStr = serchEdit.getText().toString();
            // Only an exactly empty string is ignored; input made only of spaces still starts a
            // search.
            if (!serchStr.equals(""))
            {
                // A new dialog is made for each search and stored in the field, so case 3 can
                // close it.
                newsdialog = new ProgressDialog(SerchActivity.this);
                newsdialog.show();
                newsdialog.setMessage("载入中...");
                new Thread(new Runnable() {
                    @Override
                    public void run()
                    {

                        // 获取请求XML
                        String postXml = MobileUtils.CreateSshXml(
                                SerchActivity.this, MobileUtils.SSH_TYPE_SERCH, serchStr, 1);
                        // 请求商品信息
                        HttpUtils
                                .doPostForResult(
                                        SerchActivity.this,
                                        HttpUtils.postSerchUrl,
                                        postXml, HttpUtils.SERCHTYPE);

                        // The message carries no data; case 3 reads the shared list itself after
                        // this worker has finished.
                        Message msg = new Message();
                        msg.what = 3;
                        mHandler.sendMessage(msg);
                    }
                }).start();
            }
        }
    }

}
