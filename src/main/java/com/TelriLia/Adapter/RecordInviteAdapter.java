/*
 * Shows the user's invitation records. Each row carries event details, the poster's photo, a VIP
 * badge, a share button and up to seven participant avatars. bindData stores the list, builds a
 * parallel list of CircleItem slots with one per record, then starts one participant request per
 * record by its even_id. Each server reply fills that record's slot and calls
 * notifyDataSetChanged, so getView redraws the avatars. Entries in lists and lista line up by
 * position, which getView and the callbacks both rely on.
 */
package com.TelriLia.Adapter;

import Domain.Global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.TelriLia.UI.PublishedActivity;
import com.TelriLia.UI.RecordInviteActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.TelriLia.util.StringUtils;
import com.example.o2ohelp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class RecordInviteAdapter extends BaseAdapter {
	private List<Map<String, Object>> lists;
	private Context context;
	private ViewHolder holder;
	/**
	 * Holds one CircleItem per record, at the same position as in lists, with the avatar paths
	 * that the participant request returned.
	 */
	private ArrayList<CircleItem> lista;
	
	private ImageLoader loader;
	private LayoutInflater inflater;
	
	private DisplayImageOptions options;
	
	public RecordInviteAdapter (Context _Context,
			ImageLoader loader) {
		super();
		this.context = _Context;
		this.loader = loader;
	}
	
	public void bindData(List<Map<String, Object>> list) {
		this.lists = list;		
		// lista must be rebuilt before the requests start, since each callback writes into lista
		// by the index it was given.
		initDate();
		// Every map needs an even_id entry. One request is started per row, so n rows start n
		// calls.
		for (int i = 0; i< list.size(); i++) {
			CircleOneListPeoples(list.get(i).get("even_id").toString(),i);
		}
	}	
	
	private void initDate() {
		lista = new ArrayList<CircleItem>();
        for (int i = 0; i < lists.size(); i++) {
        	CircleItem news = new CircleItem(false);
            lista.add(news);
        }
    }	
	
	@Override
	public int getCount() {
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
		final int index = position;
		if(convertView != null){			
			holder = (ViewHolder) convertView.getTag();
		}else {			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_record_invite,
					null);		
			holder = new ViewHolder();
			holder.mShowPhotoBtn = (Button) convertView.findViewById(R.id.show_photo_btn);
			holder.mEventAddressTv = (TextView) convertView.findViewById(R.id.event_address_tv);
			holder.mEventDateTV = (TextView) convertView.findViewById(R.id.event_date_tv);
			holder.mEventMoneyTv = (TextView) convertView.findViewById(R.id.event_money_tv);
			holder.mEvent_most = (TextView) convertView.findViewById(R.id.event_most_tv);
			holder.mEventRemarkTv = (TextView) convertView.findViewById(R.id.event_remark_tv);
			holder.mO2oUserPhone = (TextView) convertView.findViewById(R.id.o2o_user_phone);
			holder.mO2oUserPhoto = (ImageView) convertView.findViewById(R.id.o2o_user_photo_img); 
			holder.mPeopleCountTv = (TextView) convertView.findViewById(R.id.peopleCount_tv);
			holder.event_state = (TextView) convertView.findViewById(R.id.event_state);
			
			
			holder.mHeadImg[0] = (ImageView) convertView.findViewById(R.id.head_img1);
			holder.mHeadImg[1] = (ImageView) convertView.findViewById(R.id.head_img2);
			holder.mHeadImg[2] = (ImageView) convertView.findViewById(R.id.head_img3);
			holder.mHeadImg[3] = (ImageView) convertView.findViewById(R.id.head_img4);
			holder.mHeadImg[4] = (ImageView) convertView.findViewById(R.id.head_img5);
			holder.mHeadImg[5] = (ImageView) convertView.findViewById(R.id.head_img6);
			holder.mHeadImg[6] = (ImageView) convertView.findViewById(R.id.head_img7);
			holder.mCircleTitleTv = (TextView) convertView.findViewById(R.id.circle_title_tv);
			holder.mVipImg = (ImageView) convertView.findViewById(R.id.vip_img); 
			holder.mShareImg = (ImageView) convertView.findViewById(R.id.share_img);
			convertView.setTag(holder);
		}	
		// 复用的条目也要绑定当前位置
		holder.mShowPhotoBtn.setOnClickListener(new btClick(position));
		
		holder.mEventAddressTv.setText(lists.get(index).get("event_address").toString());//活动地址
		
		final String dat = lists.get(index).get("event_date").toString();
		String dateF = StringUtils.friendly_time(dat);  //时间转换
		holder.mEventDateTV.setText(dateF);
		holder.mEventMoneyTv.setText(lists.get(index).get("event_money").toString());
		holder.mEvent_most.setText(lists.get(index).get("event_most").toString());
		holder.mEventRemarkTv.setText(lists.get(index).get("event_remark").toString());
		holder.mO2oUserPhone.setText(lists.get(index).get("o2o_user_phone").toString());
		holder.mCircleTitleTv.setText(lists.get(index).get("circle_title").toString());
		holder.mPeopleCountTv.setText( lists.get(index).get("peopleCount").toString() + "人");
		// isouttime is compared as a string. Only "0" and "1" set a label.
		final String state = lists.get(index).get("isouttime").toString(); // 利用是否截止字段判断是否过时
		if (state.equals("0")) {
			holder.event_state.setText("(进行中..)");
		}
		if (state.equals("1")) {
			holder.event_state.setText("(已完成)");
		}
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.me_head) //加载图片时的图片
		.showImageForEmptyUri(R.drawable.me_head) //没有图片资源时的默认图片
		.showImageOnFail(R.drawable.me_head) //加载失败时的图片
		.cacheInMemory(true) //启用内存缓存
		.cacheOnDisk(true) //启用外存缓存
		.considerExifParams(true) //启用EXIF和JPEG图像格式
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(50)) //设置用户加载图片task(这里是圆角图片显示)
		.build(); // 加载头像
		
		// All seven avatar views are hidden first, then shown again only for slots that hold a
		// non-null path. The callback puts in a fresh null-filled array, so with 3 returned photos
		// slots 0–2 show and slots 3–6 stay hidden. Until a reply arrives, the slots still hold
		// the empty strings that CircleItem set, and those are not null.
		for (int i = 0; i< 7 ; i++) {
			holder.mHeadImg[i].setVisibility(View.GONE);
		}
		for (int i = 0; i< 7 ; i++) {
			// Each slot path is appended to Global.NetwrokAddressIP to form the URL, and the
			// rounded options built above are used.
			loader.displayImage(Global.NetwrokAddressIP
					+ lista.get(position).imgStr[i], 
					holder.mHeadImg[i], options);
			if (lista.get(position).imgStr[i] != null) {
				holder.mHeadImg[i].setVisibility(View.VISIBLE);
			}		
		}				
		
		// 发布人头像
		if (lists.get(index).get("o2o_user_photo") != null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.me_head) //加载图片时的图片
					.showImageForEmptyUri(R.drawable.me_head) //没有图片资源时的默认图片
					.showImageOnFail(R.drawable.me_head) //加载失败时的图片
					.cacheInMemory(true) //启用内存缓存
					.cacheOnDisk(true) //启用外存缓存
					.considerExifParams(true) //启用EXIF和JPEG图像格式
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(100)) //设置用户加载图片task(这里是圆角图片显示)
					.build(); // 加载头像
			loader.displayImage(Global.NetwrokAddressIP
					+ lists.get(index).get("o2o_user_photo").toString(), 
					holder.mO2oUserPhoto, options);
		}		
		
		// 认证等级达到 2 时显示 VIP 标识
		if (Global.GetListIntString( lists.get(index).get("o2o_isAu")) >= 2) {
			holder.mVipImg.setVisibility(View.VISIBLE);;
		} else {
			holder.mVipImg.setVisibility(View.GONE);
		}
		// A new listener is set on every bind. Sharing does not depend on the row.
		holder.mShareImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showShare();
			}
		});

		return convertView;
	}

	/**
	 * Builds the one-key share with Global.nameMe as title and site, a fixed link, and the logo
	 * under the server address. It then opens the share screen on the adapter's context.
	 */
	private void showShare() {
		 OnekeyShare oks = new OnekeyShare();
			oks.setTitle(Global.nameMe);
			oks.setTitleUrl("http://www.sample-site.example/");
			oks.setText("我在" + Global.nameMe + "约了！你呢？");
			 oks.setImageUrl(Global.NetwrokAddressIP + "content/logo.png");
			oks.setUrl("http://www.sample-site.example/");
			oks.setComment("我是测试评论文本");
			oks.setSite(Global.nameMe);
			oks.setSiteUrl("http://www.sample-site.example/");
	       // 启动分享
		oks.show(context);
	}

	/**
	 * With no network, only a toast is shown and the row keeps its initial slots. Otherwise, if
	 * the reply's isIsok is true, it is turned into a list and its first seven entries are
	 * scanned. Each entry with a photo goes into imgStr at the same i and counts in sum, so an
	 * entry without a photo leaves a null gap in its place.
	 */
	private void CircleOneListPeoples(String belongevent,final int index) {

		if (!CommonUtil.isNetworkConnected(context)) {
			PromptManager.showToastNetError(context);
		} else {			
			HttpEngine.getInstance().F_circle_one_list_peoples(
					new ICommonCallback() {

						@Override
						public void onGetDataByServer(Object object){
							try {
								Packet pack = (Packet) object;
								if (pack.isIsok()) {
									List<Map<String, Object>> mList = pack.to_list();
									lista.get(index).sum = 0;
									// A fresh array of nulls replaces the empty strings, so
									// getView hides any slot the reply does not fill.
									lista.get(index).imgStr = new String[10];		
									// The i <= 6 test caps this at seven, matching the seven head
									// views. With ten entries in mList, only entries 0–6 are read.
									for (int i = 0; i< mList.size() && i <= 6 ; i++) {
										if (mList.get(i).get("o2o_user_photo") != null) {
									String str = mList.get(i).get("o2o_user_photo").toString();
									lista.get(index).imgStr[i] = str;	
									lista.get(index).sum ++;
									
										}		
										
									} 
									notifyDataSetChanged();
								} else {
									// A reply that is not ok shows the server's error and leaves
									// the slot unchanged. A JSON error from to_list is only
									// printed.
									PromptManager.showReturnError(pack);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, belongevent);
		}
	}	
	
	
	class ViewHolder{
		private LinearLayout mHistoricalLay;
		private Button mShowPhotoBtn;
		TextView mEventAddressTv,mEventDateTV,mEventMoneyTv,mEvent_most,
		mEventRemarkTv,mO2oUserPhone,mPeopleCountTv,mDisTv,event_state ; 
		ImageView mO2oUserPhoto;
		/**
		 * The array is sized ten, but only indexes 0–6 are looked up and used.
		 */
		ImageView []mHeadImg = new ImageView[10];
		TextView mCircleTitleTv;
		private ImageView mVipImg;
		ImageView mShareImg;
	}
	
	
	/**
	 * Keeps the row position given at bind time, so a click opens the record behind that row.
	 */
	class btClick implements View.OnClickListener{
		private int position;
		public btClick(int pos){
			position = pos;
		}
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			int index = position;
			// holder is the adapter's last-bound holder, not necessarily this row's. The test
			// still passes for any row, because every row's button has the same show_photo_btn id.
			if (vid == holder.mShowPhotoBtn.getId() ) {	
				Intent it = new Intent(context,PublishedActivity.class);
				// Passes the record's even_id under "key" and starts the page for a result with
				// request code 1. context must be a RecordInviteActivity, or the cast fails.
				it.putExtra("key", lists.get(index).get("even_id").toString());
				((RecordInviteActivity) context).startActivityForResult(it,1);
			} 			
		}			
	}
	
	/**
	 * Stores one record's avatars: imgStr holds up to ten photo paths, and sum counts the paths
	 * set by the last reply. The type flag is only set from the constructor.
	 */
	class CircleItem {
		
		int sum = 0;  // 已取得的头像数
		String[] imgStr = new String[10];
		
	    public static final int TYPE_NOCHECKED = 0;
	    public static final int TYPE_CHECKED = 1;
	    
	    boolean type = false;
	    
	    public CircleItem(boolean type) {
	        this.type = type;
	        for(int j = 0 ; j < 10;j++) {
	        	imgStr[j] = "";
	        }
	    }
	}
}
