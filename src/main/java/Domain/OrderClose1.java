/*
 * Shows the same bottom confirmation dialog from the order-close layout for the tab order screen
 * and sends that screen's order key to the cancel request on confirm. ShowDialog inflates and
 * shows the Dialog, then attaches listeners: the two price labels toggle one gray highlight via
 * iniPriceTV, cancel dismisses, and confirm calls TaskUserPost and dismisses without any further
 * call on the screen. A successful reply finishes the Activity passed to the constructor, which
 * must be an Activity because of the casts.
 */
package Domain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.TelriLia.UI.TabOrderPorgressActivity1_1;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.example.o2ohelp.R;

import java.util.Calendar;

@SuppressLint("NewApi")
public class OrderClose1 {

	private Context activity;
	/**
	 * Reassigned by each ShowDialog; the button listeners look it up when clicked, so showing
	 * twice from one instance makes both dialogs' buttons act on the newest one.
	 */
	private Dialog dialog;
	private Calendar calendar;
	private TextView tv_cancel;
	private TextView tv_confirm;
	private String Str;

	private TextView PriceTV1,PriceTV2;
	
	public OrderClose1(Context activity) {
		this.activity = activity;
	}

	/**
	 * Hands back the shown dialog; context is only read for mOrderKey when confirm is tapped.
	 */
	public Dialog ShowDialog(final TabOrderPorgressActivity1_1 context) {

		View layout = View.inflate(activity, R.layout.popupwindow_order_close, null);

		PriceTV1= (TextView) layout.findViewById(R.id.price_tv_1);
		PriceTV2= (TextView) layout.findViewById(R.id.price_tv_2);
		
		tv_confirm=(TextView) layout.findViewById(R.id.tv_confirm);
		tv_cancel=(TextView) layout.findViewById(R.id.tv_cancel);
		 
		 
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		dialog.setContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		

		Window window = dialog.getWindow();
		// 获取对应窗口的属性，可修改窗口的大小透明度，设置位置，动画等
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;// x小于0左移，大于0右移
		// ClassCastException here if the constructor was given a Context that is not an Activity.
		wl.y = ((Activity) activity).getWindowManager().getDefaultDisplay()
				.getHeight(); // y小于0上移，大于0下移
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置窗口的属性
		dialog.onWindowAttributesChanged(wl);
		// 触摸dialog之外的地方，dialog消失
		dialog.setCanceledOnTouchOutside(true);

		Window win = dialog.getWindow();
		// Removing decor padding lets the full-width attributes below span the screen.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		
		lp.width = ViewGroup.LayoutParams.FILL_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);

		// 显示dialog
		dialog.show();

		// The first price label starts selected: both are reset to white, then it alone turns
		// gray.
		iniPriceTV();
		PriceTV1 .setBackgroundResource(com.example.o2obase.R.color.gray_e1);
		
		
		PriceTV1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			    iniPriceTV();
				PriceTV1 .setBackgroundResource(com.example.o2obase.R.color.gray_e1);
			}
		});
		
        PriceTV2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				iniPriceTV();
				PriceTV2.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
			}
		});
		
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			 // The request is asynchronous, so the dialog closes right away and the Activity is
			 // finished later, only if the reply succeeds.
			 TaskUserPost(context.mOrderKey, "F_task_user_cancel");	
				dialog.dismiss();
			}
		});
		
		return dialog;
	}

	
	/**
	 * Both labels go white before one is painted gray, keeping a single highlight.
	 */
	void iniPriceTV(){
		PriceTV1.setBackgroundResource(com.example.o2obase.R.color.white);
		PriceTV2.setBackgroundResource(com.example.o2obase.R.color.white);
	}
	
	/**
	 * Offline, only a network-error toast appears. Online, a progress dialog shows and the reply
	 * packet's isIsok picks between finishing the Activity, since the only caller passes
	 * "F_task_user_cancel", and an error prompt.
	 */
	private void TaskUserPost(String key, final String TaskCommand) {

		if (!CommonUtil.isNetworkConnected(activity)) {
			PromptManager.showToastNetError(activity);
		} else {
			PromptManager.showSystemProgressDialog(activity);

			HttpEngine.getInstance().F_task_user_cancel(
					new ICommonCallback() {
						@Override
						public void onGetDataByServer(Object object) {
							// The callback value must be a Packet or this cast throws.
							Packet pack = (Packet) object;
							if (pack.isIsok()) {
								if ("F_task_user_cancel".equals(TaskCommand)) {
									
									((Activity) activity).finish();
								}
							} else {
								PromptManager.showCheckError("错误");
							}
						}
					}, key, "");
		}
	}
}
