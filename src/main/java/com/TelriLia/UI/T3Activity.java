/*
 * Shows the history of requests the user accepted, loaded by ListMyHistoryGetPost through
 * HttpEngine.F_list_my_history_get into a pull-to-refresh ListView. initView starts the first
 * load, sets the item click listener, registers the FLAG_broad receiver and wires the pull view;
 * header pulls, footer pulls, broadcasts and onTimerDeal all repeat the load with "1". Each
 * successful reply replaces the rows in list, which both the adapter and onItemClick read, and
 * pageNo decides whether the adapter must still be attached. Tapping a row opens
 * HistoryReceiveOrderProgressActivity for that row's task.
 */
package com.TelriLia.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.TelriLia.Adapter.ReceiveOrderAdapter;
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

public class T3Activity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener,
        AdapterView.OnItemClickListener {
    /**
     * Any broadcast with this action reloads the accepted-request history.
     */
    public static final String FLAG_broad = "BroadCastT3";
    private ListView mListView;
    private ReceiveOrderAdapter mReceiveOrderadapter;// 接受适配器
    private ReceiveBroadCast receiveBroadCast;
    private PullToRefreshView mPullToRefreshView;
    public ImageLoader loader;
    private ArrayList<Map<String, Object>> arrayList;
    /**
     * One per screen, so another screen's load cannot raise it. initView resets it to 1, and each
     * successful load increments it.
     */
    private int pageNo = 1;
    /**
     * Rows of the latest successful reply; onItemClick looks rows up here by position, so it must
     * stay the list bound to the adapter.
     */
    private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    @Override
    protected int getLayoutId() {
        return R.layout.tab1_activity_3;
    }

    @Override
    public void initView() {
        loader = ImageLoader.getInstance();
        // Reset before the first load so its callback attaches the newly created adapter.
        pageNo = 1;
        mListView = (ListView) findViewById(R.id.current_receive_roder_list);
        mReceiveOrderadapter = new ReceiveOrderAdapter(this, loader);
        // The adapter and ListView are assigned above because the load callback uses both.
        ListMyHistoryGetPost("1");
        mListView.setOnItemClickListener(this);
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(FLAG_broad);
        registerReceiver(receiveBroadCast, filter);

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setLastUpdated(new java.util.Date().toLocaleString());
    }

    // 我接受的历史请求
    private void ListMyHistoryGetPost(String tp) {
        // With no connection only a toast is shown and list keeps its rows; if this is the first
        // load, pageNo stays 1 and the next successful load attaches the adapter.
        if (!CommonUtil.isNetworkConnected(this)) {
            PromptManager.showToastNetError(this);
            return;
        }
        // tp is passed through to the request; every caller here passes "1", so the first page is
        // fetched each time.
        HttpEngine.getInstance().F_list_my_history_get(new ICommonCallback() {

                    @Override
                    public void onGetDataByServer(Object object) {

                        try {
                            Packet pack = (Packet) object;
                            if (pack.isIsok()) {
                                List<Map<String, Object>> mList = pack.to_list();
                                list.clear();
                                list.addAll(mList);
                                mReceiveOrderadapter.bindData(list);
                                // Example: the first success after initView sees 1, attaches the
                                // adapter and leaves pageNo at 2; later successes only notify and
                                // keep raising it.
                                if (pageNo == 1) {
                                    mListView.setAdapter(mReceiveOrderadapter);
                                }
                                pageNo++;
                                mReceiveOrderadapter.notifyDataSetChanged();
                            } else {
                                // A failed reply shows the error and leaves list and pageNo
                                // unchanged.
                                PromptManager.showReturnError(pack);
                            }
                        } catch (JSONException e) {
                            // A JSONException is only printed and pageNo is not raised.
                            e.printStackTrace();
                        }

                    }
                }, tp);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(getApplicationContext(),
                HistoryReceiveOrderProgressActivity.class);
        // position indexes list directly, so the tapped row must match list; the row's task_id is
        // passed as a string under the extra "key".
        intent.putExtra("key", list.get(position).get("task_id").toString());
        startActivity(intent);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // After 500 ms the header is closed with an updated-at label, closed again, then the first
        // page is requested.
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPullToRefreshView.onHeaderRefreshComplete("更新于:"
                        + Calendar.getInstance().getTime().toLocaleString());
                mPullToRefreshView.onHeaderRefreshComplete();
                ListMyHistoryGetPost("1");
            }
        }, 500);

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Unlike T2, a footer pull also reloads: the footer is closed first, then the same first
        // page "1" is requested again, not a next page.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
                ListMyHistoryGetPost("1");
            }
        }, 500);
    }

    private class ReceiveBroadCast extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // Each FLAG_broad broadcast reloads the first page.
            ListMyHistoryGetPost("1");
        }
    }

    @Override
    protected void onTimerDeal(Object object) {
        // Repeats the first-page request; rows are replaced, not appended.
        ListMyHistoryGetPost("1");
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initView.
        unregisterReceiver(receiveBroadCast);
        super.onDestroy();
    }
}
