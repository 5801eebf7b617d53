/*
 * Inflates one item_set_tilted row per list entry without filling any view, so each row shows the
 * layout unchanged. bindData must be called before the adapter is attached, since getCount reads
 * the list size.
 */
package com.TelriLia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.example.o2ohelp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class SetTiltedAdapter extends BaseAdapter {
	private List<Map<String, Object>> lists;
	private Context context;
	private ViewHolder holder;
	private ImageLoader loader;
	private LayoutInflater inflater;
	
	private DisplayImageOptions options;
	
	public SetTiltedAdapter (Context _Context,
			ImageLoader loader) {
		super();
		this.context = _Context;
		this.loader = loader;
	}
	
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
		// A recycled row keeps its tag holder. The holder has no views looked up, so nothing here
		// changes by position.
		if(convertView != null){			
			holder = (ViewHolder) convertView.getTag();
		}else {			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_set_tilted,
					null);		
			holder = new ViewHolder();
			convertView.setTag(holder);
		}	

		return convertView;
	}

	class ViewHolder{
		private LinearLayout mHistoricalLay;
		
	}
}
