/*
 * Shows a list of posts fetched with the device coordinates held in Global and the chosen sort,
 * order and circle, above a row of circle tabs and a rotating banner of four images. onCreateView
 * binds the views, resets the static sortitem values and fires three independent requests.
 * CircleListMyPost fills titleList and calls initGroup to build the tabs, CirclePicListTop starts
 * a worker thread that posts banner URLs to handler, and CircleNearPost refills the list adapter.
 * Tab changes and the three sort options rewrite sortitem and call CircleNearPost again, while
 * reload refreshes the tabs and the list on each timer tick.
 */
package com.TelriLia.Fragment;

import Domain.Global;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.TelriLia.Adapter.InviteAdapter;
import com.TelriLia.Base.PullToRefreshView;
import com.TelriLia.TopGridView.ChannelItem;
import com.TelriLia.UI.InviteFirendActivity;
import com.TelriLia.UI.InviteSetupTitleActivity1;
import com.TelriLia.UI.MyInviteActivity;
import com.TelriLia.UI.MyOnInvitationActivity;
import com.TelriLia.UI.MyShowPhotoActivity;
import com.TelriLia.UI.ShowPhotoActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.Debug;
import com.TelriLia.util.PromptManager;
import com.baidu.location.BDLocation;
import com.example.o2ohelp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Acts as the click listener for its own buttons and as both pull-to-refresh listeners, so every
 * user action lands in a method of this class and shares the fields below.
 */
public class Fragment3 extends Fragment_base implements
		android.view.View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView mPullToRefreshView;

	/**
	 * Created anew for each inflated view; CircleNearPost binds the current rows to it and
	 * attaches it to mListView.
	 */
	public InviteAdapter mAdapter1;
	private LinearLayout mLay1;
	private LinearLayout mLay2;
	private LinearLayout mLay3;
	private TextView mTv1;
	private TextView mTv2;
	private TextView mTv2_1;
	private TextView mTv3;
	private TextView mTv3_1;
	
	private ImageView mShowPhotoImg5;
	private ImageView mAddCoterieImg;

	private ImageView mInviteInfoImg;
	private Button mInviteBtn;


	/**
	 * The shared ImageLoader instance, handed to the adapter and used by handler for the banner
	 * images.
	 */
	public ImageLoader loader;


	private LinearLayout layout,titleLayout;
	private ImageView mImageView;

	/**
	 * Left offset, in pixels, the indicator bar was last animated to; it is 0 until the first tab
	 * change, so the first slide starts from the row's left edge.
	 */
	private float mCurrentCheckedRadioLeft;


	private HorizontalScrollView mHorizontalScrollView;

	private DisplayImageOptions options;


	/**
	 * Only decides whether the adapter still has to be attached; each successful list reply adds
	 * 1, and no further pages are requested.
	 */
	private int pageNo = 1;
	private ArrayList<Map<String, Object>> arrayList;
	private PopupWindow popupwindow;
	
	
	protected int mScreenWidth;
	protected int mScreenHeight;

	/**
	 * Holds the rows of the latest accepted list reply; it is cleared and refilled, never appended
	 * to.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Volatile because the banner thread compares it with the view it started for, to notice when
	 * a newer view replaces it.
	 */
	private volatile View view;
	private TextView textView;
	private ViewPager pager = null;
	/**
	 * Direction toggles for the second and third sort options; 1 means the next click sorts with
	 * order "2" and shows ▲, 0 means order "1" and ▼.
	 */
	private int lay2type = 0, lay3type = 0;
	private ListView mListView;
	/**
	 * Tab ids start at _id, so tab i gets 1000 + i; gray marks unselected sort labels and black
	 * unselected tabs.
	 */
	private int gray = Global.Gray_7d, _id = 1000,
			black = StaticColor.colorBlack;
	private ProgressDialog m_ProgressDialog = null;

	/**
	 * Banner slots, indexed by the "sum" value carried in handler messages, so each slot only
	 * accepts 0 to 3.
	 */
	private ImageView[] mCircleTopImg = new ImageView[4];

	BDLocation mLocation = new BDLocation();
	/**
	 * Replaced by each banner reply and read by the banner thread on every cycle.
	 */
	List<Map<String, Object>> mListImg = null;
	/**
	 * While this is true the banner threads keep looping; onDestroy sets it to false.
	 */
	volatile boolean stopThread = true;

	/**
	 * Circle id of the checked tab; "" before any tab has been chosen, "-1" for the 附近 tab.
	 */
	public String belong_circle = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fg3, container, false);
		loader = ImageLoader.getInstance();

		pageNo = 1;

		mListView = (ListView) view.findViewById(R.id.invite_list);
		mAdapter1 = new InviteAdapter(getActivity(), loader);

		belong_circle = "";
		// The default tab and the time option are shown again, so the list is asked for them.
		sortitem.sort = "3";
		sortitem.order = "2";
		sortitem.circle_id = "";

		// Must run before any request reply arrives, because it binds the sort labels and
		// highlights option 0.
		iniControl();
		
		
		//参与邀请按钮
		mInviteBtn = (Button) view.findViewById(R.id.invite_btn);
		mInviteBtn.setOnClickListener(this);
		
		//选择邀请类型按钮
		mInviteInfoImg = (ImageView) view.findViewById(R.id.invite_info_img);
		mInviteInfoImg.setOnClickListener(this);
		
		mShowPhotoImg5 = (ImageView) view.findViewById(R.id.show_photo_img5);
		mShowPhotoImg5.setOnClickListener(this);
		
		//增加圈子按钮
		mAddCoterieImg = (ImageView) view.findViewById(R.id.add_coterie_img);
		mAddCoterieImg.setOnClickListener(this);
		
		
		// 获取手机当前分辨率
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;

		// Both toggles start at 1, so the first click on either option takes its else branch:
		// order "2", arrow ▲, and the toggle drops to 0.
		lay2type = 1;
		lay3type = 1;

		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

		mCircleTopImg[0] = (ImageView) view.findViewById(R.id.circle_top1_img);
		mCircleTopImg[1] = (ImageView) view.findViewById(R.id.circle_top2_img);
		mCircleTopImg[2] = (ImageView) view.findViewById(R.id.circle_top3_img);
		mCircleTopImg[3] = (ImageView) view.findViewById(R.id.circle_top4_img);

		// The three requests do not depend on each other, and their replies may arrive in any
		// order.
		CircleListMyPost();
		CirclePicListTop();
		CircleNearPost();

		return view;
	}

	@Override
	public void onDestroy() {
		// Banner threads check this flag only after each 5 s sleep, so one may run up to one more
		// cycle after the fragment is destroyed.
		stopThread = false;
		super.onDestroy();
	}

	/**
	 * Tab data for initGroup: the first entry is always 附近 with belong_circle "-1", then one entry
	 * per circle from the server.
	 */
	private List<Map<String, Object>> titleList = new ArrayList<Map<String, Object>>();

	/**
	 * Rebuilds the whole tab row from titleList on every call, checks the tab matching
	 * belong_circle and sizes the indicator bar under it; it runs again on each successful
	 * CircleListMyPost reply.
	 */
	private void initGroup() {

		titleLayout = (LinearLayout) view.findViewById(R.id.title_lay);
		layout = (LinearLayout) view.findViewById(R.id.lay);
		mImageView = (ImageView) view.findViewById(R.id.img1);
		mHorizontalScrollView = (HorizontalScrollView) view
				.findViewById(R.id.horizontalScrollView);

		myRadioGroup = new RadioGroup(getActivity());
		// 默认布局的初始化
		myRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);// 水平显示

		// Clearing first keeps repeated rebuilds, for example from reload, from stacking several
		// radio groups in the row.
		layout.removeAllViews();
		layout.addView(myRadioGroup);

		for (int i = 0; i < titleList.size(); i++) {
			Map<String, Object> map = titleList.get(i);
			RadioButton radio = new RadioButton(getActivity());

			radio.setBackgroundResource(R.drawable.radiobtn_selector);
			radio.setButtonDrawable(android.R.color.transparent);

			// 设置lay_Layout的属性
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 17f);
			radio.setLayoutParams(l);
			radio.setGravity(Gravity.CENTER);
			radio.setPadding(20, 15, 20, 15);// 设置文字距离按钮四周的距离

			// The listener looks the checked button up by this id in view, so tab ids have to stay
			// distinct from other ids in the layout.
			radio.setId(_id + i);
			
			radio.setText(map.get("title")+"");
			radio.setTextColor(StaticColor.colorBlack);
			radio.setTag(map);
			// A rebuild keeps the chosen circle's tab, which the list still shows; at first, "附近".
			if (map.get("belong_circle").equals(belong_circle) || i == 0 && "".equals(belong_circle)) {
				radio.setChecked(true);
				// Indicator width is left padding + text width + right padding; for 60 px of text
				// that is 20 + 60 + 20 = 100 px, and the bar is 4 px tall.
				int itemWidth = (int) radio.getPaint().measureText(
						map.get("title")+"");
				mImageView.setLayoutParams(new LinearLayout.LayoutParams(
						radio.getPaddingLeft() + itemWidth
								+ radio.getPaddingRight(), 4));
				radio.setTextColor(StaticColor.colorBlue);
			}

			myRadioGroup.addView(radio);
		}
		// The listener is attached after the shown button is checked, so the initial selection
		// does not trigger CircleNearPost.
		myRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonId = group.getCheckedRadioButtonId();
						// 根据ID获取RadioButton的实例
						RadioButton rb = (RadioButton) view
								.findViewById(radioButtonId);

						Map<String, Object> selectMap = (Map<String, Object>) rb
								.getTag();
						// Both hold the tab's circle id, so later sort option clicks keep
						// filtering by this circle; sort and order stay as they were.
						belong_circle = selectMap.get("belong_circle").toString();
						sortitem.circle_id = selectMap.get("belong_circle").toString();
						CircleNearPost();

						iniRadioGroup();

						rb.setTextColor(StaticColor.colorBlue);

						AnimationSet animationSet = new AnimationSet(true);
						TranslateAnimation translateAnimation;
						// 位移动画
						translateAnimation = new TranslateAnimation(
								mCurrentCheckedRadioLeft, rb.getLeft(), 0f, 0f);
						animationSet.addAnimation(translateAnimation);
						animationSet.setFillBefore(true);
						animationSet.setFillAfter(true);
						animationSet.setDuration(300);

						mImageView.startAnimation(animationSet);// 执行动画
						mCurrentCheckedRadioLeft = rb.getLeft();// 更新当前蓝色横条距离左边的距离

						// Scrolls so that the checked tab sits the rdo2 dimension to the right of
						// the visible left edge.
						mHorizontalScrollView.smoothScrollTo(
								(int) mCurrentCheckedRadioLeft
										- (int) getResources().getDimension(
												R.dimen.rdo2), 0);

						// Replaces the measured width with the tab's laid-out width, right minus
						// left.
						mImageView.setLayoutParams(new LinearLayout.LayoutParams(rb
								.getRight() - rb.getLeft(), 4));
					}

				});

	}

	private RadioGroup myRadioGroup;

	/**
	 * All tabs are reset to black first, so only the newly checked tab ends up blue.
	 */
	void iniRadioGroup() {
		for (int i = 0; i < myRadioGroup.getChildCount(); i++) {
			RadioButton radio = (RadioButton) myRadioGroup.getChildAt(i);
			radio.setTextColor(black);
		}
	}

	// title初始化 与组件绑定
	void iniControl() {
		this.mLay1 = (LinearLayout) view.findViewById(R.id.lay1);
		this.mLay2 = (LinearLayout) view.findViewById(R.id.lay2);
		this.mLay3 = (LinearLayout) view.findViewById(R.id.lay3);
		this.mTv1 = (TextView) view.findViewById(R.id.lay1_tv);
		this.mTv2 = (TextView) view.findViewById(R.id.lay2_tv);
		this.mTv2_1 = (TextView) view.findViewById(R.id.lay2_tv1);
		this.mTv3 = (TextView) view.findViewById(R.id.lay3_tv);
		this.mTv3_1 = (TextView) view.findViewById(R.id.lay3_tv1);

		this.mLay1.setOnClickListener(this);
		this.mLay2.setOnClickListener(this);
		this.mLay3.setOnClickListener(this);

		setOptionItem(0);
	}

	// 点击后置顶改变样式
	void setOptionItem(int i) {
		switch (i) {
		case 0:
			clearOption();
			mTv1.setTextColor(StaticColor.colorGreen);
			break;
		case 1:
			clearOption();
			mTv2.setTextColor(StaticColor.colorGreen);
			mTv2_1.setTextColor(StaticColor.colorGreen);
			break;
		case 2:
			clearOption();
			mTv3.setTextColor(StaticColor.colorGreen);
			mTv3_1.setTextColor(StaticColor.colorGreen);
			break;
		}
	}

	// 移出样式
	void clearOption() {
		mTv1.setTextColor(gray);
		mTv2.setTextColor(gray);
		mTv2_1.setTextColor(gray);
		mTv3.setTextColor(gray);
		mTv3_1.setTextColor(gray);
	}

	// 按钮事件，点击相应创建不同activity
	@Override
	public void onClick(View v) {
		// The first three cases set sortitem and refetch with the current circle: lay1 always uses
		// sort "3" with order "1", lay2 uses sort "1" and lay3 sort "2" with alternating order;
		// the other cases open screens or the popup.
		switch (v.getId()) {
		case R.id.lay1:
			setOptionItem(0);
			sortitem.sort = "3";
			sortitem.order = "1";
			sortitem.circle_id = belong_circle;
			CircleNearPost();
			break;
		case R.id.lay2:
			// Alternates on each click: from lay2type 1 the click sets order "2" and ▲ and stores
			// 0; the next click sets order "1" and ▼ and stores 1.
			if (lay2type == 0) {
				mTv2_1.setText("▼");
				lay2type = 1;

				sortitem.sort = "1";
				sortitem.order = "1";
				sortitem.circle_id = belong_circle;
				CircleNearPost();
			} else {
				lay2type = 0;
				mTv2_1.setText("▲");

				sortitem.sort = "1";
				sortitem.order = "2";
				sortitem.circle_id = belong_circle;
				CircleNearPost();
			}

			setOptionItem(1);
			break;
		case R.id.lay3:
			if (lay3type == 0) {
				mTv3_1.setText("▼");
				lay3type = 1;

				sortitem.sort = "2";
				sortitem.order = "1";
				sortitem.circle_id = belong_circle;
				CircleNearPost();
			} else {
				lay3type = 0;
				mTv3_1.setText("▲");

				sortitem.sort = "2";
				sortitem.order = "2";
				sortitem.circle_id = belong_circle;
				CircleNearPost();
			}

			setOptionItem(2);
			break;
			
			case R.id.invite_btn:
				Intent intent = new Intent(getActivity(),InviteFirendActivity.class);
				startActivity(intent);
				
				break;
			case R.id.invite_info_img:
				initmPopupWindowView();
				break;
				
			case R.id.add_coterie_img:
				Intent intent1 = new Intent(getActivity(),InviteSetupTitleActivity1.class);
				startActivity(intent1);
				break;
				
			case R.id.show_photo_img5:
				Intent intent2 = new Intent(getActivity(),ShowPhotoActivity.class);
				startActivity(intent2);
				break;
		
		}
	}

	/**
	 * Builds a new popup on each call, dims the activity window to alpha 0.5 and shows the popup
	 * below mInviteInfoImg. Every way out, whether a dismiss, a touch on its content or one of the
	 * three rows that open a screen, restores alpha to 1.
	 */
	private void initmPopupWindowView() {

		View customView = getActivity().getLayoutInflater().inflate(R.layout.popupwindow_invite_info, null, false);
		
		// 创建一个PopupWindow
		// 参数1：contentView 指定PopupWindow的内容
		// 参数2：width 指定PopupWindow的width
		// 参数3：height 指定PopupWindow的height
		popupwindow = new PopupWindow(customView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		//点击空白区域关闭PopupWindow
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				closepopupwindow();
			}
		});
		// 获取当前视图的参数
		WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		// 设置界面的透明度
		params.alpha = 0.5f;
		getActivity().getWindow().setAttributes(params);
		// 设置点击窗口外边窗口消失
		popupwindow.setOutsideTouchable(true);
		//在PopupWindow里面就加上下面代码，让键盘弹出时，点击其他地方关闭弹出窗口
		Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.bg_popup_window);

		Drawable drawable = new BitmapDrawable(getActivity().getResources(), bmp);
		
		// Set together with focusable, so outside taps and the Back key can close the window,
		// which in turn fires the dismiss listener.
		popupwindow.setBackgroundDrawable(drawable);
		
		popupwindow.setFocusable(true);
		popupwindow.showAsDropDown(mInviteInfoImg);

		customView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupwindow.dismiss();
				WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
				params.alpha = 1f;
				getActivity().getWindow().setAttributes(params);
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		LinearLayout InviteInfoLay1,InviteInfoLay2,InviteInfoLay3;
		InviteInfoLay1 = (LinearLayout) customView.findViewById(R.id.invite_info_lay_1);
		InviteInfoLay2 = (LinearLayout) customView.findViewById(R.id.invite_info_lay_2);
		InviteInfoLay3 = (LinearLayout) customView.findViewById(R.id.invite_info_lay_3);

		InviteInfoLay1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),MyInviteActivity.class);
				startActivity(intent);
				popupwindow.dismiss();
				WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
				params.alpha = 1f;
				getActivity().getWindow().setAttributes(params);

			}
		});

		InviteInfoLay2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),MyOnInvitationActivity.class);
				startActivity(intent);
				popupwindow.dismiss();
				WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
				params.alpha = 1f;
				getActivity().getWindow().setAttributes(params);

			}
		});

		InviteInfoLay3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),MyShowPhotoActivity.class);
				startActivity(intent);
				popupwindow.dismiss();
				WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
				params.alpha = 1f;
				getActivity().getWindow().setAttributes(params);
			}
		});
	}

	/**
	 * Restores full window opacity after the popup closes; the dim set in initmPopupWindowView
	 * stays until this or another alpha reset runs.
	 */
	private void closepopupwindow() {
		// 获取当前视图的参数
		WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		// 设置界面的透明度
		params.alpha = 1f;
		getActivity().getWindow().setAttributes(params);
	}

	// --------------------------------------网路请求----------------------------------------
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");
			int sum = data.getInt("sum");
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(1))
					.build();
			loader.displayImage(val, mCircleTopImg[sum], options);
		}
	};

	
	/**
	 * Number of list requests made so far; a reply is used only while its own number is still the
	 * latest.
	 */
	private int nearRequests = 0;

	/**
	 * Sends the current static sortitem values with the stored coordinates. The counter is
	 * incremented before the network check, so even an offline attempt makes any reply still in
	 * flight stale.
	 */
	private void CircleNearPost() {
		String sort = Fragment3.sortitem.sort;
		String order = Fragment3.sortitem.order;
		String circle_id = Fragment3.sortitem.circle_id;
		// Only the reply to the latest request is shown, whatever order the replies come in.
		final int request = ++nearRequests;
		if (!CommonUtil.isNetworkConnected(getActivity())) {
			PromptManager.showToastNetError(getActivity());
		} else {
			HttpEngine.getInstance().F_circle_near_sort(
					new ICommonCallback() {

						@SuppressWarnings("unchecked")
						@Override
						public void onGetDataByServer(Object object) {
							try {
								Packet pack = (Packet) object;
								if (request != nearRequests) {
									return;
								}
								// A successful reply replaces the whole list; a failed one leaves
								// the rows already shown in place.
								if (pack.isIsok()) {
									
									List<Map<String, Object>> mList = pack.to_list();
									list.clear();
									
									list.addAll(mList);

									mAdapter1.bindData(list);

									// pageNo is reset to 1 in onCreateView. The adapter is attached
									// only on the first response, and later responses just notify it.
									if (pageNo == 1) {
										mListView.setAdapter(mAdapter1);
									}
									pageNo = pageNo + 1;

									mAdapter1.notifyDataSetChanged();
									
								} else {
									PromptManager.showReturnError(pack);
								}
							} catch (JSONException e) {
								PromptManager.showCheckError("F_circle_near_sort"
										+ e.getMessage());
							}
						}

					}, Global.longitude, Global.latitude, sort, order, circle_id);
		}
	}

	/**
	 * Requests the banner images once per call and starts a new rotation thread for each
	 * successful reply with at least one item.
	 */
	private void CirclePicListTop() {
		if (!CommonUtil.isNetworkConnected(getActivity())) {
			PromptManager.showToastNetError(getActivity());
		} else {
			HttpEngine.getInstance().F_circle_pic_list_top(
					new ICommonCallback() {

						@Override
						public void onGetDataByServer(Object object) {
							try {
								Packet pack = (Packet) object;
								if (pack.isIsok()) {
									List<Map<String, Object>> mList = pack.to_list_items();
									mListImg = mList;
									// 每5秒轮换显示一组4张置顶图片，共3组
									final View shown = view;
									// An empty reply starts no thread, so the four slots keep
									// whatever they showed before.
									if(mList.size()!=0)
									new Thread(new Runnable() {
										
										@Override
										public void run() {
											// sum picks a group of four items: group 0 holds items
											// 0–3, group 1 items 4–7, group 2 items 8–11, and then
											// it wraps to 0. With 6 items, group 1 fills slots 0
											// and 1 with items 4 and 5, and group 2 sends nothing,
											// so slots keep their last images.
											int sum = 0;
		
											// The loop keeps running while stopThread is true and
											// the view it was started for is still shown. onDestroy
											// sets it false, and a new view replaces it; the thread
											// stops only after its current 5 s sleep ends.
											while(stopThread && shown == view)
											{
												
												if (sum>=3)
												{
													sum = 0;
												}
												for(int i = 0;i<4;i++)
												{
													
													
													int index = sum * 4 + i;
													if(mListImg.size()>index)
													{
														
														// thepic may hold several comma-separated paths, and
														// only the first is shown. A null value becomes "",
														// so the URL is just the Global.NetwrokAddressIP
														// prefix.
														String url = mListImg.get(index).get("thepic")==null?"":mListImg.get(sum * 4 + i).get("thepic").toString();
												        String[] url_1 = url.split(",");
													    Message msg1=new Message(); 
										                Bundle data = new Bundle();
													   
										               
										                data.putString("value",Global.NetwrokAddressIP+url_1[0]);
														data.putInt("sum", i);
														msg1.setData(data);
														// Image loading is handed to handler rather than
														// done on this worker thread.
														handler.sendMessage(msg1);			               
													
													}
												}
												sum++;
												try {
													// An interrupt is printed and the loop just goes on
													// to the next cycle.
													Thread.sleep(5000);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
												
											}
											
										}
									}).start();

									
								} else {
									PromptManager.showReturnError(pack);
								}
							} catch (JSONException e) {
								PromptManager.showCheckError("F_circle_pic_list_top"
										+ e.getMessage());
							}
						}

					}, Global.longitude, Global.latitude);
		}
	}

	/**
	 * Fetches the user's circles, rebuilds titleList with 附近 first and then redraws the tabs
	 * through initGroup.
	 */
	private void CircleListMyPost() {
		if (!CommonUtil.isNetworkConnected(getActivity())) {
			PromptManager.showToastNetError(getActivity());
		} else {
			HttpEngine.getInstance().F_circle_list_my(
					new ICommonCallback() {

						@Override
						public void onGetDataByServer(Object object) {
							try {
								Packet pack = (Packet) object;
								if (pack.isIsok()) {
									
									List<Map<String, Object>> mList = pack.to_list();
									
									titleList.clear();

									ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
									
									 int i=0;
								        for (i = 0; i < mList.size(); i++) { 
								        	// showno and ordered may arrive as text such as "3.0";
								        	// stripping ".0" gives "3" and then 3. Any other
								        	// non-integer text makes parseInt throw
								        	// NumberFormatException, which is not a JSONException.
								        	ChannelItem items = new ChannelItem(Integer.parseInt(mList.get(i).get("showno").toString().replace(".0","")), mList.get(i).get("circle_title").toString(), Integer.parseInt(mList.get(i).get("ordered").toString().replace(".0","")), 1,mList.get(i).get("belong_circle").toString());
								            userChannelList.add(items); 
								        } 
									
									Map<String, Object> map_1 = new HashMap<String, Object>();
									map_1.put("id", -1);
									map_1.put("title", "附近");
									map_1.put("belong_circle", "-1");
									
									titleList.add(map_1);
								
									for (i = 0; i < userChannelList.size(); i++) { 
										Map<String, Object> map = new HashMap<String, Object>();
										// id is the position in userChannelList, not a server
										// value; the list filter uses belong_circle instead.
										map.put("id", i);
										map.put("title", userChannelList.get(i).getName());
										map.put("belong_circle", userChannelList.get(i).getCircle_id());
										titleList.add(map);
								        } 

									

									// Rebuilt after titleList is complete, so the tab for the
									// current belong_circle is found and stays checked.
									initGroup();
									
								} else {
									PromptManager.showReturnError(pack);
								}
							} catch (JSONException e) {
								PromptManager.showCheckError("F_circle_list_my"
										+ e.getMessage());
							}
						}

					});
		}
	}

	

	/**
	 * After a 500 ms delay it closes the header with the current time and refetches the list with
	 * the current sortitem values.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {

				mPullToRefreshView.onHeaderRefreshComplete("更新于:"
						+ Calendar.getInstance().getTime().toLocaleString());

				mPullToRefreshView.onHeaderRefreshComplete();

				CircleNearPost();

			}
		}, 500);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {

				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 500);
	}


	
	/**
	 * These fields are static, so the current sort, order and circle are shared by all instances.
	 * onCreateView resets them with belong_circle.
	 */
	public static class sortitem{
		
		/**
		 * Read by CircleNearPost on every request; onCreateView, onClick and tab changes write
		 * them.
		 */
		public static String sort = "3";
		public static String order = "2";
		public static String circle_id = "";
	}
	

    
	/**
	 * Refreshes the tabs and the list but not the banner, so no new rotation thread is started.
	 */
	public void reload() {
		this.CircleListMyPost();
		this.CircleNearPost();
		
	}

	@Override
	protected void onTimerDeal(Object obj) {
		Debug.Log("Frag3"+new Date());
		this.reload();
		
		
	}
	
}
