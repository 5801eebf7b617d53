/*
 * Fills a grid of service tiles. Positions other than 7 show the service's picture and title from
 * its map. Position 7 is a fixed "more" tile with its own drawable and label. A tile click sends a
 * user with an empty id to login, position 7 to the full service list, and other positions to one
 * of two order pages chosen by the is2 entry, passing the title and id.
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
import android.widget.TextView;

import com.TelriLia.UI.LoginActivity;
import com.TelriLia.UI.MoreServiceActivity;
import com.TelriLia.UI.PlaceAnOrderActivity;
import com.TelriLia.UI.PlaceAnOrderActivity2;
import com.example.o2ohelp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

public class ServiceTop8Adapter extends BaseAdapter {
	private List<Map<String, Object>> lists;
	private Context context;
	private ViewHolder holder;
	private ImageLoader loader;
	private LayoutInflater inflater;

	
	private DisplayImageOptions options;
	
	public ServiceTop8Adapter (Context _Context,
			ImageLoader loader) {
		super();
		this.context = _Context;
		this.loader = loader;
	}
	
	/**
	 * Stores the caller's list. getCount uses its full size, so position 7 is reached only when
	 * there are at least eight entries, and that entry's data is not read.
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
		if(convertView != null){			
			holder = (ViewHolder) convertView.getTag();
		}else {			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_more_service,
					null);		
			holder = new ViewHolder();
			holder.mPicImg = (ImageView) convertView
					.findViewById(R.id.pic_img);
			holder.mTitleTv = (TextView) convertView
					.findViewById(R.id.title_tv);
			holder.mMoreLay = (LinearLayout) convertView
					.findViewById(R.id.more_lay_1);
			convertView.setTag(holder);
		}	
		
		// Position 7 is tested before the map is read, so its map needs no pic or title entry.
		if (index == 7) { //显示更多
			holder.mTitleTv.setText("更多任务");
			// A reused view may still show, or still be loading, a service's picture above it.
			loader.cancelDisplayTask(holder.mPicImg);
			holder.mPicImg.setImageDrawable(null);
			holder.mPicImg.setBackgroundResource(R.drawable.homepage_ic_8);
		} else {
			// The options are built on every bind. A missing or failed picture falls back to
			// homepage_ic_2, and corners are rounded with radius 100.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.homepage_ic_2) //加载图片时的图片
			.showImageForEmptyUri(R.drawable.homepage_ic_2) //没有图片资源时的默认图片
			.showImageOnFail(R.drawable.homepage_ic_2) //加载失败时的图片
			.cacheInMemory(true) //启用内存缓存
			.cacheOnDisk(true) //启用外存缓存
			.considerExifParams(true) //启用EXIF和JPEG图像格式
			.displayer(new RoundedBitmapDisplayer(100)) //设置用户加载图片task(这里是圆角图片显示)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			// pic holds a server-relative path, which is appended to Global.NetwrokAddressIP.
			loader.displayImage(Global.NetwrokAddressIP
					+ lists.get(index).get("pic").toString(), holder.mPicImg, options);
			holder.mTitleTv.setText(lists.get(index).get("title").toString()); 
		}
		

		// The listener captures index and is set on every bind, so a recycled tile acts on its new
		// position.
		holder.mMoreLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The user id is read at click time, so logging in later changes what the same
				// tile does.
				if ("".equals(Global.GetUserId(context))) {
					Intent it = new Intent(context,LoginActivity.class);
					context.startActivity(it);	
				} else {
					if (index == 7){
						Intent it = new Intent(context,
								MoreServiceActivity.class);
						context.startActivity(it);
					} else if (!"0".equals(lists.get(index).get("is2").toString())){  // 按 is2 字段选择下单页面
						Intent it = new Intent(context,
								PlaceAnOrderActivity2.class);	
						Bundle bundle = new Bundle();  // 传递数据
						bundle.putString("title", lists.get(index).get("title").toString());
						bundle.putString("id", lists.get(index).get("id").toString());
						it.putExtras(bundle);
						context.startActivity(it);
					} else {
						Intent it = new Intent(context,
								PlaceAnOrderActivity.class);	
						Bundle bundle = new Bundle();  // 传递数据
						bundle.putString("title", lists.get(index).get("title").toString());
						bundle.putString("id", lists.get(index).get("id").toString());
						it.putExtras(bundle);
						context.startActivity(it);						
					}					
				}
			}
			
		});

		return convertView;
	}

	class ViewHolder{
		private LinearLayout mMoreLay;
		private ImageView mPicImg;
		private TextView mTitleTv;
	}

}
