/*
 * Shows a user's complaint history as list rows and lets the user withdraw a complaint that has no
 * reply yet. Each row map carries the complaint text and a "listchild" JSONArray of replies. A
 * non-empty array marks the complaint as handled and shows the first reply's remark, while an
 * empty one shows an in-progress status and the cancel button. Confirming the cancel asks the
 * server to delete the complaint by its msgid; on success the row is removed from the bound list
 * and the list redraws.
 */
package com.TelriLia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.JsonTools;
import com.TelriLia.util.PromptManager;
import com.example.o2ohelp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**投诉历史*/
public class HistoryComplainAdapter extends BaseAdapter{


	private DisplayImageOptions options;
	private ImageLoader loader;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Set by bindData and read directly by getCount and getView, so it must be bound before the
	 * adapter is used.
	 */
	private List<Map<String,Object>> lists;
	private ViewHolder holder;
	
	public HistoryComplainAdapter(Context context,ImageLoader loader) {
		this.context = context;
		this.loader = loader;
	}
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
		private TextView mContentTv;
		private TextView mRemarkTv;
		private TextView mStatusTv;
		private Button button1;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position;
		if (null != convertView) {
				holder = (ViewHolder) convertView.getTag();
		} else {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_history_complain, null);
			holder = new ViewHolder();
			holder.mStatusTv =(TextView) convertView.findViewById(R.id.status_tv);
			holder.button1 =(Button) convertView.findViewById(R.id.button1);
			holder.mContentTv =(TextView) convertView.findViewById(R.id.content_tv);
			holder.mRemarkTv =(TextView) convertView.findViewById(R.id.remark_tv);
			convertView.setTag(holder);
		}
		// The listener is reattached on every bind so that it captures this row's index.
		// Cancelling first asks for confirmation, and only a positive answer sends the msgid.
		holder.button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PromptManager.yesorNo(context, "确定要取消吗？", "取消投诉", new PromptManager.IpositiveDo() {
					
					@Override
					public void doOnPositive() {
						MsgDelMyPost(index,lists.get(index).get("msgid").toString());
					}
				});
				
			}
		});
		holder.mContentTv.setText(lists.get(index).get("content").toString());
		
		 // listchild must be present and be a JSONArray, since a null value makes the length call
		 // throw.
		 Object ob =lists.get( index).get("listchild");
		 JSONArray array = (JSONArray)ob;
		 int size = array.length();
		 if(size>0)
		 {
			 Map<String,Object> Map1 = null;
			try {
				Map1 = JsonTools.getMapForJson( (JSONObject)array.get(0));
			} catch (JSONException e) {
				// If parsing fails, the row is returned without updating its remark, status or
				// button.
				return convertView;
			}
			
			 holder.mRemarkTv.setText(Map1.get("remark").toString());
			 holder.mStatusTv.setText("已处理");
			 holder.button1.setVisibility(View.GONE);
		 }
		 else
		 {
			 // The remark is cleared here so a recycled row does not show an earlier complaint's
			 // reply.
			 holder.mRemarkTv.setText("");
			 holder.mStatusTv.setText("处理中...");
			 holder.button1.setVisibility(View.VISIBLE);
		 }

		return convertView;
	}
	
	
	//取消投诉
		private void MsgDelMyPost(final int index,String key){
			// Without a network connection, only a toast is shown and nothing is sent.
			if (!CommonUtil.isNetworkConnected(context)) {
				PromptManager.showToastNetError(context);
			}
			else
			{
				PromptManager.showSystemProgressDialog(context);
				HttpEngine.getInstance().F_del_tousu(new ICommonCallback() {
					
					@Override
					public void onGetDataByServer(Object object) {
						Packet pack = (Packet) object;
						if(pack.isIsok()){
							// Removes by the index captured when the row was bound;
							// notifyDataSetChanged rebinds the remaining rows so their listeners
							// pick up the shifted positions.
							lists.remove(index);
							notifyDataSetChanged();
							
						}else{
							PromptManager.showCheckError("错误");
						}
					}
				}, key);
			}
		}
	
	
	
	
}
