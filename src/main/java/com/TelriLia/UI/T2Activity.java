/*
 * Shows the user's history of posted requests in a pull-to-refresh ListView, loaded by
 * ListMyHistorySendPost through HttpEngine.F_list_my_history_send. initView starts the first load,
 * then wires the FLAG_BROAD receiver and the pull view; header pulls, broadcasts and onTimerDeal
 * all repeat the load with "1". Each successful reply replaces the rows in list, and pageNo
 * decides whether the adapter still has to be attached to the ListView. The receiver registered in
 * initView is unregistered in onDestroy.
 */
package com.TelriLia.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import com.TelriLia.Adapter.HistoricalOrderAdapter;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.Base.PullToRefreshView;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.example.o2ohelp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class T2Activity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    /**
     * Any broadcast with this action reloads the history list.
     */
    public static final String FLAG_BROAD = "BroadCastT2";
    public ImageLoader loader;
    private ListView mListView;
    private HistoricalOrderAdapter mAdapter;
    private ReceiveBroadCast receiveBroadCast;
    private PullToRefreshView mPullToRefreshView;
    /**
     * Rows of the latest successful reply; refilled in place so the adapter stays bound to this
     * same object.
     */
    private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private ArrayList<Map<String, Object>> arrayList;
    /**
     * One per screen, so another screen's load cannot raise it. initView resets it to 1, and the
     * first successful load raises it to 2.
     */
    private int pageNo = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.tab1_activity_2;
    }

    @Override
    public void initView() {
        loader = ImageLoader.getInstance();
        // Reset before the first load so its callback attaches the newly created adapter to the
        // ListView.
        pageNo = 1;
        mListView = (ListView) findViewById(R.id.historical_order_list);
        mAdapter = new HistoricalOrderAdapter(this, loader);
        // mListView and mAdapter are assigned above because the load callback uses both; the
        // receiver and pull view are set up only after this request is sent.
        ListMyHistorySendPost("1");
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(FLAG_BROAD);
        registerReceiver(receiveBroadCast, filter);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setLastUpdated(new java.util.Date().toLocaleString());
    }

    // 发布的历史请求
    private void ListMyHistorySendPost(String tp) {
        // With no connection only a toast is shown; if this happens on the first load, pageNo
        // stays 1 and the first later load that succeeds attaches the adapter.
        if (!CommonUtil.isNetworkConnected(this)) {
            PromptManager.showToastNetError(this);
            return;
        }
        // tp is handed to the request unchanged; every caller in this class passes "1", so the
        // first page is fetched each time.
        HttpEngine.getInstance().F_list_my_history_send(
                new ICommonCallback() {

                    @Override
                    public void onGetDataByServer(Object object) {

                        try {
                            Packet pack = (Packet) object;
                            if (pack.isIsok()) {
                                List<Map<String, Object>> mList = pack.to_list();
                                list.clear();
                                list.addAll(mList);
                                mAdapter.bindData(list);
                                // Example: after initView pageNo is 1, so the first successful
                                // load calls setAdapter and leaves pageNo at 2; a later refresh
                                // sees 2, skips setAdapter, only notifies, and leaves 3.
                                if (pageNo == 1) {
                                    mListView.setAdapter(mAdapter);
                                }
                                pageNo++;
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // On a failed reply only the error is shown; list and pageNo are
                                // unchanged.
                                PromptManager.showReturnError(pack);
                            }
                        } catch (JSONException e) {
                            // A JSONException is only printed, and pageNo is not raised.
                            e.printStackTrace();
                        }

                    }
                }, tp);

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // After 500 ms the header is closed with an updated-at label, closed again, and then the
        // first page is requested.
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPullToRefreshView.onHeaderRefreshComplete("更新于:"
                        + Calendar.getInstance().getTime().toLocaleString());
                mPullToRefreshView.onHeaderRefreshComplete();
                ListMyHistorySendPost("1");
            }
        }, 500);

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull only closes the footer after 500 ms; no next page is loaded here.
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 500);
    }

    private class ReceiveBroadCast extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            // Each FLAG_BROAD broadcast reloads the first page.
            ListMyHistorySendPost("1");
        }

    }

    @Override
    protected void onTimerDeal(Object object) {
        // Repeats the first-page request; rows are replaced, not appended.
        ListMyHistorySendPost("1");
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initView.
        unregisterReceiver(receiveBroadCast);
        super.onDestroy();
    }
}
