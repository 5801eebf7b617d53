/*
 * Binds a list of past orders, each a map from string keys to values, to the rows of a list and
 * connects each row's buttons to other screens. bindData stores the list. getView then reads it by
 * position to fill a reused row through its ViewHolder. For each row it chooses one or two
 * addresses, takes a status text from Getstate, and decides whether the evaluate button shows.
 * Tapping the row opens the order's progress screen, the evaluate button opens evaluation, and the
 * reorder button opens one of two order screens depending on is2.
 */
package com.TelriLia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.UI.EvalateActivity;
import com.TelriLia.UI.HistoryOrderProgressActivity;
import com.TelriLia.UI.PlaceAnOrderActivity;
import com.TelriLia.UI.PlaceAnOrderActivity2;
import com.TelriLia.UI.RefundmentAcitivty;
import com.example.o2ohelp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**历史订单*/
public class HistoricalOrderAdapter extends BaseAdapter{


	private DisplayImageOptions options;
	private ImageLoader loader;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Set only by bindData and read directly by getCount and getView, so bindData must run before
	 * the adapter is used or getCount dereferences null.
	 */
	private List<Map<String,Object>> lists;
	/**
	 * Shared across getView calls and left pointing at whichever row was bound last; each getView
	 * reassigns it before use.
	 */
	private ViewHolder holder;
	
	
	public HistoricalOrderAdapter(Context _Context,ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;
	}
	/**
	 * Keeps the caller's list reference, so later changes to that list appear after the next
	 * redraw.
	 */
	public void bindData(List<Map<String,Object>> list){
		this.lists = list;
		
	}

	@Override
	public int getCount() {
		return this.lists.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder{
		private LinearLayout mHistoricalLay;
		private TextView mTaskBelongTv;
		private TextView mTaskShowidTv;
		private TextView mTaskAddressTv;
		private TextView mTaskMoneyTv;
		private TextView mStateTv;
		private TextView mEvalateImg;//评论
		private TextView mAnewOrderImg;//再次下单
		private TextView mRefundmentTv;//申请退款
		
		private LinearLayout task_add2;						//添加第二个地址
		private TextView txt_beginaddress;					//起始地址
		private TextView task_add2_textview;						//第二个地址地址
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Captured as final so the click listeners created below read the row this view was bound
		// to in this call.
		final	int index = position;
		
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// run only when a new row is inflated.
		if(null!=convertView){
			holder = (ViewHolder)convertView.getTag();
		}else{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_historical_order, null);
			holder = new ViewHolder();
			holder.mHistoricalLay =(LinearLayout)convertView.findViewById(R.id.historical_lay);
			// The row-click listener set here is replaced by the one set later in the same call,
			// and that happens on every bind.
			holder.mHistoricalLay.setOnClickListener(new btClick(position));
			
			holder.mTaskBelongTv = (TextView)convertView.findViewById(R.id.task_belong_tv);
			holder.mTaskShowidTv = (TextView)convertView.findViewById(R.id.task_showid_tv);
			holder.mTaskAddressTv = (TextView)convertView.findViewById(R.id.task_address_tv);
			holder.mTaskMoneyTv = (TextView)convertView.findViewById(R.id.task_money_tv);
			holder.mStateTv =(TextView) convertView.findViewById(R.id.state_tv1);
			
			holder.mEvalateImg =(TextView) convertView.findViewById(R.id.evalate_img);
			holder.mAnewOrderImg =(TextView) convertView.findViewById(R.id.anew_order_img);
			
			holder.task_add2 = (LinearLayout)convertView.findViewById(R.id.task_add2);
			holder.txt_beginaddress = (TextView)convertView.findViewById(R.id.txt_beginaddress);
			holder.task_add2_textview = (TextView)convertView.findViewById(R.id.task_add2_textview);
		
			convertView.setTag(holder);
		}
		
		
		
		// is2 must be an integer string, and a value above zero means the order has a second
		// address, parsed out of extrstr. For example, is2 "2" shows the second-address row and
		// labels the first as the start address, while "0" hides it and labels it as the service
		// address.
		int is2 = Integer.parseInt((lists.get(index).get("is2").toString()));
		boolean is2address = false;
		String add2 = "";
		if(is2>0){
			is2address = true;
			add2 = A_adapter.getAdd(lists.get(index).get("extrstr").toString());
		}
		
		// Both branches set visibility and label, so a reused row never keeps the previous order's
		// second address.
		if(is2address == true){
			holder.task_add2.setVisibility(View.VISIBLE);
			holder.task_add2_textview.setText(add2);
			holder.txt_beginaddress.setText("起始地址：");
		}else{
			holder.task_add2.setVisibility(View.GONE);
			holder.txt_beginaddress.setText("服务地址：");
		}
		
		// Each key read here must be present, since toString on a missing value throws.
		holder.mTaskShowidTv.setText(""+lists.get(index).get("task_showid").toString());
		
		holder.mTaskAddressTv.setText(""+lists.get(index).get("task_address").toString());
		
		holder.mTaskMoneyTv.setText(lists.get(index).get("task_money").toString());
		
		
		String state = Getstate(lists.get(index).get("state").toString(),lists.get(index).get("ispayed").toString(),lists.get(index).get("is_say").toString());
		
		holder.mStateTv.setText(state);
		holder.mTaskBelongTv.setText(""+lists.get(index).get("title").toString());
		
		holder.mHistoricalLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,HistoryOrderProgressActivity.class);
				intent.putExtra("key", lists.get(index).get("task_id").toString());
	            context.startActivity(intent);
				
			}
		});
		
		// The evaluate button is hidden for cancelled orders (state "-1"); otherwise it shows only
		// while is_say is "0".
		if(lists.get(index).get("state").toString().equals("-1")){
			//已取消
			
			holder.mEvalateImg.setVisibility(View.GONE);
			
		}else{
			if(lists.get(index).get("is_say").toString().equals("0")){
				holder.mEvalateImg.setVisibility(View.VISIBLE);
			}else{
				holder.mEvalateImg.setVisibility(View.GONE);
			}
		}
		
		
		
		holder.mEvalateImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, EvalateActivity.class);
				intent.putExtra("key",lists.get(index).get("task_id").toString()); 
				context.startActivity(intent);
			}
		});
		
		
		holder.mAnewOrderImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it;
				// This compares against the string "0" rather than using the numeric test above,
				// so is2 "-1" shows no second address but opens PlaceAnOrderActivity2 here. The
				// new order receives the old title, and task_belong under the key "id".
				if(!"0".equals(lists.get(index).get("is2").toString())){
					it = new Intent(context, PlaceAnOrderActivity2.class);
				}else{
					it = new Intent(context, PlaceAnOrderActivity.class);
				}

				Bundle bundle = new Bundle();
				bundle.putString("title",lists.get(index).get("title").toString());
				bundle.putString("id",lists.get(index).get("task_belong").toString());
				it.putExtras(bundle);
				context.startActivity(it);
			}
		});
		
		
		if(holder.mRefundmentTv!=null){
			holder.mRefundmentTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent it = new Intent(context,RefundmentAcitivty.class);
					context.startActivity(it);
					
				}
			});
		}
		
		return convertView;
	}
	
	 /**
	  * Checks in fixed priority: is_say "1" first, then paid, then the task state. For example,
	  * state "4" with ispayed "1" and is_say "0" returns the paid text rather than the finished
	  * text. An unknown state such as "7" falls through to the final waiting text.
	  */
	 private static String  Getstate(String state,String pay,String is_say)
	 {
		 if(is_say.equals("1")) return "已评论";
		 else if("1".equals(pay))
                 return "已支付";
             else if ("-1".equals(state))
                 return "任务已取消";
             else if ("0".equals(state))
                return "等待接任务";
             else if ("1".equals(state))
                return "任务已接受";
             else if ("2".equals(state))
                return "已出发";
             else if ("3".equals(state))
                 return "差一步";
             else if ("4".equals(state))
                 return "完成";
             else
                 return "正等待接任务";
         
	 }
	/**
	 * Holds the position it was created for; onClick compares the view id with the shared holder's
	 * layout id but takes no action in either case.
	 */
	class btClick implements View.OnClickListener{
		private int position = 0;
		public btClick(int pos){
			this.position = pos;
		}
		@Override
		public void onClick(View v) {
			
			int viewid = v.getId();
			int pos = position;
			if (viewid == holder.mHistoricalLay.getId()) {
			}
		}
		
	}
}
