/*
 * Shows a no-title confirm dialog for a MyOnInvitationActivity, laid out the same way as the
 * invite-close dialog and using the same layout. ShowDialog builds and shows a full-width window,
 * then wires two highlight-only entries plus cancel and confirm. Confirm sends the given key to
 * CircleOneExitPost, which checks connectivity, shows a progress dialog and calls HttpEngine's
 * F_circle_one_exit. On success it prompts and calls back into the activity. The Context must be a
 * MyOnInvitationActivity, since the code casts it both to Activity and to that class.
 */
package Domain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.TelriLia.UI.MyOnInvitationActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.example.o2ohelp.R;

import java.util.Calendar;

@SuppressLint("NewApi")
public class MyOnInvitationClose {
	private Context activity;
	private Dialog dialog;
	private TextView tv_cancel;
	private TextView tv_confirm;
	private Calendar calendar;
	private String Str;
	private ProgressDialog m_ProgressDialog = null;
	private TextView PriceTV1,PriceTV2;
	
	public MyOnInvitationClose(Context activity)
	{
		this.activity = activity;
	}
	/**
	 * Key is passed unchanged as belongevent on confirm. Which entry is highlighted is never read.
	 */
	public Dialog ShowDialog(final String Key)
	{
		View layout = View.inflate(activity, R.layout.popupwindow_order_close, null);

		PriceTV1 = (TextView) layout.findViewById(R.id.price_tv_1);
		PriceTV2 = (TextView) layout.findViewById(R.id.price_tv_2);
		

		tv_confirm = (TextView) layout.findViewById(R.id.tv_confirm);
		tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);

		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The cast to Activity reads the display height used as the y offset, and throws
		// ClassCastException for any other Context.
		wl.y = ((Activity) activity).getWindowManager().getDefaultDisplay()
				.getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		Window win = dialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);

		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		
		dialog.show();

		// Resetting both entries before graying PriceTV1 leaves one highlighted entry when the
		// dialog opens.
		iniPriceTV();
		PriceTV1.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
		PriceTV1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each tap clears both backgrounds before graying the tapped entry, so the
				// highlight moves rather than accumulating.
				iniPriceTV();
				PriceTV1.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				
			}
		});
		PriceTV2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				iniPriceTV();
				PriceTV2.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The exit request is issued before dismiss, and the dialog closes even when the
				// network check fails.
				CircleOneExitPost(Key);
				dialog.dismiss();
			}
		});
		return dialog;
	}

	void iniPriceTV(){
		PriceTV1.setBackgroundResource(com.example.o2obase.R.color.white);
		PriceTV2.setBackgroundResource(com.example.o2obase.R.color.white);
	}

private void CircleOneExitPost(String belongevent)
{
	// When offline, the user sees only the network-error toast and nothing is sent.
	if (!CommonUtil.isNetworkConnected(activity))
	{
		PromptManager.showToastNetError(activity);
	} else
	{
		PromptManager.showSystemProgressDialog(activity);
		HttpEngine.getInstance().F_circle_one_exit(new ICommonCallback()
		{

			@Override
			public void onGetDataByServer(Object object)
			{
				Packet pack = (Packet) object;
				// Only a Packet with isIsok true triggers the success prompt and the activity's
				// CircleListMyhistoryPost. Any other result shows a generic error.
				if (pack.isIsok())
				{
					PromptManager.showCheckError("取消成功!");
					((MyOnInvitationActivity)activity).CircleListMyhistoryPost();
				} else
				{
					PromptManager.showCheckError("错误");
				}
			}
		}, belongevent);
	}
}
}
