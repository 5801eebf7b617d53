/*
 * Fills one list row per order map and shows one of two layouts: rows whose "state" is "0" get a
 * compact layout with task number, price, address and status, and any other state gets a fuller
 * layout that adds the other party's name, phone, order count and rating. bindData must run before
 * the list asks for counts or rows, because getCount reads the bound list directly. getView reuses
 * rows through a ViewHolder kept as the row tag and loads the avatar with the shared ImageLoader.
 * It also attaches click handlers that open progress, profile, call and SMS screens for the map at
 * that position, and Getstate turns a state code into the status label.
 */
package com.TelriLia.Adapter;

import Domain.Global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.UI.OrderProgressActivityNotificaton;
import com.TelriLia.UI.SMSActivity;
import com.TelriLia.UI.TaskProgressActivity;
import com.TelriLia.UI.WaiterInfoActivity;
import com.example.o2ohelp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前订单复用类，待接(抢)复用类
 * 
 */
public class CurrentOrderAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Bound order maps, each keyed by field names such as "state", "task_showid" and
	 * "task_address"; null until bindData is called.
	 */
	private List<Map<String, Object>> lists;
	private DisplayImageOptions options;// 图片显示的设置
	/** 下载图片imageLoader */
	private ImageLoader loader;
	private LayoutInflater inflater;
	/**
	 * Holder for the row being filled right now; getView reassigns it on every call, so it only
	 * means something during that call.
	 */
	private ViewHolder holder;

	public CurrentOrderAdapter(Context _Context, ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;
	}

	/**
	 * Keeps the caller's list reference as is and does not call notifyDataSetChanged, so the
	 * caller must trigger a redraw after binding or changing the list.
	 */
	public void bindData(List<Map<String, Object>> list) {
		this.lists = list;
	}

	@Override
	public int getCount() {
		// Throws a NullPointerException if the list asks for the count before bindData has set
		// lists.
		return lists.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever rows are inserted or removed.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 实例化ViewHolder锁定item布局
		if (convertView != null) {
			// Recycled row: the holder saved in the tag already points at its views, so the
			// findViewById lookups are skipped.
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_current_order, null);
			holder = new ViewHolder();
			holder.mCurrentOrderLay1 = (LinearLayout) convertView
					.findViewById(R.id.current_order_lay1);
			holder.mCurrentOrderLay2 = (LinearLayout) convertView
					.findViewById(R.id.current_order_lay2);
			holder.current_order_lay2_top = (RelativeLayout) convertView
					.findViewById(R.id.current_order_lay2_top);
			holder.current_order_lay1_top = (RelativeLayout) convertView
					.findViewById(R.id.current_order_lay1_top);
			holder.mHeadImg = (ImageView) convertView
					.findViewById(R.id.head_img);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.phone_tv = (TextView) convertView
					.findViewById(R.id.phone_tv);
			holder.mTaskBelongTv = (TextView) convertView
					.findViewById(R.id.task_belong_tv);
			holder.mTaskShowidTv = (TextView) convertView
					.findViewById(R.id.task_showid_tv);
			holder.mTaskAddressTv = (TextView) convertView
					.findViewById(R.id.task_address_tv);
			holder.mTaskMoneyTv = (TextView) convertView
					.findViewById(R.id.task_money_tv);
			holder.mStateTv = (TextView) convertView
					.findViewById(R.id.state_tv1);
			holder.mNamePhoneTv = (TextView) convertView
					.findViewById(R.id.name_phone_tv);
			holder.mTaskBelong1Tv = (TextView) convertView
					.findViewById(R.id.task_belong1_tv);
			holder.mTaskShowid1Tv = (TextView) convertView
					.findViewById(R.id.task_showid1_tv);
			holder.mTaskAddress1Tv = (TextView) convertView
					.findViewById(R.id.task_address1_tv);
			holder.mTaskAddress2Tv = (TextView) convertView
					.findViewById(R.id.task_address2_tv);
			holder.mTaskAddress3Tv = (TextView) convertView
					.findViewById(R.id.task_address3_tv);
			holder.mTaskMoney1Tv = (TextView) convertView
					.findViewById(R.id.task_money1_tv);
			holder.mState1Tv = (TextView) convertView
					.findViewById(R.id.state1_tv);
			holder.mCallPhoneLay = (LinearLayout) convertView
					.findViewById(R.id.call_phone_lay);// 电话
			holder.mMessageSnsLay = (LinearLayout) convertView
					.findViewById(R.id.message_sns_lay);// 短信
			holder.mOrderCount = (TextView) convertView
					.findViewById(R.id.order_count);
			holder.mScoreTv = (TextView) convertView
					.findViewById(R.id.score_tv);
			holder.ratingBar1 = (RatingBar) convertView
					.findViewById(R.id.ratingBar1);
			holder.mTaskAddressLay = (LinearLayout) convertView
					.findViewById(R.id.task_address_lay);
			holder.mTaskAddressLay1 = (LinearLayout) convertView
					.findViewById(R.id.task_address_lay1);
			holder.mTitleAddressTv = (TextView) convertView
					.findViewById(R.id.title_address_tv);
			holder.mTitleAddress1Tv = (TextView) convertView
					.findViewById(R.id.title_address1_tv);
			holder.mTitleAddress2Tv = (TextView) convertView
					.findViewById(R.id.title_address2_tv);
			holder.mTitleAddress3Tv = (TextView) convertView
					.findViewById(R.id.title_address3_tv);
			holder.mVipImg=(ImageView) convertView.findViewById(R.id.vip_img);
			// Saving the holder as the tag is what lets the recycled branch above work for this
			// view later.
			convertView.setTag(holder);
		}
		String url;
		// When the photo field fails the isnull check, the path is empty and the request URL is
		// the server address alone.
		Object otemp = lists.get(position).get("o2o_user_photo");
		if (A_adapter.isnull(otemp)) {
			url = "";
		} else {
			url = lists.get(position).get("o2o_user_photo").toString();
		}
		
		// Rebuilt on every call with the same settings; the me_head drawable is used while
		// loading, for an empty URI and on failure, and RGB_565 stores two bytes per pixel instead
		// of four.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.me_head)// 加载图片时显示的图片
		.showImageForEmptyUri(R.drawable.me_head)// 图片URI为空时显示的图片
		.showImageOnFail(R.drawable.me_head)// 加载图片失败时显示的图片
		.cacheInMemory(true)// 是否打开内存缓存
		.cacheOnDisk(true)// 是否打开本地缓存
		.considerExifParams(true) // 其它图片参数
		.bitmapConfig(Bitmap.Config.RGB_565)// 像素参数
		.build();

		// The photo value is a path appended to the server address prefix held in Global.
		loader.displayImage(Global.NetwrokAddressIP + url, holder.mHeadImg,
				options);

		// "o2o_isAu" must be present in every map, because toString on a missing value throws.
		Object ob = lists.get(position).get("o2o_isAu");
		String st = ob.toString();
		int totalint = Global.GetListIntString(st);
		// A level of 2 or more marks the user as certified. The head-click handler uses the same
		// threshold.
		if (totalint >= 2) {
			holder.mVipImg.setVisibility(View.VISIBLE);
		} else {
			holder.mVipImg.setVisibility(View.GONE);
		}
		// Only the exact string "0" selects the compact layout; every other value, including "-1",
		// selects the full layout.
		if ("0".equals(lists.get(position).get("state").toString())) {
			// 待接
			holder.mCurrentOrderLay1.setVisibility(View.VISIBLE);
			holder.mCurrentOrderLay2.setVisibility(View.GONE);
			// An "isget" of "1" marks a task the user took, which shows "money_real"; otherwise it
			// is a task the user published, which shows "task_money".
			if ("1".equals(lists.get(position).get("isget").toString())) {
				holder.mTaskShowid1Tv.setText("接的任务编号："
						+ lists.get(position).get("task_showid").toString());
				holder.mTaskMoney1Tv.setText(lists.get(position).get(
						"money_real").toString());
			} else {
				holder.mTaskShowid1Tv.setText("发的任务编号："
						+ lists.get(position).get("task_showid").toString());
				holder.mTaskMoney1Tv.setText(lists.get(position).get(
						"task_money").toString());
			}
			// "extrstr" holds JSON whose "extra" value is itself a JSON string; for
			// {"extra":"{\"address\":\"B\"}"} the end address is B and "task_address" becomes the
			// start address.
			if ((!"".equals(lists.get(position).get("extrstr")))
					&& lists.get(position).get("extrstr") != null) {		
				Object obj = lists.get(position).get("extrstr");		
				String endaddress = new String();
				// 任务地址
				try {
					holder.mTaskAddressLay.setVisibility(View.VISIBLE);
					JSONObject jsonObject = new JSONObject(obj.toString());
					String extr = jsonObject.getString("extra");
					JSONObject jsonObject1 = new JSONObject(extr);
					holder.mTitleAddress1Tv.setText("起始地址：");
					holder.mTitleAddress2Tv.setText("终止地址：");
					endaddress = jsonObject1.getString("address");
					holder.mTaskAddress2Tv.setText(endaddress);
					holder.mTaskAddress1Tv.setText(lists.get(position).get("task_address").toString());	
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// Without extra data there is a single address line, so the end-address block is
				// hidden and the first title is reset to the plain address label.
				holder.mTaskAddressLay.setVisibility(View.GONE);
				holder.mTitleAddress1Tv.setText("地        址：");
				holder.mTaskAddress1Tv.setText(lists.get(position).get("task_address").toString());
			}
			holder.mState1Tv.setText(Getstate(lists.get(position).get("state")
					.toString()));
			//对于现金付款发起者已经选择，即ispayed=0，或者没有选择现金发起者已经确认付款
			if("货到付款".equals(Global.isStrNull(lists.get(position).get("paymethod")))&&"0".equals(lists.get(position).get("ispayed").toString()))
			{
				holder.mState1Tv.setText("使用现金付款待确认");
			}		
			holder.mTaskBelong1Tv.setText(lists.get(position).get("title")
					.toString());
		} else {
			String useridtv;
			// Full layout for every state other than "0": it shows the other party's details,
			// contact actions and rating.
			holder.mCurrentOrderLay1.setVisibility(View.GONE);
			holder.mCurrentOrderLay2.setVisibility(View.VISIBLE);			
			
			// The order count is wrapped as "(" + count + "单)", so 12 becomes "(12单)".
			holder.mOrderCount.setText("("
					+ lists.get(position).get("GetOrderCount").toString()+ "单)");
			holder.mScoreTv.setText(lists.get(position)
					.get("GetLevelScore").toString());			
			useridtv = lists.get(position).get("o2o_user_nil").toString();
			// A nickname that is the text "null" or empty falls back to a placeholder label; on
			// the published-task branch below it is replaced by "o2o_user_au_truename", which gets
			// no such fallback.
			if (useridtv.equals("null") || useridtv.equals("")) {
				useridtv = "无昵称";
			}
			if("1".equals(lists.get(position).get("isget").toString()))
			{
				//接的任务编号
				holder.mTaskShowidTv.setText("接的任务编号："
						+ lists.get(position).get("task_showid").toString());
				
				holder.mTaskMoneyTv.setText(lists.get(position).get("money_real")
						.toString());
			}else
			{				
				//发的任务编号
				holder.mTaskShowidTv.setText("发的任务编号："
						+ lists.get(position).get("task_showid").toString());
				useridtv = lists.get(position).get("o2o_user_au_truename").toString();
				holder.mTaskMoneyTv.setText(lists.get(position).get("task_money")
						.toString());
			}	
			//任务地址
			if ((!"".equals(lists.get(position).get("extrstr")))
					&& lists.get(position).get("extrstr") != null) {		
				Object obj = lists.get(position).get("extrstr");		
				String endaddress = new String();
				// 任务地址
				try {
					// The same nested "extrstr"/"extra" JSON parse as the compact layout, written
					// into this layout's start and end address views.
					holder.mTaskAddressLay1.setVisibility(View.VISIBLE);
					JSONObject jsonObject = new JSONObject(obj.toString());
					String extr = jsonObject.getString("extra");
					JSONObject jsonObject1 = new JSONObject(extr);
				
					holder.mTitleAddressTv.setText("起始地址：");
					holder.mTitleAddress3Tv.setText("终止地址：");
					endaddress = jsonObject1.getString("address");
					holder.mTaskAddress3Tv.setText(endaddress + "");
					holder.mTaskAddressTv.setText(lists.get(position)
							.get("task_address").toString() + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				holder.mTaskAddressLay1.setVisibility(View.GONE);
				holder.mTitleAddressTv.setText("地        址：");
				holder.mTaskAddressTv.setText(lists.get(position)
						.get("task_address").toString()+ "");
			}
			// The status label is set first and then overridden by the same cash-on-delivery check
			// as in the compact layout.
			holder.mStateTv.setText(Getstate(lists.get(position).get("state")
					.toString()));
			//对于现金付款发起者已经选择，即ispayed=0，或者没有选择现金发起者已经确认付款
			if("货到付款".equals(Global.isStrNull(lists.get(position).get("paymethod")))&&"0".equals(lists.get(position).get("ispayed").toString()))
			{
				holder.mStateTv.setText("已使用现金付款等待确认");
			}
			holder.mTaskBelongTv
					.setText(lists.get(position).get("title").toString());
			
			String phonetv = lists.get(position).get("o2o_user_phone")
					.toString();
			holder.name_tv.setText(useridtv);
			holder.phone_tv.setText(phonetv);			
			// "GetLevelScore" must parse as a float, for example "4.5" fills four and a half
			// stars; non-numeric text throws a NumberFormatException.
			holder.ratingBar1.setRating(Float.parseFloat(lists.get(position)
					.get("GetLevelScore").toString()));
			/**
			 * 第二行TextView显示信息
			 */
			if (lists.get(position).get("o2o_user_nil") == null
					|| lists.get(position).get("o2o_user_nil").toString().equals("null")) {
				if (lists.get(position).get("o2o_user_phone") != null) {
					holder.mNamePhoneTv.setText(lists.get(position).get("o2o_user_phone")
							.toString());
				}
			} else {
				holder.mNamePhoneTv.setText("【"
						+ lists.get(position).get("o2o_user_nil").toString()
						+ "】"
						+ lists.get(position).get("o2o_user_phone").toString());
			}

		}

		// 每个item的监听
		final int index = position;
		// A click opens OrderProgressActivityNotificaton when the current user id equals
		// "createpeople", and TaskProgressActivity otherwise; both receive "task_id" under the
		// extra key "key".
		if (holder.current_order_lay1_top.getVisibility() == View.VISIBLE)// 每个item的监听
		{
			holder.current_order_lay1_top
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (Global.GetUserId(context).equals(
									lists.get(index).get("createpeople")
											.toString())) {
								// 进度界面
								Intent intent = new Intent(context,
										OrderProgressActivityNotificaton.class);
								intent.putExtra("key", lists.get(index)
										.get("task_id").toString());
								context.startActivity(intent);
							} else {
								// 进度界面
								Intent intent = new Intent(context,
										TaskProgressActivity.class);
								intent.putExtra("key", lists.get(index)
										.get("task_id").toString());
								context.startActivity(intent);
							}
						}
					});
		}
		// The same routing as the compact header, attached to the full layout's header when it is
		// visible.
		if (holder.current_order_lay2_top.getVisibility() == View.VISIBLE) {
			holder.current_order_lay2_top
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (Global.GetUserId(context).equals(
									lists.get(index).get("createpeople")
											.toString())) {
								// 进度界面
								Intent intent = new Intent(context,
										OrderProgressActivityNotificaton.class);
								intent.putExtra("key", lists.get(index)
										.get("task_id").toString());
								context.startActivity(intent);
							} else {
								// 进度界面
								Intent intent = new Intent(context,
										TaskProgressActivity.class);
								intent.putExtra("key", lists.get(index)
										.get("task_id").toString());
								context.startActivity(intent);
							}
						}
					});
		}

		// 头像
		holder.mHeadImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {			
				// The certification level is read again at click time; only a level of 2 or more
				// opens the profile screen, which receives the row's "createpeople" value under
				// the extra key "jiepeople".
				int is_dama = Global.GetListIntString(lists.get(index).get("o2o_isAu"));
				// 个人信息
				if (is_dama >= 2) {
					Intent intent = new Intent(context,
							WaiterInfoActivity.class);
					String jiepeople = lists.get(index).get("jiepeople")
							.toString();
					String createpeople = lists.get(index).get("createpeople")
							.toString();
					intent.putExtra("jiepeople", createpeople);
					context.startActivity(intent);
				}	
			}
		});

		// 拨打电话布局
		holder.mCallPhoneLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			
				final String phone = lists.get(index).get("o2o_user_phone")
						.toString();
				// Global.CallPhone receives the row's "o2o_user_phone" value.
				Global.CallPhone(phone,context);		
			}
		});
		// 发短信
		holder.mMessageSnsLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The SMS screen reads the number from the bundle key "phoneNum".
				Intent it = new Intent(context,SMSActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("phoneNum",lists.get(index).get("o2o_user_phone")
						.toString());
				it.putExtras(bundle);
				context.startActivity(it);
			}
		});
		return convertView;
	}

	/**
	 * Caches the views of one inflated row; it holds views for both layouts, because rows of
	 * either state use the same item_current_order layout and only toggle visibility.
	 */
	class ViewHolder {
		private LinearLayout mCurrentOrderLay1;

		private LinearLayout mCurrentOrderLay2;

		private RelativeLayout current_order_lay2_top;

		private RelativeLayout current_order_lay1_top;

		private ImageView mHeadImg;

		private TextView name_tv;

		private TextView phone_tv;

		private TextView mTaskBelongTv;

		private TextView mTaskShowidTv;

		private TextView mTaskAddressTv;

		private TextView mTaskMoneyTv;

		private TextView mStateTv;

		// 第二行TextView显示信息
		private TextView mNamePhoneTv;

		private TextView mTaskBelong1Tv;

		// 任务编号
		private TextView mTaskShowid1Tv;

		// 任务地址
		private TextView mTaskAddress1Tv;

		private TextView mTaskAddress2Tv;

		private TextView mTaskAddress3Tv;

		// 价格
		private TextView mTaskMoney1Tv;

		// 状态
		private TextView mState1Tv;

		private LinearLayout mCallPhoneLay;

		private LinearLayout mMessageSnsLay;

		private TextView mOrderCount;

		private TextView mScoreTv;

		private RatingBar ratingBar1;

		private LinearLayout mTaskAddressLay;

		private LinearLayout mTaskAddressLay1;

		private TextView mTitleAddressTv;

		// 地址
		private TextView mTitleAddress1Tv;

		// 终止地址
		private TextView mTitleAddress2Tv;

		// 终止地址
		private TextView mTitleAddress3Tv;
		
		private ImageView mVipImg;
	}

	/**
	 * Maps state codes "-1" through "4" to labels, for example "2" gives 已出发; any other value,
	 * including null (equals is called on the literal), falls through to 正等待接任务.
	 */
	public static String Getstate(String str) {
		String sta;
		if ("-1".equals(str)) {
			sta = "任务已取消";
		} else if ("0".equals(str)) {
			sta = "等待接任务";
		} else if ("1".equals(str)) {
			sta = "任务已接受";
		} else if ("2".equals(str)) {
			sta = "已出发";
		} else if ("3".equals(str)) {
			sta = "差一步";
		} else if ("4".equals(str)) {
			sta = "任务完成还未支付";
		} else {
			sta = "正等待接任务";
		}
		return sta;
	}
}
