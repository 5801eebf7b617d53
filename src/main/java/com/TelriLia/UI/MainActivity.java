/*
 * Runs the main screen: a bottom bar of four tab buttons switches between five pages that share
 * one content container. initView binds the bar's views; initVariable starts the map and share
 * SDKs and stores this activity in static fields; setAttribute shows page 0, registers a broadcast
 * receiver, binds the notice service and starts the shared MainTimer. onDestroy unbinds,
 * unregisters and stops these. setChioceItem is the only path that switches pages and records the
 * visible page in FragmentIndex, which onResume and onRestart read to refresh it. It uses the
 * views from initView, so it must not run before initView.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.MainApplication.AppContext;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.Fragment.Fragment1;
import com.TelriLia.Fragment.Fragment2;
import com.TelriLia.Fragment.Fragment3;
import com.TelriLia.Fragment.Fragment4;
import com.TelriLia.Fragment.Fragment5;
import com.TelriLia.Fragment.StaticColor;
import com.TelriLia.service.LocationService;
import com.TelriLia.service.NoticeUtils;
import com.TelriLia.util.DoubleClickExitHelper;
import com.TelriLia.util.UIHelper;
import com.baidu.mapapi.SDKInitializer;
import com.example.o2obase.R;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	/*
	 * declare UI component
	 */
	private DoubleClickExitHelper mDoubleClickExit;
	private ImageView nearby_image;
	private ImageView community_image;
	private ImageView message_image;
	private ImageView my_image;
	private RelativeLayout nearby_layout;
	private RelativeLayout community_layout;
	private RelativeLayout message_layout;
	private RelativeLayout my_layout;
	private TextView nearby_text;
	private TextView community_text;
	private TextView message_text;
	private TextView my_text;
	/**
	 * Colors are ARGB: opaque white for button backgrounds, light gray for inactive labels and
	 * blue for the selected tab.
	 */
	private int white = 0xffffffff;
	private int gray = 0xffbcbcbc;
	private int blue = StaticColor.colorBlue;
	/**
	 * Index of the visible page, 0 to 4, matching the cases of setChioceItem.
	 */
	private int FragmentIndex = 0;
	/*
	 * BroadcastReceiver
	 */
	public static final String FLAG_broad = "BroadsetChioceItem";

	/*
	 * Page management
	 */
	private FragmentManager fManager; // Fragment manager
	/**
	 * Each page stays null until it is first selected; it is then created once, added, and reused
	 * by show/hide.
	 */
	private Fragment1 fg1_firstpage;
	public Fragment5 fg5_get_task;
	private Fragment2 fg2_task;
	public Fragment3 fg3_event;
	private Fragment4 fg4_my;
	/**
	 * Set in initVariable so code without a context reference can reach this activity.
	 */
	public static Context instance = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initVariable() {
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		// 初始化分享组件
		ShareSDK.initSDK(this);
		// 初始化页面管理
		fManager = getSupportFragmentManager();
		Global.mMianContext = this;
		instance = this;
		// 初始化定位服务
		LocationService.getInstance().init();
	}

	@Override
	protected void setAttribute() {
		// Creates and shows the first page at startup, since every fragment field is still null.
		setChioceItem(0);
		// 注册广播，用于其他页面通知主页面改变底部主按钮的文字颜色及切换
		IntentFilter filter = new IntentFilter();
		filter.addAction(FLAG_broad);
		// The receiver only takes intents with the FLAG_broad action; their "data" extra chooses
		// what it does.
		registerReceiver(mReceiver, filter);

		NoticeUtils.bindToService(this);

		// MainTimer is a singleton, so each call here schedules another repeating task on the same
		// timer; onDestroy cancels it.
		MainTimer.getInstance().start();
		// In test mode, an empty string from Global.load opens ActiveUrl so one can be entered.
		if (Global.IS_test) {
			Global.init(this);
			String url = Global.load();
			if (url.length() == 0) {
				Intent t = new Intent(this, ActiveUrl.class);
				this.startActivity(t);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// FragmentIndex only becomes 3 after fg4_my is created, so the reload cannot hit null;
		// pages 0, 2 and 4 are not refreshed here.
		if (FragmentIndex == 0) {
		} else if (FragmentIndex == 1) {
			Global.updateOdrerT1(this);
		} else if (FragmentIndex == 3) {
			fg4_my.reload();
		}
		
		
	}

	@Override
	protected void onRestart() {
		// Each flag is cleared before its broadcast so the refresh fires once. The page 2 check is
		// tested first: if both flags are set, only page 2 is refreshed and the page 1 flag waits
		// for the next restart.
		if (Global.gotoFg2Check) {
			Global.gotoFg2Check = false;
			AppContext.sendBroad_refresh_fg2(this);
		} else if (Global.gotoFg1Check) {
			Global.gotoFg1Check = false;
			AppContext.sendBroad_refresh_fg1(this);
		}
		// 显示
		if (FragmentIndex == 2) {
			// Index 2 implies fg3_event was already created.
			fg3_event.reload();
		}
		super.onRestart();
	}

	@Override
	public void initView() {
		mDoubleClickExit = new DoubleClickExitHelper(this);
		nearby_image = (ImageView) findViewById(com.example.o2ohelp.R.id.nearby_image);
		community_image = (ImageView) findViewById(com.example.o2ohelp.R.id.community_image);
		message_image = (ImageView) findViewById(com.example.o2ohelp.R.id.kanpan_image);
		my_image = (ImageView) findViewById(com.example.o2ohelp.R.id.my_image);

		nearby_text = (TextView) findViewById(com.example.o2ohelp.R.id.nearby_text);
		community_text = (TextView) findViewById(com.example.o2ohelp.R.id.community_text);
		message_text = (TextView) findViewById(com.example.o2ohelp.R.id.kanpan_text);
		my_text = (TextView) findViewById(com.example.o2ohelp.R.id.my_text);

		nearby_layout = (RelativeLayout) findViewById(com.example.o2ohelp.R.id.nearby_layout);
		community_layout = (RelativeLayout) findViewById(com.example.o2ohelp.R.id.community_layout);
		message_layout = (RelativeLayout) findViewById(com.example.o2ohelp.R.id.message_layout);
		my_layout = (RelativeLayout) findViewById(com.example.o2ohelp.R.id.my_layout);

		// All four buttons route to onClick, which maps the view id to a page index.
		nearby_layout.setOnClickListener(this);
		community_layout.setOnClickListener(this);
		message_layout.setOnClickListener(this);
		my_layout.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 实时发布
		case com.example.o2ohelp.R.id.nearby_layout:
			int indexPre=0;
			// The same button leads to page 4 when is_last_get is true and page 0 otherwise.
			if (is_last_get) {
				indexPre=4;//抢单页
			}else{
				indexPre=0;//发单页
			}
			setChioceItem(indexPre);
			break;
		// 任务
		case com.example.o2ohelp.R.id.community_layout:
			// The task and event tabs need a login; without one the login screen opens and the
			// current page stays.
			if (!Global.isLogin()) {
				UIHelper.showLoginActivity(getApplicationContext());
			} else {
				setChioceItem(1);
			}
			break;
		// 活动
		case com.example.o2ohelp.R.id.message_layout:
			if (!Global.isLogin()) {
				UIHelper.showLoginActivity(getApplicationContext());
			} else {
				setChioceItem(2);
			}
			break;
		// 我
		case com.example.o2ohelp.R.id.my_layout:
			setChioceItem(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Everything happens in one transaction: clearChioce greys all buttons, hideFragments hides
	 * and pauses every created page, then the chosen page is added on first use or shown again.
	 * Indexes 0 and 4 both highlight the nearby button. An index outside 0 to 4 commits only the
	 * hides and leaves the screen empty.
	 */
	public void setChioceItem(int index) {
		FragmentTransaction fTransaction = fManager.beginTransaction();
		clearChioce();
		hideFragments(fTransaction);
		switch (index) {
		case 0: // 附近
			nearby_image.setImageResource(com.example.o2ohelp.R.drawable.index1_pre);
			nearby_text.setTextColor(blue);
			// On first use the page is added. Later it is shown again, scrolled to the top, and
			// its timer is restarted because hideFragments stopped it.
			if (fg1_firstpage == null) {
				// 如果页面为空，则创建一个并添加到界面上
				fg1_firstpage = new Fragment1();
				fTransaction.add(com.example.o2ohelp.R.id.content, fg1_firstpage);
			} else {
				// 如果页面不为空，则直接将它显示出来
				fTransaction.show(fg1_firstpage);
				fg1_firstpage.sv.smoothScrollTo(0, 0);
				fg1_firstpage.startTimer();
			}
			FragmentIndex = 0;
			fg1_firstpage.showMe();
			break;
		case 1: // 任务
			community_image.setImageResource(com.example.o2ohelp.R.drawable.index2_pre);
			community_text.setTextColor(blue);
			if (fg2_task == null) {
				fg2_task = new Fragment2();
				fTransaction.add(com.example.o2ohelp.R.id.content, fg2_task);
			} else {
				fTransaction.show(fg2_task);
				fg2_task.startTimer();
			}
			// Runs on every selection of this tab, not just the first.
			Global.updateOdrerT1(getApplicationContext());
			FragmentIndex = 1;
			fg2_task.showMe();
			break;
		case 2: // 活动
			message_image.setImageResource(com.example.o2ohelp.R.drawable.index3_pre);
			message_text.setTextColor(blue);
			if (fg3_event == null) {
				fg3_event = new Fragment3();
				fTransaction.add(com.example.o2ohelp.R.id.content, fg3_event);
			} else {
				fTransaction.show(fg3_event);
				fg3_event.startTimer();
				// The event page also reloads its data each time it is shown again.
				fg3_event.reload();
			}
			fg3_event.showMe();
			FragmentIndex = 2;
			break;
		case 3: // 我的
			my_image.setImageResource(com.example.o2ohelp.R.drawable.index4_pre);
			my_text.setTextColor(blue);
			if (fg4_my == null) {
				fg4_my = new Fragment4();
				fTransaction.add(com.example.o2ohelp.R.id.content, fg4_my);
			} else {
				fTransaction.show(fg4_my);
				fg4_my.startTimer();
			}
			FragmentIndex = 3;
			fg4_my.showMe();
			break;
		case 4: // 抢单
			nearby_image.setImageResource(com.example.o2ohelp.R.drawable.index1_pre);
			nearby_text.setTextColor(blue);
			if (fg5_get_task == null) {
				fg5_get_task = new Fragment5();
				fTransaction.add(com.example.o2ohelp.R.id.content, fg5_get_task);
			} else {
				fTransaction.show(fg5_get_task);
				// The page refreshes its data before its timer restarts.
				fg5_get_task.UpdateF5();
				fg5_get_task.startTimer();
			}
			FragmentIndex = 4;
			fg5_get_task.showMe();
			break;
		}
		// The hides and the add or show take effect together on commit.
		fTransaction.commit();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 双击退出处理
			if (AppContext.get("KEY_DOUBLE_CLICK_EXIT", true)) {
				return mDoubleClickExit.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NoticeUtils.unbindFromService(this);
		// The receiver is unregistered before its field is cleared, because unregisterReceiver
		// needs the same instance that was registered.
		unregisterReceiver(mReceiver);
		mReceiver = null;
		// Stops the repeating poll that setAttribute started.
		MainTimer.getInstance().stop();
		NoticeUtils.tryToShutDown(this);
	}
	
	/*
	 * 隐藏所有页面
	 */
	private void hideFragments(FragmentTransaction fragmentTransaction) {
		// Pages not yet created are skipped. Each created page is hidden and has its timer
		// stopped, so only the page about to be shown runs one.
		if (fg1_firstpage != null) {
			fragmentTransaction.hide(fg1_firstpage);
			fg1_firstpage.stopTimer();
			fg1_firstpage.hideMe();
		}
		if (fg2_task != null) {
			fragmentTransaction.hide(fg2_task);
			fg2_task.stopTimer();
			fg2_task.hideMe();
		}
		if (fg3_event != null) {
			fragmentTransaction.hide(fg3_event);
			fg3_event.stopTimer();
			fg3_event.hideMe();
		}
		if (fg4_my != null) {
			fragmentTransaction.hide(fg4_my);
			fg4_my.stopTimer();
			fg4_my.hideMe();
		}
		if (fg5_get_task != null) {
			fragmentTransaction.hide(fg5_get_task);
			fg5_get_task.stopTimer();
			fg5_get_task.hideMe();
		}

	}

	/*
	 * 清除底部按钮的颜色
	 */
	private void clearChioce() {
		// Resets all four buttons to the normal icon, white background and grey text before one is
		// highlighted.
		nearby_image.setImageResource(com.example.o2ohelp.R.drawable.index1_nor);
		nearby_layout.setBackgroundColor(white);
		nearby_text.setTextColor(gray);

		community_image.setImageResource(com.example.o2ohelp.R.drawable.index2_nor);
		community_layout.setBackgroundColor(white);
		community_text.setTextColor(gray);

		message_image.setImageResource(com.example.o2ohelp.R.drawable.index3_nor);
		message_layout.setBackgroundColor(white);
		message_text.setTextColor(gray);

		my_image.setImageResource(com.example.o2ohelp.R.drawable.index4_nor);
		my_layout.setBackgroundColor(white);
		my_text.setTextColor(gray);
	}

	/*
	 * 接收其他页面的广播，切换底部页面或刷新页面
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "0", "1" and "4" switch pages, and "6" also goes to page 4. "5" reloads the first
			// page and "7" the my page, but only if they exist. Any other value, or a missing
			// extra, does nothing, because equals is called on the literal.
			String b = intent.getStringExtra("data");

			if ("0".equals(b)) {

				setChioceItem(0);
			}
			if ("1".equals(b)) {
				setChioceItem(1);
			}
			if ("4".equals(b)) {
				setChioceItem(4);
			}
			if ("5".equals(b)) {
				if (fg1_firstpage!=null) {
					fg1_firstpage.reload();
				}
			}
			if ("6".equals(b)) {
				setChioceItem(4);
				
			}
			if ("7".equals(b)) {
				if (fg4_my!=null) {
					fg4_my.reload();
				}
				
			}
		}
	};

	// 自定义的Touch接口
	public interface MyOnTouchListener1 {
		public boolean onTouch(MotionEvent ev);
	}

	/**
	 * Only read in onClick; false sends the nearby button to page 0.
	 */
	private boolean is_last_get = false;
	private void MsgGetMyTitlePost() {
	}

	/**
	 * Starts with capacity 10 and grows if more listeners register.
	 */
	private ArrayList<MyOnTouchListener1> onTouchListeners = new ArrayList<MainActivity.MyOnTouchListener1>(
			10);

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every listener sees the event before normal dispatch. Their return values are ignored,
		// so a listener cannot consume the event.
		for (MyOnTouchListener1 listener : onTouchListeners) {
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	// 提供给Fragment通过getActivity()方法来注册自己的触摸事件的方法
	public void registerMyOnTouchListener(MyOnTouchListener1 myOnTouchListener) {
		// Duplicates are allowed: registering twice delivers each event twice, and one unregister
		// removes only the first copy.
		onTouchListeners.add(myOnTouchListener);
	}

	// 提供给Fragment通过getActivity()方法来取消注册自己的触摸事件的方法
	public void unregisterMyOnTouchListener(MyOnTouchListener1 myOnTouchListener) {
		onTouchListeners.remove(myOnTouchListener);
	}
}
