/*
 * Shows a list of users, each row with a nickname, a phone number, a rounded avatar and a badge,
 * and buttons to call, text or toggle a coupon mark. bindData stores the row maps and builds a
 * parallel ItemState list, one unchecked entry per row, and getView reads both by position.
 * Clicking a coupon image flips that row's flag and calls notifyDataSetChanged, so the list
 * redraws and getView picks the checked or unchecked drawable. bindData must run before the list
 * is shown, because getCount reads lists.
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
import android.widget.TextView;

import com.TelriLia.UI.SMSActivity;
import com.example.o2ohelp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PopInviteListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> lists;
	private ImageLoader loader;
	private ViewHolder holder;
	private DisplayImageOptions options;
	/**
	 * Entry i matches row i of lists. The list is rebuilt with every entry false each time
	 * bindData runs, and it is public so callers can read which rows are checked.
	 */
	public ArrayList<ItemState> list;// 存储用户选择那个词条

	public PopInviteListAdapter(Context _Context, ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;
	}

	//绑定数据
	public void bindData(List<Map<String, Object>> lists) {
		// Replacing the data also resets every selection, because initDate builds a fresh state
		// list for the new rows.
		this.lists = lists;
		initDate();
	}

	// 初始化，给checked数组赋值
	private void initDate() {
		list = new ArrayList<ItemState>();
		for (int i = 0; i < lists.size(); i++) {
			// The phone is read with toString, so each row map needs a non-null "o2o_user_phone".
			ItemState  item = new ItemState(false, lists.get(i).get("o2o_user_phone").toString());
			list.add(item);
		}
	}

	@Override
	public int getCount() {
		// Valid only after bindData; before that, lists is null.
		return lists.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A final copy, so the click listeners below capture this row's position.
		final int index = position;

		//优化ListView
		if (convertView != null) {
			// A recycled row carries the ViewHolder stored by setTag below, which avoids repeating
			// the findViewById calls.
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pop_invite_list, null);
			holder = new ViewHolder();
			
			holder.mCouponImg=(ImageView) convertView.findViewById(R.id.pop_invite_img);
			
			holder.o2o_user_nil = (TextView) convertView
					.findViewById(R.id.o2o_user_nil);
			holder.o2o_user_phone = (TextView) convertView
					.findViewById(R.id.o2o_user_phone);
			holder.o2o_user_photo = (ImageView) convertView
					.findViewById(R.id.o2o_user_photo);
			holder.mMessageMsmImg = (ImageView) convertView
					.findViewById(R.id.message_msm_img);
			holder.mCallPhoneImg = (ImageView) convertView
					.findViewById(R.id.call_phone_img);
			holder.mVipImg = (ImageView) convertView
					.findViewById(R.id.vip_img);
			
			convertView.setTag(holder);
		}
		//点击打电话监听事件
		holder.mCallPhoneImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hands this row's phone number to Global.CallPhone.
				Global.CallPhone(lists.get(index).get("o2o_user_phone").toString(), context);
			}
		});
		//点击发短信监听事件
		holder.mMessageMsmImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Opens SMSActivity with this row's number under the extra key "phoneNum".
				Intent it = new Intent(context, SMSActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("phoneNum",lists.get(index).get("o2o_user_phone").toString());
				it.putExtras(bundle);
				context.startActivity(it);
			}
		});
		
		//点击优惠券事件
				holder.mCouponImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						//切换当前条目的选中状态
						if(!list.get(index).type){
							// Only the flag flips here. The drawable changes on the redraw
							// triggered below, through the branch at the end of getView.
							list.get(index).type = true;
						}else{
							list.get(index).type = false;
						}
						//刷新BaseAdapter
						PopInviteListAdapter.this.notifyDataSetChanged();
						}
				});

		// Falls back to the label "无昵称" when A_adapter.isnull reports the nickname value.
		Object otemp = lists.get(index).get("o2o_user_nil");
		if (!A_adapter.isnull(otemp)) {
			holder.o2o_user_nil.setText(lists.get(index).get("o2o_user_nil").toString());
		} else {
			holder.o2o_user_nil.setText("无昵称");
		}
		holder.o2o_user_phone.setText(lists.get(index).get("o2o_user_phone").toString());
		
		Object o2o_user_photo = lists.get(index).get("o2o_user_photo");
		String url;
		// With no photo the path is empty, so the loader gets only the base address and the
		// me_head placeholder covers the load.
		if (!A_adapter.isnull(o2o_user_photo)) {
			url = lists.get(index).get("o2o_user_photo").toString();
		} else {
			url = "";
		}
		
		//显示头像
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.me_head)
				.showImageForEmptyUri(R.drawable.me_head)
				.showImageOnFail(R.drawable.me_head)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
						// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
						// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(100)).build();// 构建完成

		// The image address is Global.NetwrokAddressIP with the photo path appended directly, so
		// any separator has to come from one of the two parts.
		loader.displayImage(String.valueOf(Global.NetwrokAddressIP)
				+ url,
				holder.o2o_user_photo, options);

		//判断是不是大V
		if(Global.GetListIntString(lists.get(index).get("o2o_isAu"))>=2){
			// The badge shows when Global.GetListIntString gives 2 or more for "o2o_isAu": 2 shows
			// it, 1 hides it.
			holder.mVipImg.setVisibility(View.VISIBLE);
		}
		else {
			holder.mVipImg.setVisibility(View.GONE);
		}
		
		// This is set on every bind because rows are recycled; a reused view would otherwise keep
		// the previous row's coupon drawable.
		if(list.get(index).type){
			holder.mCouponImg.setBackgroundResource(R.drawable.coupon_check);
		}else{
			holder.mCouponImg.setBackgroundResource(R.drawable.coupon_check1);
		}
		
		return convertView;
	}

	/**
	 * Caches a row's child views so a recycled row can be rebound without new lookups.
	 */
	class ViewHolder {
		private TextView o2o_user_nil;
		private TextView o2o_user_phone;
		private ImageView o2o_user_photo;
		private ImageView mMessageMsmImg;
		private ImageView mCallPhoneImg;
		private ImageView mVipImg;
		private ImageView mCouponImg;
	}
	/**
	 * Selection state of one row: type true means checked, and phone is the row's
	 * "o2o_user_phone".
	 */
	public class ItemState {
		  public static final int TYPE_CHECKED =1;
		  public static final int TYPE_NOCHECKED =0;
		  
		public ItemState(boolean type, String phone) {
				this.type = type;
				this.phone = phone;
		}

		public boolean type;
		public String phone;
		  
	  }
}
