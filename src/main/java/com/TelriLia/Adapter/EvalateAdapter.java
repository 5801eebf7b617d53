/*
 * Shows evaluation tags as toggleable chips: bindData stores the tag maps and builds a parallel
 * list of ItemState flags, one per map and all starting unselected. getView paints a row red with
 * a check mark when its flag is set and grey otherwise. A click flips that flag and calls
 * notifyDataSetChanged so every row repaints. Callers read the public list field to find the
 * selected tags, by the same index as the bound maps.
 */
package com.TelriLia.Adapter;

import Domain.Global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.o2ohelp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 评价复用类
 * 
 */
public class EvalateAdapter extends BaseAdapter 
{
    private Context context; 
    private List<Map<String, Object>> lists;
    /**
     * Selection flags kept at the same index as lists; each bindData replaces them, so rebinding
     * clears every selection.
     */
    public ArrayList<ItemState> list;
    private DisplayImageOptions options;// 图片显示的设置
    /** 下载图片imageLoader */
    private ImageLoader loader;
    private LayoutInflater inflater;
	private ViewHolder holder;
    public EvalateAdapter(Context _Context,ImageLoader loader)
    {
        this.context=_Context; 
        this.loader=loader;
    }


    public void bindData(List<Map<String, Object>> list)
    {
        this.lists=list;
        // Must follow the assignment above, because initDate sizes the flag list from lists.
        initDate();
    }  
   
    private void initDate() 
    {
        //初始化数据
    	list = new ArrayList<ItemState>();
        // Exactly one unselected flag per bound map; an empty map list gives an empty flag list.
        for(int i=0;i<lists.size();i++) 
        {
            ItemState checkedItem = new ItemState(false);
            list.add(checkedItem);
        }
    }
    @Override
    public int getCount()
    {
          return lists.size();
    }

    @Override
    public Map<String, Object> getItem(int position)
    {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) 
    {
        return position;
    }
    
    @SuppressLint("NewApi") 
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
        // 实例化ViewHolder锁定item布局
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_evalate, null);
			holder = new ViewHolder();
			holder.mTvType = (TextView) convertView.findViewById(R.id.tag_tv);
			holder.CheckImg=(ImageView) convertView.findViewById(R.id.check_img);
			holder.ServiceTypeLay=(LinearLayout) convertView.findViewById(R.id.service_type_lay);
			convertView.setTag(holder);
		}
		// The selected look comes from the flag, not from the recycled view, so a reused row
		// always shows its own position's state.
		if(list.get(position).type==true)
		{
			holder.mTvType.setTextColor(Global.Red_54);
			holder.CheckImg.setVisibility(View.VISIBLE);
			holder.ServiceTypeLay.setBackgroundResource(R.drawable.circular_bead_red);					
		}
		else
		{
			holder.mTvType.setTextColor(Global.Gray_7d);
			holder.CheckImg.setVisibility(View.GONE);
			holder.ServiceTypeLay.setBackgroundResource(R.drawable.circular_bead_grey);					
		}
		//每个item的监听
		final int index=position;
		holder.ServiceTypeLay.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				// Flips only this position's flag; notifyDataSetChanged then redraws the rows so
				// the new colour and check mark appear.
				if(list.get(index).type==true)
				{
					list.get(index).type=false;
				}
				else
				{
					list.get(index).type=true;
				}				
				notifyDataSetChanged();
			}
		});
		// "tagstitle" must be present in each map, because toString on a missing value throws.
		holder.mTvType.setText(lists.get(position).get("tagstitle").toString());
		
        return convertView;
    }
	/**
	 * Holds one tag's selection; "type" set to true means selected and is the only field getView
	 * and the click handler read.
	 */
	public class ItemState 
	{
        /**
        *没选中
        */
        public final static int TYPE_NOCHECKED = 0;
        /**
         * 选中
         */
        public final static int TYPE_CHECKED = 1;
        /**
        * 是否选中
        */
        public boolean type;
        public ItemState(boolean type) 
        {
            this.type = type;
        }
    }
	class ViewHolder
	{  
        /** 类型标签*/
        private TextView mTvType;
        private ImageView CheckImg;
        private LinearLayout ServiceTypeLay;		
	}


}
