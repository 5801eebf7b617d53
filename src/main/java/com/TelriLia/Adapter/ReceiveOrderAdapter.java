/*
 * Fills each row of a received-order list from one map per order. getView reuses a tagged row
 * holder and writes the order's id, title, money and address. It switches between a one-address
 * and a two-address layout by the extrstr entry, and turns the numeric state into a status label.
 * bindData must be called with the list before the adapter is attached, because getCount and
 * getView read that list directly.
 */
package com.TelriLia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.o2ohelp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class ReceiveOrderAdapter extends BaseAdapter {
	private List<Map<String, Object>> lists;
	private Context context;
	private ViewHolder holder;
	private ImageLoader loader;
	private LayoutInflater inflater;

	
	private DisplayImageOptions options;
	
	public ReceiveOrderAdapter (Context _Context,
			ImageLoader loader) {
		super();
		this.context = _Context;
		this.loader = loader;
	}
	
	/**
	 * The adapter reads the caller's list object itself, so a caller that changes the list must
	 * refresh the view to show the change.
	 */
	public void bindData(List<Map<String, Object>> list) {
		this.lists = list;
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
		// A recycled row already carries its holder as its tag. Only a new row is inflated and has
		// its views looked up, once.
		if(convertView != null){			
			holder = (ViewHolder) convertView.getTag();
		}else {			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_receive_order,
					null);		
			holder = new ViewHolder();
			holder.mTaskBelong = (TextView) convertView
					.findViewById(R.id.task_belong_tv);
			holder.mTaskShowidTv = (TextView) convertView.findViewById(R.id.task_showid_tv);
			holder.mTaskMoneyTv = (TextView) convertView.findViewById(R.id.task_money_tv);
			holder.mStateTv = (TextView) convertView.findViewById(R.id.state_tv);
			holder.mTaskAddressTv = (TextView) convertView.findViewById(R.id.task_address_tv);
			holder.task_add2 = (LinearLayout) convertView.findViewById(R.id.task_add2);
			holder.txt_beginaddress =  (TextView) convertView.findViewById(R.id.txt_beginaddress);
			holder.task_add2_textview =  (TextView) convertView.findViewById(R.id.task_add2_textview);
			convertView.setTag(holder);
		}	
		// Every map must hold extrstr, task_showid, money_real, task_address, title, state and
		// ispayed, since each is read with toString. A non-empty extrstr means a second address:
		// the row shows it and relabels the first address as the start address. An empty extrstr
		// hides that block and labels the address as the service address.
		String extr = lists.get(index).get("extrstr").toString();
		int is2 = 0;
		if (extr.length() != 0) {
			is2 = 1;
		}
		boolean is2address = false;
		String add2 = "";
		if (is2 > 0) {
			is2address = true;
			add2 = A_adapter.getAdd(lists.get(index).get("extrstr").toString());
		}
		
		if (is2address == true) {
			holder.task_add2.setVisibility(View.VISIBLE);
			holder.task_add2_textview.setText(add2);
			holder.txt_beginaddress.setText("起始地址：");
		} else {
			holder.task_add2.setVisibility(View.GONE);
			holder.txt_beginaddress.setText("服务地址：");
		}
		
		
		holder.mTaskShowidTv.setText("" + lists.get(index).get("task_showid").toString());
		holder.mTaskMoneyTv.setText(lists.get(index).get("money_real").toString());	
		holder.mTaskAddressTv.setText(lists.get(index).get("task_address").toString());	
		holder.mTaskBelong.setText("" + lists.get(index).get("title").toString());
		
		// state must be an integer string, or parseInt throws. The ifs run in order and the
		// ispayed check comes last, so ispayed "1" overrides any state label. For example, state 2
		// with ispayed "1" shows the paid text, not the departed text.
		int state = Integer.parseInt(lists.get(index).get("state").toString());
		// state：-1 已取消，0 无提示，1 已接受，2 已出发，3 差一步，4 完成；ispayed 为 1 时显示用户已付款
		if (state == 0) {
			holder.mStateTv.setText("");
		}
		if (state == -1) {
			holder.mStateTv.setText("任务已取消");
		}
		if (state == 1) {
			holder.mStateTv.setText("任务已接受");
		}
		if (state == 2) {
			holder.mStateTv.setText("已出发");
		}
		if (state == 3) {
			holder.mStateTv.setText("差一步");
		}
		if (state == 4) {
			holder.mStateTv.setText("完成");
		}
		if ("1".equals(lists.get(index).get("ispayed").toString())) {
			holder.mStateTv.setText("用户已付款");
		}
		
		
		return convertView;
	}

	class ViewHolder{
		private TextView mTaskBelong,mTaskMoneyTv,mTaskShowidTv,mStateTv,mTaskAddressTv,
				txt_beginaddress,task_add2_textview;
		private LinearLayout task_add2;
		private TextView mAffirmCashPay,mSum;
	}


}
