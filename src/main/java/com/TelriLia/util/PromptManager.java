/*
 * Static helpers that show toasts, progress dialogs and confirmation alerts. One ProgressDialog
 * reference, mSystemProgressDialog, is shared by the show and close methods, so
 * closeSystemProgressDialog only reaches whichever of those dialogs was shown last;
 * showUploadDialog keeps its own separate reference. Several messages go through
 * AppContext.showToast instead of a Context argument, and the alert builders use the launcher icon
 * and the app name as title.
 */
package com.TelriLia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import com.MainApplication.AppContext;
import com.TelriLia.model.Packet;
import com.example.o2ohelp.R;

public class PromptManager {
	private static final boolean isShow = true;	

	public synchronized static void showRotateProgressDialog(Context context) {
	}

	private static ProgressDialog uploadDialog=null;
	/**
	 * Builds a horizontal-style progress dialog and stores it, but does not show it; the caller
	 * must call show and set progress values.
	 */
	public synchronized static ProgressDialog showUploadDialog(Context context) {
		uploadDialog= new ProgressDialog(context);
		uploadDialog.setIcon(R.drawable.ic_launcher);
		uploadDialog.setTitle("请稍候，"+"拼命吐槽中……");
		uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		return uploadDialog;
	}
	
	
	public synchronized static void closeMyProgressDialog(boolean isSuccess) {
	}

	private static ProgressDialog mSystemProgressDialog;
	
	public static void showSystemProgressDialog(Context context) {
			// Closing the previous dialog first keeps an earlier one from staying on screen with
			// no reference left to dismiss it.
			closeSystemProgressDialog();
			mSystemProgressDialog = new ProgressDialog(context);
			mSystemProgressDialog.setMessage("请稍候……");
			mSystemProgressDialog.show();
	}

	public static void showuploadProgressDialog(Context context) {
			// Writes the same shared reference as showSystemProgressDialog, so
			// closeSystemProgressDialog dismisses this dialog too; touches outside do not dismiss
			// it.
			mSystemProgressDialog = new ProgressDialog(context);
			mSystemProgressDialog.setMessage("请稍候，拼命吐槽中……");
			mSystemProgressDialog.setCanceledOnTouchOutside(false);
			mSystemProgressDialog.show();
	}
	
	
	public static void closeSystemProgressDialog() {
			// The reference is kept after dismissal; the isShowing check makes repeated calls
			// harmless.
			if (mSystemProgressDialog != null
					&& mSystemProgressDialog.isShowing()) {
				mSystemProgressDialog.dismiss();
			}
	}

	public static void showNoNetWork(final Context context) {
		new AlertDialog.Builder(context)
				.setIcon(R.drawable.ic_launcher)
				.setTitle(com.example.o2obase.R.string.app_name)
				.setMessage("当前无网络")
				.setPositiveButton("设置",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent intent = new Intent();
								// Opens the system wireless settings screen by explicit package
								// and class name.
								intent.setClassName("com.android.settings",
										"com.android.settings.WirelessSettings");
								context.startActivity(intent);
							}
						}).setNegativeButton("知道了", null).show();
	}

	public static void showExitSystem(final Context context) {
		new AlertDialog.Builder(context)
				.setIcon(R.drawable.ic_launcher)
				.setTitle(com.example.o2obase.R.string.app_name)
				.setMessage("是否退出应用")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialogInterface, int i) {
								 // Ends the app by killing its own process at once, without
								 // finishing activities.
								 android.os.Process.killProcess(android.os.Process.myPid());
							}
						}).setNegativeButton("取消", null).show();
	}

	public static void showErrorDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher)
				.setTitle(com.example.o2obase.R.string.app_name).setMessage(msg)
				.setNegativeButton("取消", null).show();
	}
	
	public static void showToast(Context context, String msg) {
		// Skips the toast only when the context is an Activity that is finishing; any other
		// context, such as the application, always shows it.
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToastNetError(Context context) {
		Toast.makeText(context, "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
	}
	public static void showReturnError( Packet pack) {
			// Shows the packet's data as text after a fixed apology prefix.
			AppContext.showToast( "抱歉，"+pack.getData().toString());
	}
	public static void showOk( ) {
			AppContext.showToast( "操作成功！");
	}
	public static void showCheckError( String info) {
			AppContext.showToast( info);
	}
	public static void showToast(Context context, int msgResId) {
		// Unlike the string overload, this one uses the long duration.
		Toast.makeText(context, msgResId, Toast.LENGTH_LONG).show();
	}

	public static void showToastTest(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	
	
	public static void yesorNo(Context context, String msg,String title,final IpositiveDo pos)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg+"\n");
        builder.setPositiveButton("确定", 
        		new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, 
            		                      int which) {
                // The dialog is dismissed before doOnPositive runs; the negative button only
                // dismisses.
                dialog.dismiss();
                pos.doOnPositive();
            }
        });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                          int which) {
                dialog.dismiss();
            }

        });
         
        AlertDialog alertDialog = builder.create();
        //行使当按返回键时，程序不能自动取消dialog
        alertDialog.setCancelable(false);
        // Returning true consumes the search key so it cannot close the dialog; every other key
        // returns false and falls to default handling, which with setCancelable(false) does not
        // cancel on back.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				//拦截搜索键，不让其关闭对话框
				return keyCode==KeyEvent.KEYCODE_SEARCH;
			}
		});
        alertDialog.show();
    }
   public interface IpositiveDo{
        void doOnPositive();
    }
}
