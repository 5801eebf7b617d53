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
 * held in bank until confirm writes it back to the activity.
 */
@SuppressLint("NewApi")
public class BankCard
{
	/**
	 * Must be an Activity. ShowDialog and TaskUserPost cast it, so any other Context
	 * throws ClassCastException.
	 */
	private Context activity;
	private Dialog dialog;
	private TextView tv_cancel;
	private TextView tv_confirm;
	private Calendar calendar;
	private TextView BankTV1 ,BankTV2,BankTV3,BankTV4,BankTV5,BankTV6,BankTV7,BankTV8,BankTV9,BankTV10,BankTV11,BankTV12,BankTV13;
	/**
	 * Value written on confirm if no entry was tapped. It is a fixed string and is not read from
	 * BankTV1, even though BankTV1 is highlighted on open.
	 */
	private String bank  ="中国银行";
	public BankCard(Context activity)
	{
		this.activity = activity;
	}
	/**
	 * Builds, shows and returns the dialog. Each call inflates a fresh layout and overwrites the
	 * view fields and dialog, which every listener reads through this object.
	 */
	public Dialog ShowDialog(final BankCardActivity context)
	{
		View layout = View.inflate(activity, R.layout.popupwindow_bank_card, null);
		BankTV1 = (TextView) layout.findViewById(R.id.price_tv_1);
		BankTV2 = (TextView) layout.findViewById(R.id.price_tv_2);
		BankTV3 = (TextView) layout.findViewById(R.id.price_tv_3);
		BankTV4 = (TextView) layout.findViewById(R.id.price_tv_4);
		BankTV5 = (TextView) layout.findViewById(R.id.price_tv_5);
		BankTV6 = (TextView) layout.findViewById(R.id.price_tv_6);
		BankTV7 = (TextView) layout.findViewById(R.id.price_tv_7);
		BankTV8 = (TextView) layout.findViewById(R.id.price_tv_8);
		BankTV9 = (TextView) layout.findViewById(R.id.price_tv_9);
		BankTV10 = (TextView) layout.findViewById(R.id.price_tv_10);
		BankTV11 = (TextView) layout.findViewById(R.id.price_tv_11);
		BankTV12 = (TextView) layout.findViewById(R.id.price_tv_12);
		BankTV13 = (TextView) layout.findViewById(R.id.price_tv_13);
		
		tv_confirm = (TextView) layout.findViewById(R.id.tv_confirm);
		tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		dialog = new Dialog(activity);
		// Must come before setContentView, since a window feature cannot be requested once content
		// has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,800));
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
		// iniBankTV needs the thirteen fields assigned above. It runs before the first highlight
		// so exactly one entry is gray on open.
		iniBankTV();
		BankTV1.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
		BankTV1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Reset all entries to white, then gray the tapped one, so only one is highlighted
				// at a time. bank takes that entry's visible text. The other twelve listeners
				// follow this same pattern.
				iniBankTV();
				BankTV1.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				bank = BankTV1.getText().toString();
			}
		});
		BankTV2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniBankTV();
				BankTV2.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				bank = BankTV2.getText().toString();
			}
		});
		BankTV3.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniBankTV();
				BankTV3.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				bank = BankTV3.getText().toString();
			}
		});
		BankTV4.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniBankTV();
				BankTV4.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				bank = BankTV4.getText().toString();
			}
		});
		BankTV5.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniBankTV();
				BankTV5.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				bank = BankTV5.getText().toString();
			}
		});
		BankTV6.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniBankTV();
				BankTV6.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				bank = BankTV6.getText().toString();
			}
		});
		
		BankTV7.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniBankTV();
				BankTV7.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				bank = BankTV7.getText().toString();
			}
		});
		BankTV8.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniBankTV();
				BankTV8.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				bank = BankTV8.getText().toString();
			}
		});
		BankTV9.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniBankTV();
				BankTV9.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				bank = BankTV9.getText().toString();
			}
		});
		BankTV10.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniBankTV();
				BankTV10.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				bank = BankTV10.getText().toString();
			}
		});
		BankTV11.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniBankTV();
				BankTV11.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				bank = BankTV11.getText().toString();
			}
		});
		BankTV12.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniBankTV();
				BankTV12.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				bank = BankTV12.getText().toString();
			}
		});
		BankTV13.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iniBankTV();
				BankTV13.setBackgroundResource(com.example.o2obase.R.color.gray_e1);
				bank = BankTV13.getText().toString();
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
				// bank is written first, so the check below tests the bank just chosen. The submit
				// button turns red only when holder name, card number and bank are all filled in.
				// An empty field, or the bank still showing the placeholder prompt, makes it grey.
				// Only the background changes here.
				context.mBandCardTv.setText(bank);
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
	 * Resets all thirteen entries to white. Call this only after ShowDialog has assigned
	 * them; otherwise it throws NullPointerException.
	 */
	void iniBankTV(){
		BankTV1.setBackgroundResource(com.example.o2obase.R.color.white);
		BankTV2.setBackgroundResource(com.example.o2obase.R.color.white);
		BankTV3.setBackgroundResource(com.example.o2obase.R.color.white);
		BankTV4.setBackgroundResource(com.example.o2obase.R.color.white);
		BankTV5.setBackgroundResource(com.example.o2obase.R.color.white);
		BankTV6.setBackgroundResource(com.example.o2obase.R.color.white);
		BankTV7.setBackgroundResource(com.example.o2obase.R.color.white);
		BankTV8.setBackgroundResource(com.example.o2obase.R.color.white);
		BankTV9.setBackgroundResource(com.example.o2obase.R.color.white);
		BankTV10.setBackgroundResource(com.example.o2obase.R.color.white);
		BankTV11.setBackgroundResource(com.example.o2obase.R.color.white);
		BankTV12.setBackgroundResource(com.example.o2obase.R.color.white);
		BankTV13.setBackgroundResource(com.example.o2obase.R.color.white);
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
