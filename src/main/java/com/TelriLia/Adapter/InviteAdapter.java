/*
 * Shows a list of events posted by other users and lets the current user answer one. bindData
 * stores the event maps and builds a parallel list of ItemState flags, one per event, all false.
 * getView fills each reused row with the poster's name and photo, a relative creation time, fee,
 * shortened address, head counts, distance and a VIP badge, and labels the answer button from
 * isyue. The answer button sends the event id to the server and then marks that row's flag.
 * Tapping the row body opens a detail screen, with the event's fields passed as intent extras.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.UI.InviteDetailedActitvity;
import com.TelriLia.UI.MainActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.TelriLia.util.StringUtils;
import com.example.o2ohelp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**应约*/
public class InviteAdapter extends BaseAdapter{

	
	private DisplayImageOptions options;
	private ImageLoader loader;
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String,Object>> list1;
	/**
	 * Parallel to list1: entry i holds the flag for list1 entry i, and the list is rebuilt
	 * whenever bindData runs.
	 */
	private ArrayList<ItemState> list;
	private ViewHolder holder;
	
	public InviteAdapter(Context _Context,ImageLoader loader) {
		
		this.context = _Context;
		this.loader = loader;
	}
	
	public void bindData(List<Map<String,Object>> list){
		this.list1 = list;
		initDate();
	}
	
	/**
	 * Creates one unchecked ItemState per bound event, so both lists have the same size.
	 */
	private void initDate(){
		list = new ArrayList<ItemState>();
		for(int i =0;i<list1.size();i++){
			ItemState st = new ItemState(false);
			list.add(st);
		}
	}
	@Override
	public int getCount() {
		return this.list1.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return list1.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	class ViewHolder {
		private ImageView mHeadImg;
		private TextView mCreatedateTv;
		private TextView mNameTv;
		private TextView mTitleTv;
		private TextView mEventMoney;
		private TextView mEventAddress;
		private TextView mDisTv;
		private TextView mPeopleSumTv;
		private TextView mCurrentNumberTv;
		private TextView title_tv;
		private Button mCircleOneAttendTtn;
		private RelativeLayout mButtonRel;
		private ImageView mVipImg;
		
	}
	
	@SuppressLint("NewApi") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	   final	int index = position;
	   if(null!=convertView){
		   holder = (ViewHolder)convertView.getTag();
	   }else{
		   convertView = LayoutInflater.from(context).inflate(R.layout.item_invite_order,null);
		   holder = new ViewHolder();
		   holder.mHeadImg = (ImageView)convertView.findViewById(R.id.head_img);
		   holder.mCreatedateTv = (TextView)convertView.findViewById(R.id.createdate_tv);
		   holder.mNameTv =(TextView)convertView.findViewById(R.id.name_tv);
		   holder.mTitleTv =(TextView)convertView.findViewById(R.id.title_tv);
		   holder.mEventMoney =(TextView)convertView.findViewById(R.id.event_money);
		   
		   holder.mEventAddress =(TextView)convertView.findViewById(R.id.event_address);
		   holder.mDisTv =(TextView)convertView.findViewById(R.id.dis_tv);
		   holder.mCircleOneAttendTtn =(Button)convertView.findViewById(R.id.circle_one_attend_btn);
		   // Raises the button above its siblings in the parent, so it is drawn on top where it
		   // overlaps the rest of the row.
		   holder.mCircleOneAttendTtn.bringToFront();
		   holder.mPeopleSumTv = (TextView)convertView.findViewById(R.id.people_sum_tv);
		   holder.mCurrentNumberTv =(TextView)convertView.findViewById(R.id.current_number_tv);
		   holder.mTitleTv =(TextView)convertView.findViewById(R.id.title_tv);
		   holder.mButtonRel = (RelativeLayout)convertView.findViewById(R.id.button_rel);
		   holder.mVipImg = (ImageView)convertView.findViewById(R.id.vip_img);
		   convertView.setTag(holder);
	   }
	   
	   // createdate must be present; friendly_time turns it into the relative text shown.
	   String st = list1.get( index).get("createdate").toString() ;
		String dshow = StringUtils.friendly_time(st);
		
	   holder.mCreatedateTv.setText(dshow);
	  
				Object otemp =  list1.get( index).get("o2o_user_nil");
				// Falls back to the phone number when A_adapter.isnull reports no nickname, so
				// o2o_user_phone must then be present.
				if(A_adapter.isnull(otemp))
				{
					holder.mNameTv.setText(list1.get(index).get("o2o_user_phone").toString());
				}
				else
				{
					holder.mNameTv.setText(list1.get(index).get("o2o_user_nil").toString());;
				}
	   
		
	   // The optional title is shown only when present, but circle_title is written to the same
	   // view further down, so that is the value the row ends up showing.
	   if(list1.get( index).get("title")!=null)
	   {
		   holder.mTitleTv.setText(list1.get( index).get("title").toString());
	   }
	   
	   holder.mEventMoney.setText("费用:"+list1.get( index).get("event_money").toString());
	   String add =list1.get( index).get("event_address").toString();
	   // Keeps only the first five characters of the address; for example, "abcdefgh" is shown as
	   // "地址:abcde". The detail screen still receives the full address.
	   if(add.length()>5)
	   {
		   add = add.substring(0,5);
	   }
	   holder.mEventAddress.setText("地址:"+add);
	   // Shows the limit and the current count as two pieces; for example, event_most "10" and ct
	   // "3" give "10人(" and "3人".
	   holder.mPeopleSumTv.setText(list1.get( index).get("event_most").toString()+"人(");
	   holder.mCurrentNumberTv.setText(list1.get( index).get("ct").toString()+"人");
	   holder.mTitleTv.setText(list1.get( index).get("circle_title").toString());
	   if(list1.get( index).get("dis")!=null)
	   {
		   // dis is parsed as a float and truncated toward zero. For example, "123.9" becomes 123.
		   // When dis is absent the distance text is cleared, since the view may be reused.
		   int dis = (int) Float.parseFloat(list1.get(index).get("dis").toString());
		   holder.mDisTv.setText("（距离你:"+Global.GetDisStr(dis)+"）");
	   }
	   else
	   {
		   holder.mDisTv.setText("");
	   }
	   String url;
	   // A missing photo gives an empty path, so only the server address prefix is requested. The
	   // me_head drawable covers loading, an empty URI and a failed load.
	   if(list1.get(index).get("o2o_user_photo")==null)
	   {
		   url = "";
	   }
	   else
	   {
		   url = list1.get(index).get("o2o_user_photo").toString();
	   }
	   // Options are rebuilt on each bind; images are cached in memory and on disk and decoded as
	   // RGB_565, which uses two bytes per pixel.
	   options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.me_head).showImageForEmptyUri(R.drawable.me_head).showImageOnFail(R.drawable.me_head).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	   loader.displayImage(Global.NetwrokAddressIP+url, holder.mHeadImg, options);
	   holder.mCircleOneAttendTtn.setOnClickListener(new View.OnClickListener()
	   {
		@Override
		public void onClick(View arg0) {
			CircleOneAttendPost( list1.get(index).get("even_id").toString(),index);
		}
	   });
	   
	   // isyue "0" gets the answer label and any other value the answered label; the label comes
	   // from the bound data, not from the ItemState flag.
	   if("0".equals(list1.get(index).get("isyue").toString()))
	   {
		   holder.mCircleOneAttendTtn.setText("应约");
	   }
	   else
	   {
		   holder.mCircleOneAttendTtn.setText("已应约");
	   }
	   
	   // The VIP badge shows when o2o_isAu reads as 2 or higher; for example, 1 hides it and 3
	   // shows it.
	   if(Global.GetListIntString(   list1.get( index ).get("o2o_isAu")  ) >= 2)
	   {
		   holder.mVipImg.setVisibility(View.VISIBLE);
	   }
	   else
	   {
		   holder.mVipImg.setVisibility(View.GONE);
	   }
	   
	   // Every extra here except nickname, photo and dis (empty when absent) is read with
	   // toString, so event_date and event_remark must be present when the row is tapped.
	   holder.mButtonRel.setOnClickListener(new View.OnClickListener()
	   {

		@Override
		public void onClick(View arg0) {
		   Intent intent = new Intent(context, InviteDetailedActitvity.class);  
		   intent.putExtra("even_id", list1.get( index).get("even_id").toString());
		   intent.putExtra("event_address", list1.get( index).get("event_address").toString());
		   intent.putExtra("event_date", list1.get( index).get("event_date").toString());
		   intent.putExtra("event_money", list1.get( index).get("event_money").toString());
		   intent.putExtra("event_remark", list1.get( index).get("event_remark").toString());
		   intent.putExtra("isyue", list1.get( index).get("isyue").toString());
		   intent.putExtra("dis", Global.isStrNull(list1.get( index).get("dis")));
		   intent.putExtra("ct", list1.get( index).get("ct").toString());
		   intent.putExtra( "o2o_isAu", list1.get(index).get("o2o_isAu").toString()  );
		   Object o2o_user_nil =  list1.get( index ).get("o2o_user_nil");
		   Object o2o_user_photo =  list1.get( index ).get("o2o_user_photo");
		   
		   // Nickname and photo default to empty strings when absent, and peopleCount is always
		   // sent empty.
		   if(A_adapter.isnull(o2o_user_nil))
		   {
			   intent.putExtra( "o2o_user_nil", ""  );
		   }
		   else
		   {
			   intent.putExtra( "o2o_user_nil", list1.get( index ).get("o2o_user_nil").toString()  );
		   }
		   intent.putExtra( "peopleCount", ""  );
		   if(A_adapter.isnull(o2o_user_photo))
		   {
			   intent.putExtra( "o2o_user_photo", ""  );
		   }
		   else
		   {
			   intent.putExtra( "o2o_user_photo", list1.get(index).get("o2o_user_photo").toString()  );
		   }
		   intent.putExtra("event_most", list1.get( index).get("event_most").toString());
		   intent.putExtra("event_title", list1.get( index).get("circle_title").toString());
		   context.startActivity(intent); 
		}
	  
		   
	   });
	   
	   return convertView;
	}
	
	
		/**
		 * Per-row answered flag; the TYPE constants are declared alongside it, but the flag itself
		 * is a boolean.
		 */
		class ItemState {

			public final static int TYPE_NOCHECKED = 0;
			public final static int TYPE_CHECKED   = 1;

			boolean type;

			public ItemState(boolean status) {
				type = status;
			}
		}
		
		  /**
		   * Without a network connection, only a toast is shown. Otherwise it shows a progress
		   * dialog and sends belongevent. On success it shows a confirmation and reloads
		   * fg3_event, which requires context to be a MainActivity. After either outcome, the
		   * row's ItemState is set true and the list redraws.
		   */
		  private void CircleOneAttendPost(String belongevent,final int index){
				if (!CommonUtil.isNetworkConnected(context)) {
					PromptManager.showToastNetError(context);
				}
				else
				{
					PromptManager.showSystemProgressDialog(context);
					HttpEngine.getInstance().F_circle_one_attend(new ICommonCallback() {
						
						@Override
						public void onGetDataByServer(Object object) {
							Packet pack = (Packet) object;
							if (pack.isIsok()) {
								
								PromptManager.showCheckError("已应约!");
								list.get(index).type = true;
								((MainActivity)context).fg3_event.reload();
								
							} 
							else
							{
								PromptManager.showCheckError("错误");
							}
							list.get(index).type = true;
							notifyDataSetChanged();
							
						}
					}, belongevent);
				}
			}
}
