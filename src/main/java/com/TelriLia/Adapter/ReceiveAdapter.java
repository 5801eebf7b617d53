/*
 * Shows task rows with the poster's name, title, requirement, price, date, distance, address,
 * avatar and badge, and lets the user accept a task or open a route. The accept button calls
 * ApplyUserAuPost, which asks the server for the user's auth status. Only status "2" goes on to
 * TaskGetPost; on success that method refreshes orders through Global.updateOdrerT1 and switches
 * MainActivity to item 1. The address area opens PathActivity, with the start point taken from the
 * row and the end point parsed from the row's "extrstr" JSON. Because TaskGetPost casts the
 * context, the adapter must be built with a MainActivity.
 */
package com.TelriLia.Adapter;

import Domain.Global;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.UI.ApplyActivity;
import com.TelriLia.UI.MainActivity;
import com.TelriLia.UI.PathActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.JsonTools;
import com.TelriLia.util.PromptManager;
import com.example.o2ohelp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveAdapter extends BaseAdapter {
	private ProgressDialog m_ProgressDialog = null; // 进度
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> lists;
	private ImageLoader loader;
	private ViewHolder holder;
	private DisplayImageOptions options;

	public ReceiveAdapter(Context _Context, ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;
	}

	/**
	 * The given list is kept as is and read directly on each getView.
	 */
	public void bindData(List<Map<String, Object>> lists) {
		this.lists = lists;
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

		final int index = position;

		// A recycled row reuses the ViewHolder stored in its tag; a new row is inflated and its
		// views are looked up once.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_receive, null);
			holder = new ViewHolder();
			holder.mUserNilTv = (TextView) convertView
					.findViewById(R.id.user_nil_tv);
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.mTaskNeedTv = (TextView) convertView
					.findViewById(R.id.task_need_tv);
			holder.mTaskAddressTv = (TextView) convertView
					.findViewById(R.id.task_address_tv);
			holder.mTaskBtn = (Button) convertView.findViewById(R.id.task_btn);
			holder.mTaskMoneyTv = (TextView) convertView
					.findViewById(R.id.task_money_tv);
			holder.mTaskDateDayTv = (TextView) convertView
					.findViewById(R.id.task_date_day_tv);
			holder.mO2oUserPhoto = (ImageView) convertView
					.findViewById(R.id.o2o_user_photo_img);
			holder.mDisTv = (TextView) convertView.findViewById(R.id.dis_tv);
			holder.mReceive_rlay_3 = (RelativeLayout) convertView
					.findViewById(R.id.receive_rlay_3);
			holder.mStartAddress = (TextView) convertView
					.findViewById(R.id.start_address);

			holder.mEndAddressLay = (LinearLayout) convertView
					.findViewById(R.id.end_address_lay);
			 holder.mStartAddressLay=(LinearLayout) convertView
			 .findViewById(R.id.start_address_lay);
			holder.mAddressTitleTv = (TextView) convertView
					.findViewById(R.id.address_title_tv);

			holder.mVipImg = (ImageView) convertView
					.findViewById(R.id.vip_img);
			
			convertView.setTag(holder);
		}

		// The badge shows when Global.GetListIntString gives 2 or more for "o2o_isAu".
		if(Global.GetListIntString(lists.get(index).get("o2o_isAu"))>=2){
			holder.mVipImg.setVisibility(View.VISIBLE);
		}
		else {
			holder.mVipImg.setVisibility(View.GONE);
		}
		
		Object otemp=lists.get(index).get("o2o_user_nil");
		// The phone number stands in for the name when A_adapter.isnull reports the nickname
		// value.
		if(A_adapter.isnull(otemp)){
			holder.mUserNilTv.setText(lists.get(index).get("o2o_user_phone").toString());
		}else{
			holder.mUserNilTv.setText(otemp.toString());
		}
		
		
		
		// Each field below is read with toString, so a row needs non-null "title", "task_need",
		// "task_money", "task_date_day", "task_address" and "dis".
		holder.mTitleTv.setText("服务项目：" +  lists.get(index).get("title").toString());
		// Line breaks are stripped so the requirement reads as one run of text.
		holder.mTaskNeedTv.setText(lists.get(index).get("task_need").toString()
						.replace("\n", ""));
		holder.mTaskBtn = (Button) convertView.findViewById(R.id.task_btn);
		// Raises the button in its parent's drawing order, so it sits above its sibling views.
		holder.mTaskBtn.bringToFront();
		holder.mTaskMoneyTv.setText("¥" +  lists.get(index).get("task_money").toString());

		holder.mTaskDateDayTv.setText(lists.get(index).get("task_date_day").toString());

		// A non-empty "extrstr" selects the two-address layout. It holds JSON whose "extra" field
		// is itself a JSON string, which is why it is parsed twice, e.g.
		// {"extra":"{\"address\":\"A\",\"latitude\":1.5,\"longitude\":2.5}"}.
		if (!"".equals(lists.get(index).get("extrstr"))
				&& lists.get(index).get("extrstr") != null) {
			Object extrstr = lists.get(index).get("extrstr");
			try {
				
		// Visibility is set before parsing, so the layouts stay visible even if the JSON fails to
		// parse.
		holder.mStartAddressLay.setVisibility(View.VISIBLE);
		holder.mEndAddressLay.setVisibility(View.VISIBLE);
		holder.mReceive_rlay_3.setVisibility(View.VISIBLE);

				JSONObject outer = new JSONObject(extrstr.toString());
				String extraJson = outer.getString("extra");
				JSONObject jsonObject = new JSONObject(extraJson);
				// The "address" from extra goes under the start label, and the row's
				// "task_address" goes in mStartAddress.
				holder.mAddressTitleTv.setText("起始地址：");
				holder.mTaskAddressTv.setText(jsonObject.getString("address"));

				holder.mStartAddress.setText(lists.get(index)
						.get("task_address").toString());

			} catch (JSONException e) {
				// On a parse error the stack trace is printed and the row is still returned.
				e.printStackTrace();
			}

		} else {
			// With no extra data, the end-address block is hidden and the single "task_address" is
			// shown under the specific-address label.
			holder.mEndAddressLay.setVisibility(View.GONE);
			holder.mAddressTitleTv.setText("具体地址：");
			holder.mStartAddress.setText(lists.get(index)
					.get("task_address").toString());
		}

		
		// The distance string is parsed as a float and truncated, e.g. "1234.9" becomes 1234, then
		// Global.GetDisStr formats it.
		int dis = (int) Float.parseFloat(lists.get(index).get("dis")
				.toString());
		holder.mDisTv.setText(Global.GetDisStr(dis));
		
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
				.displayer(new RoundedBitmapDisplayer(100))
				.build();// 构建完成

		// With no photo, only the base address is passed, and the me_head drawable is shown for
		// empty or failed loads.
		if (lists.get(index).get("o2o_user_photo") != null) {
			loader.displayImage(String.valueOf(Global.NetwrokAddressIP)
					+ lists.get(index).get("o2o_user_photo")
							.toString(), holder.mO2oUserPhoto, options);
		} else {
			loader.displayImage(String.valueOf(Global.NetwrokAddressIP), holder.mO2oUserPhoto,
					options);
		}

		// Rebound on every bind, so a recycled button acts on this row's "task_id".
		holder.mTaskBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ApplyUserAuPost(lists.get(index).get("task_id").toString());
			}
		});

		holder.mReceive_rlay_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			// The end point stays 0.0, 0.0 when "extrstr" is absent or its JSON fails to parse.
			double endLatitude = 0.0;
			double endLongitude = 0.0;

			if (!"".equals(lists.get(index).get("extrstr"))
					&& lists.get(index).get("extrstr") != null) {
				try {
					JSONObject outer = new JSONObject(lists.get(index)
							.get("extrstr").toString());
					String extraJson = outer.getString("extra");
					JSONObject jsonObject = new JSONObject(extraJson);
					endLatitude = jsonObject.getDouble("latitude");
					endLongitude = jsonObject.getDouble("longitude");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// 路径：Path
			Intent it = new Intent(context, PathActivity.class);
			// The start point comes from the row's "latitude" and "longitude" strings; a missing
			// or non-numeric value throws here.
			it.putExtra("stLatitude", Double.parseDouble(lists.get(index)
					.get("latitude").toString()));
			it.putExtra("stLongitude", Double.parseDouble(lists.get(index)
					.get("longitude").toString()));
			it.putExtra("endLatitude", endLatitude);
			it.putExtra("endLongitude", endLongitude);
			context.startActivity(it);
			}
		});
		
		
		return convertView;
	}

	private void TaskGetPost(String Key) {
		// Accepts task Key through F_set_getone after a network check. On isok it shows a message,
		// refreshes orders with Global.updateOdrerT1 and casts context to MainActivity to switch
		// to item 1; otherwise it shows "错误".
		if (!CommonUtil.isNetworkConnected(context)) {
			PromptManager.showToastNetError(context);
		} else {
			PromptManager.showSystemProgressDialog(context);

			HttpEngine.getInstance().F_set_getone(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object) {

					Packet pack = (Packet) object;
					if (pack.isIsok()) {

						PromptManager.showCheckError("接取任务成功!");
						Global.updateOdrerT1(context);
						// 转到执行
						((MainActivity) context).setChioceItem(1);

					} else {
						PromptManager.showCheckError("错误");
					}

				}
			}, Key);
		}
	}

	// 查询用户认证状态，通过后接单
	private void ApplyUserAuPost(String Key) {
		// Without a network only a toast appears. Otherwise F_user_au fetches the user's auth
		// status, and the callback decides whether TaskGetPost runs for task Key.
		if (!CommonUtil.isNetworkConnected(context)) {
			PromptManager.showToastNetError(context);
		} else {
			PromptManager.showSystemProgressDialog(context);

			HttpEngine.getInstance().F_user_au(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object) {
					try {
						Packet pack = (Packet) object;
						if (pack.isIsok()) {
							JSONObject ob = pack.to_json();

							// The status string decides the branch: null or "0" opens
							// ApplyActivity; "1" means under review; "2" accepts the task; "-1"
							// shows the server's "reason" and opens ApplyActivity; "-2", "-3" and
							// "-4" only show a message. Any other value does nothing.
							String o2o_isAu = JsonTools.toString(ob, "o2o_isAu");
							if (o2o_isAu == null || "0".equals(o2o_isAu)) {
								PromptManager.showCheckError("您还没有申请认证，要申请认证后才能接单哟！");
								// 转到认证页面
								Intent intent = new Intent(context,
										ApplyActivity.class);
								context.startActivity(intent);
							} else if ("1".equals(o2o_isAu)) {
								PromptManager
										.showCheckError("正在审查中，要通过后才能接单哟！");
							} else if ("2".equals(o2o_isAu)) {
								TaskGetPost(Key);
							} else if ("-1".equals(o2o_isAu)) {

								String reason = JsonTools.toString(ob,
										"reason");
								PromptManager
										.showCheckError("对不起！您的申查未能通过，请重新申请！原因："
												+ reason);
								// 转到认证页面
								Intent intent = new Intent(context,
										ApplyActivity.class);
								context.startActivity(intent);
							} else if ("-2".equals(o2o_isAu)) {
								PromptManager
										.showCheckError("对不起！由于您没有交纳手续费，请交纳后再来接单！");
							} else if ("-3".equals(o2o_isAu)) {
								PromptManager
										.showCheckError("对不起！由于您有任务出现投诉，请联系客户解决后再来接单！");
							} else if ("-4".equals(o2o_isAu)) {
								PromptManager
										.showCheckError("对不起！您有帐号出现问题暂时不能接单，请联系客户解决后再来接单！");
							}

						} else {
							PromptManager.showCheckError("错误");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Caches a row's child views, including the address layouts that getView shows or hides
	 * depending on "extrstr".
	 */
	class ViewHolder {
		private TextView mUserNilTv;
		private TextView mTitleTv;
		private TextView mTaskNeedTv;
		private TextView mTaskAddressTv;
		private Button mTaskBtn;
		private TextView mTaskMoneyTv;
		private TextView mTaskDateDayTv;
		private ImageView mO2oUserPhoto;
		private TextView mDisTv;
		private RelativeLayout mReceive_rlay_3;
		private android.widget.TextView mStartAddress;
		private android.widget.LinearLayout mEndAddressLay;
		private TextView mAddressTitleTv;
		private ImageView mVipImg;
		 private LinearLayout mStartAddressLay;
	}

	private class extra {
		public String address;
		public String latitude;
		public String longitude;
	}
}
