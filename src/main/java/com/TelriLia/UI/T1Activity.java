/*
 * Shows the user's ongoing posted requests in a pull-to-refresh ListView, loaded through
 * HttpEngine.F_list_my_ing. The same reload, ListMyingPost, runs from initView, from a header
 * pull, from any broadcast with FLAG_broadcast, and from onTimerDeal. Each successful reply
 * replaces every row in list1, which is then bound to CurrentOrderAdapter. The receiver registered
 * in initView is unregistered in onDestroy, so those two calls stay paired.
 */
package com.TelriLia.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.TelriLia.Adapter.CurrentOrderAdapter;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.Base.PullToRefreshView;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.Debug;
import com.TelriLia.util.PromptManager;
import com.example.o2ohelp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class T1Activity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {
	/**
	 * Any broadcast with this action makes this screen reload its list.
	 */
	public static final String FLAG_broadcast = "BroadCastT1";
	private ListView mListView;
	private CurrentOrderAdapter mCurrentOrderadapter;
	private ReceiveBroadCast receiveBroadCast;
	private ImageLoader loader;
	private PullToRefreshView mPullToRefreshView;
	private ArrayList<Map<String, Object>> arrayList;
	/**
	 * Static, yet only this class reads or writes it; initView sets it to 1 and nothing here
	 * changes it afterward, so the check in the load callback always passes.
	 */
	private static int pageNo = 1;
	/**
	 * Holds the rows of the latest successful reply; it is cleared and refilled in place, so the
	 * adapter keeps working on the same list object across reloads.
	 */
	private List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();

	@Override
	protected int getLayoutId() {
		return R.layout.tab1_activity_1;
	}

	@Override
	public void initView() {
		loader = ImageLoader.getInstance();
		pageNo = 1;
		mListView = (ListView) findViewById(R.id.current_order_list);
		mCurrentOrderadapter = new CurrentOrderAdapter(this, loader);
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter orderFilter = new IntentFilter();
		orderFilter.addAction(FLAG_broadcast);
		// Registered here and unregistered in onDestroy; from now on each FLAG_broadcast intent
		// triggers ListMyingPost.
		registerReceiver(receiveBroadCast, orderFilter);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new java.util.Date().toLocaleString());

		ListMyingPost();
	}

	// 我发布的正在进行的请求
	private void ListMyingPost() {
		// With no connection a toast is shown and nothing is requested, so the list keeps whatever
		// rows it had, which is none on first start.
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
			return;
		}
		HttpEngine.getInstance().F_list_my_ing(
				new ICommonCallback() {

					@Override
					public void onGetDataByServer(Object object) {

						try {
							Packet pack = (Packet) object;
							if (pack.isIsok()) {
								List<Map<String, Object>> mList = pack
										.to_list();

								list1.clear();
								list1.addAll(mList);
								mCurrentOrderadapter.bindData(list1);
								// Because pageNo stays 1 in this class, the adapter is set on the
								// ListView after each successful load, followed by a change
								// notice.
								if (T1Activity.pageNo == 1) {
									mListView.setAdapter(mCurrentOrderadapter);
								}
								mCurrentOrderadapter.notifyDataSetChanged();
							} else {
								// A failed reply only shows the error; list1 is left as it was.
								PromptManager.showReturnError(pack);
							}
						} catch (JSONException e) {
							// A JSONException is only printed; no error is shown to the user.
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The work runs 500 ms later on the view's queue: the header is closed with an updated-at
		// label, closed again, and only then is the list requested, so the header is closed before
		// the request is sent.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {

				mPullToRefreshView.onHeaderRefreshComplete("更新于:"
						+ Calendar.getInstance().getTime().toLocaleString());
				mPullToRefreshView.onHeaderRefreshComplete();
				ListMyingPost();
			}
		}, 500);

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A footer pull only closes the footer after 500 ms; no further page is requested.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 500);
	}

	private class ReceiveBroadCast extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			Log.i("", "ReceiveBroadCast");
			ListMyingPost();
		}
	}

	@Override
	protected void onTimerDeal(Object object) {
		// Logs a timestamp and repeats the full request; rows are replaced, not appended.
		Debug.Log("T1Activity" + new Date());
		ListMyingPost();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiveBroadCast);
		super.onDestroy();
	}
}
