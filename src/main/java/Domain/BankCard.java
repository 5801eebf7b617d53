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

import com.TelriLia.UI.BankCardActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.example.o2ohelp.R;

import java.util.Calendar;

/**
 * Dialog for picking one of thirteen bank entries for BankCardActivity. The tapped entry's text is
 * held in Str until confirm writes it back to the activity.
 */
@SuppressLint("NewApi")
public class BankCard
{
	/**
	 * Must be an Activity. dateTimePicKDialog and TaskUserPost cast it, so any other Context
	 * throws ClassCastException.
	 */
	private Context activity;
	private Dialog dialog;
	private TextView tv_cancel;
	private TextView tv_confirm;
	private Calendar calendar;
	private TextView PriceTV1 ,PriceTV2,PriceTV3,PriceTV4,PriceTV5,PriceTV6,PriceTV7,PriceTV8,PriceTV9,PriceTV10,PriceTV11,PriceTV12,PriceTV13;
	/**
	 * Value written on confirm if no entry was tapped. It is a fixed string and is not read from
	 * PriceTV1, even though PriceTV1 is highlighted on open.
	 */
	private String Str  ="中国银行";
	public BankCard(Context activity)
	{
		this.activity = activity;
	}
	/**
	 * Builds, shows and returns the dialog. Each call inflates a fresh layout and overwrites the
	 * view fields and dialog, which every listener reads through this object.
	 */
	public Dialog dateTimePicKDialog(final BankCardActivity context)
	{
		View dateTimeLayout = View.inflate(activity, R.layout.popupwindow_bank_card, null);
		PriceTV1 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_1);
		PriceTV2 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_2);
		PriceTV3 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_3);
		PriceTV4 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_4);
		PriceTV5 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_5);
		PriceTV6 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_6);
		PriceTV7 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_7);
		PriceTV8 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_8);
		PriceTV9 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_9);
		PriceTV10 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_10);
		PriceTV11 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_11);
		PriceTV12 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_12);
		PriceTV13 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_13);
		
		tv_confirm = (TextView) dateTimeLayout.findViewById(R.id.tv_confirm);
		tv_cancel = (TextView) dateTimeLayout.findViewById(R.id.tv_cancel);
		dialog = new Dialog(activity);
		// Must come before setContentView, since a window feature cannot be requested once content
		// has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dateTimeLayout, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,800));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = ((Activity) activity).getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = 500;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		Window win = dialog.getWindow();
		// Clearing the decor padding lets the MATCH_PARENT width reach the screen edges.
		win.getDecorView().setPadding(0, 0, 0, 0);

		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		
		dialog.show();
		// iniPriceTV needs the thirteen fields assigned above. It runs before the first highlight
		// so exactly one entry is gray on open.
		iniPriceTV();
		PriceTV1.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
		PriceTV1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Reset all entries to white, then gray the tapped one, so only one is highlighted
				// at a time. Str takes that entry's visible text. The other twelve listeners
				// follow this same pattern.
				iniPriceTV();
				PriceTV1.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				Str = PriceTV1.getText().toString();
			}
		});
		PriceTV2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniPriceTV();
				PriceTV2.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				Str = PriceTV2.getText().toString();
			}
		});
		PriceTV3.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniPriceTV();
				PriceTV3.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				Str = PriceTV3.getText().toString();
			}
		});
		PriceTV4.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniPriceTV();
				PriceTV4.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				Str = PriceTV4.getText().toString();
			}
		});
		PriceTV5.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniPriceTV();
				PriceTV5.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				Str = PriceTV5.getText().toString();
			}
		});
		PriceTV6.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniPriceTV();
				PriceTV6.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				Str = PriceTV6.getText().toString();
			}
		});
		
		PriceTV7.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniPriceTV();
				PriceTV7.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				Str = PriceTV7.getText().toString();
			}
		});
		PriceTV8.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniPriceTV();
				PriceTV8.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				Str = PriceTV8.getText().toString();
			}
		});
		PriceTV9.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniPriceTV();
				PriceTV9.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				Str = PriceTV9.getText().toString();
			}
		});
		PriceTV10.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniPriceTV();
				PriceTV10.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				Str = PriceTV10.getText().toString();
			}
		});
		PriceTV11.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniPriceTV();
				PriceTV11.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				Str = PriceTV11.getText().toString();
			}
		});
		PriceTV12.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniPriceTV();
				PriceTV12.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				Str = PriceTV12.getText().toString();
			}
		});
		PriceTV13.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniPriceTV();
				PriceTV13.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				Str = PriceTV13.getText().toString();
			}
		});
		
		
		
		
		tv_cancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// Str is written first, so the check below tests the bank just chosen. The submit
				// button turns red only when holder name, card number and bank are all filled in.
				// An empty field, or the bank still showing the placeholder prompt, makes it grey.
				// Only the background changes here.
				context.mBandCardTv.setText(Str);
				if(context.mPeopleTv.getText().toString().length()>0 && context.mNO.getText().toString().length()>0 && !"选择开户银行".equals(context.mBandCardTv.getText().toString()))
				{
					context.mSubimtBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
				}else
				{
					context.mSubimtBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}
				dialog.dismiss();
			}
		});
		return dialog;
	}
	
	/**
	 * Resets all thirteen entries to white. Call this only after dateTimePicKDialog has assigned
	 * them; otherwise it throws NullPointerException.
	 */
	void iniPriceTV(){
		PriceTV1.setBackgroundResource(com.example.o2obase.R.color.white);
		PriceTV2.setBackgroundResource(com.example.o2obase.R.color.white);
		PriceTV3.setBackgroundResource(com.example.o2obase.R.color.white);
		PriceTV4.setBackgroundResource(com.example.o2obase.R.color.white);
		PriceTV5.setBackgroundResource(com.example.o2obase.R.color.white);
		PriceTV6.setBackgroundResource(com.example.o2obase.R.color.white);
		PriceTV7.setBackgroundResource(com.example.o2obase.R.color.white);
		PriceTV8.setBackgroundResource(com.example.o2obase.R.color.white);
		PriceTV9.setBackgroundResource(com.example.o2obase.R.color.white);
		PriceTV10.setBackgroundResource(com.example.o2obase.R.color.white);
		PriceTV11.setBackgroundResource(com.example.o2obase.R.color.white);
		PriceTV12.setBackgroundResource(com.example.o2obase.R.color.white);
		PriceTV13.setBackgroundResource(com.example.o2obase.R.color.white);
	}
	private void TaskUserPost(String key, final String TaskCommand)
	{
		// When offline, show a toast and send no request.
		if (!CommonUtil.isNetworkConnected(activity))
		{
			PromptManager.showToastNetError(activity);
		} else
		{
			PromptManager.showSystemProgressDialog(activity);
			HttpEngine.getInstance().F_task_user_cancel(new ICommonCallback()
			{

				@Override
				public void onGetDataByServer(Object object)
				{
					Packet pack = (Packet) object;
					if (pack.isIsok())
					{
						// Success closes the host activity only for this command name. Any other
						// TaskCommand leaves it open.
						if ("F_task_user_cancel".equals(TaskCommand))
						{
							((Activity) activity).finish();

						}
					} else
					{
						// Every failed packet shows the same generic error text.
						PromptManager.showCheckError("错误");
					}
				}
			}, key,"");
		}
	}
}
