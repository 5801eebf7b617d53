/*
 * Two-button dialog inflated from R.layout.dialog_alert, themed with DialogStyle in the
 * title/content constructor. The constructors inflate the view, bind the title, content and two
 * button text views, then install click handlers; setListener later supplies the button captions
 * and an OnSelectListener. A click passes the dialog and LEFT or RIGHT to that listener, or just
 * dismisses the dialog when none is set.
 */
package com.TelriLia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.o2ohelp.R;

public class MyAlertDialog extends Dialog {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public MyAlertDialog(Context context, String title, String content) {
		super(context,R.style.DialogStyle);
		View view = View.inflate(context, R.layout.dialog_alert, null);
		initView(view);
		setContentView(view);

		// An empty or null title or content keeps whatever text the layout already defines.
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
		if (!TextUtils.isEmpty(content)) {
			mContent.setText(content);
		}
		addListener();
	}

	private void addListener() {
		mLeft.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With a listener set the dialog is not dismissed here, so the listener must call
				// dismiss itself if it wants the dialog closed.
				if (listener != null) {
					listener.onSelect(MyAlertDialog.this, LEFT);
				} else {
					dismiss();
				}
			}
		});
		mRight.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSelect(MyAlertDialog.this, RIGHT);
				} else {
					dismiss();
				}
			}
		});

	}

	private OnSelectListener listener;

	public void setListener(String leftBtnName, String rightBtnName,OnSelectListener listener) {
		this.listener = listener;
		this.mLeft.setText(leftBtnName);//按钮的名称由调用时决定
		this.mRight.setText(rightBtnName);
		
	}

	private TextView mTitle;
	private TextView mContent;
	private TextView mLeft;
	private TextView mRight;

	private void initView(View view) {
		mTitle = (TextView) view.findViewById(R.id.title);
		mContent = (TextView) view.findViewById(R.id.content);
		mLeft = (TextView) view.findViewById(R.id.left);
		mRight = (TextView) view.findViewById(R.id.right);
	}

	public MyAlertDialog(Context context, int theme) {
		super(context, theme);
		View view = View.inflate(context, R.layout.dialog_alert, null);
		initView(view);
		setContentView(view);
		addListener();
	}

	/**
	 * Unlike the other constructors this one inflates nothing and binds no views or handlers.
	 */
	protected MyAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	
	//关于dialog的aciton的监听
	public interface OnSelectListener {
		void onSelect(Dialog dialog, int which);
	}

}
