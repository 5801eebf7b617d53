/*
 * Shows the order-close layout as a bottom PopupWindow over the notification order screen, dimming
 * that screen until the popup goes away. initmPopupWindowView1 fades the host window, shows the
 * popup, resets money, then wires the two price labels to a single highlight and an amount, OK to
 * dismiss and close the screen's popup, and Close to dismiss only. Every way out returns the
 * window alpha to 1.
 */
package Domain;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.TelriLia.UI.OrderProgressActivityNotificaton;
import com.example.o2ohelp.R;

public class Popup {
	private PopupWindow popupwindow1;
	 /**
	  * Package-visible views from the inflated layout, valid only after initmPopupWindowView1.
	  */
	 TextView PriceTV1,PriceTV2
	 , OKTv,CloseTv;
	 
	 /**
	  * Amount for the highlighted option: 0 after each show, 5 after the first label is tapped, 10
	  * after the second. Nothing is highlighted at first.
	  */
	 int money = 0;
	 
 /***
 * 弹出气泡
 */
 public void initmPopupWindowView1(final OrderProgressActivityNotificaton  context) {

 View customView = context.getLayoutInflater().inflate(
R.layout.popupwindow_order_close, null, false);
 // Width matches the parent and height fits the content.
 popupwindow1 = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
ViewGroup.LayoutParams.WRAP_CONTENT);

 android.view.WindowManager.LayoutParams
params=context.getWindow().getAttributes();
       // Fades the host window to 20% opacity; any dismissal restores it to 1.
       params.alpha=0.2f;
       context.getWindow().setAttributes(params);

 popupwindow1.setOutsideTouchable(true);
 // A tap outside dismisses the popup without OK or Close, so the dismissal itself restores it.
 popupwindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
	@Override
	public void onDismiss() {
		android.view.WindowManager.LayoutParams
		params=context.getWindow().getAttributes();
		       params.alpha=1f;
		       context.getWindow().setAttributes(params);
	}
 });
 // Shown with zero offsets against the bottom of the screen.
 popupwindow1.showAtLocation(customView, Gravity.BOTTOM, 0, 0);
 
 money = 0;
 
 // Returning false leaves touches on the content for normal handling, including the label clicks.
 customView.setOnTouchListener(new View.OnTouchListener() {
 @Override
 public boolean onTouch(View v, MotionEvent event) {

	 
 return false;
 }
 });
 
 PriceTV1= (TextView) customView.findViewById(R.id.price_tv_1);
 PriceTV2= (TextView) customView.findViewById(R.id.price_tv_2);
 OKTv= (TextView) customView.findViewById(R.id.OK_Tv);
 CloseTv= (TextView) customView.findViewById(R.id.close_Tv);
 
 
 PriceTV1.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
	    iniPriceTV();
		PriceTV1 .setBackgroundResource(com.example.o2obase.R.color.gray_e1);
		money = 5;
	}
});

 PriceTV2.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		iniPriceTV();
		PriceTV2.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
		money = 10;
	}
});
 
 // Restores full alpha before closePopupWindow; the dismiss listener sets the same value, so the
 // order of the two writes doesn't matter.
 OKTv.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		   popupwindow1.dismiss();
		  android.view.WindowManager.LayoutParams
		params=context.getWindow().getAttributes();
		       params.alpha=1f;
		       context.getWindow().setAttributes(params);
			context.closePopupWindow();	   
		 }
 });
 
 
 // Dismisses without touching the screen's popup state; money keeps its last value.
 CloseTv.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		 popupwindow1.dismiss();
		  android.view.WindowManager.LayoutParams
		params=context.getWindow().getAttributes();
		       params.alpha=1f;
		       context.getWindow().setAttributes(params);
		 }
 });
 
 
 
 }
 
 /**
  * Both labels go white, so the gray paint after it marks only the tapped one.
  */
 void iniPriceTV(){
		PriceTV1.setBackgroundResource(com.example.o2obase.R.color.white);
		PriceTV2.setBackgroundResource(com.example.o2obase.R.color.white);
	}
}
