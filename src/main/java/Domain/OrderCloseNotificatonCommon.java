/*
 * Shows the order-close layout as a full-width confirmation dialog whose price labels can carry
 * caller-supplied text, with no network work of its own. setText stores the two texts, and
 * ShowDialog applies the non-empty ones, shows the dialog, keeps one of the two labels
 * highlighted, and on confirm hands control to the caller's telout before dismissing. The
 * constructor's Context must be an Activity because of the display-height cast.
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

import com.example.o2ohelp.R;

import java.util.Calendar;

@SuppressLint("NewApi")
public class OrderCloseNotificatonCommon {

	private Context activity;
	private Dialog dialog;
	private Calendar calendar;
	private TextView tv_cancel;
	private TextView tv_confirm;
	private String Str;
	/**
	 * Empty by default, so without setText both labels keep the text from the layout.
	 */
	private String t1 = "",t2="";
	private TextView PriceTV1,PriceTV2;
	
	public OrderCloseNotificatonCommon(Context activity) {
		this.activity = activity;
	}
	
	/**
	 * Call before ShowDialog, since the texts are read only while the dialog is built.
	 * Null makes the later length() check throw.
	 */
	public  void setText(String _t1,String _t2){
		t1=_t1;
		t2=_t2;
	}

	/**
	 * tel is only used on confirm; passing null makes that tap throw NullPointerException.
	 */
	public Dialog ShowDialog(final telout tel
			) {

		View layout = View.inflate(activity, R.layout.popupwindow_order_close, null);

		PriceTV1= (TextView) layout.findViewById(R.id.price_tv_1);
		PriceTV2= (TextView) layout.findViewById(R.id.price_tv_2);
		// An empty string means no override, so a label can't be set to blank through setText.
		if(t1.length()!=0){
			PriceTV1.setText(t1);
		}
		if(t2.length()!=0){
			PriceTV2.setText(t2);
		}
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
		// ClassCastException here if the Context given to the constructor is not an Activity.
		wl.y = ((Activity) activity).getWindowManager().getDefaultDisplay()
				.getHeight(); // y小于0上移，大于0下移
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置窗口的属性
		dialog.onWindowAttributesChanged(wl);
		// 触摸dialog之外的地方，dialog消失
		dialog.setCanceledOnTouchOutside(true);

		Window win = dialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		
		lp.width = ViewGroup.LayoutParams.FILL_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);

		// 显示dialog
		dialog.show();

		// The first label starts highlighted, whether or not its text was replaced.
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
				// The callback runs before dismiss, so it sees the dialog still showing; it always
				// receives null.
				tel.onTel(null);
				dialog.dismiss();
			}
		});
		
		return dialog;
	}

	
	void iniPriceTV(){
		PriceTV1.setBackgroundResource(com.example.o2obase.R.color.white);
		PriceTV2.setBackgroundResource(com.example.o2obase.R.color.white);
	}
	
	/**
	 * Single hook through which the confirm tap is reported to the owner of the dialog.
	 */
	public interface telout{
		 void onTel(Object data);  
	}
}
