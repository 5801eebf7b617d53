/*
 * Lets the user edit their display name and submit it. initView fills the box from the "name"
 * intent extra, then a TextWatcher cuts any text longer than 8 characters back to 8. Submit
 * rejects blank input and otherwise sends the text through HttpEngine.F_user_nil, closing the
 * screen on success.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.example.o2ohelp.R;

//更改名称
public class ReviseNameActivty extends BaseActivity implements View.OnClickListener {

	private EditText mNameEt;
	private Button mSubmitImg;
	private ImageView mPersonalInformationImg;
	private LinearLayout mGoBackLay;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_revise_name;
	}

	@Override
	public void initView() {
		mNameEt = (EditText) findViewById(R.id.name_et);
		mSubmitImg = (Button) findViewById(R.id.submit_btn);

		mSubmitImg.setOnClickListener(this);
		
		//上一个页面获取的用户名
		mNameEt.setText(getIntent().getStringExtra("name"));
		iniView();
	}

	void iniView() {
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		
		/*
		 * EditText编辑框输入长度限制
		 */
		mNameEt.addTextChangedListener(new TextWatcher() {
			// Set in onTextChanged and read in afterTextChanged, which runs after it for the same
			// edit.
			private CharSequence temp;// 监听前的文本
			// Captured when the watcher is built; reassigned after truncation because setText puts
			// new content into the box.
			Editable editable = mNameEt.getText();
			int len = editable.length();

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: with 8 characters and the cursor at 8, typing a 9th gives length 9, so
				// the text is cut to its first 8 and the cursor index 9 is clamped to 8. The
				// setText call fires the watcher again with 8 characters, which skips this branch,
				// so it does not loop.
				if (temp.length() > 8) {
					Toast.makeText(ReviseNameActivty.this,"对不起，名称不能超过8个字符！",Toast.LENGTH_SHORT).show();
					// The cursor position is read before setText, because replacing the text moves
					// the cursor.
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					// 截取新字符串
					String newStr = str.substring(0, 8);
					mNameEt.setText(newStr);
					editable = mNameEt.getText();

					// 新字符串的长度
					int newLen = editable.length();
					// 旧光标位置超过字符串长度
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);

				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.goback:
			this.finish();
			break;
			
		case R.id.submit_btn:
			// The blank check trims, but the untrimmed text is what gets sent.
			if ("".equals(mNameEt.getText().toString().trim())) {

				Toast.makeText(getApplicationContext(), "请输入新用户名",
						Toast.LENGTH_SHORT).show();
			} else {

				UserNilPost(mNameEt.getText().toString());
			}
			break;
		}
	}

	/**
	 * 修改用户名
	 */

	public void UserNilPost(String name) {
		// The stored phone and user ids gate the request: when the check below holds, the method
		// returns with no prompt.
		String phone = Global.GetPhoneId(getApplicationContext());
		String user = Global.GetUserId(getApplicationContext());

		if (phone == "null" || user == "null") {

			return;
		} else {

			if (!CommonUtil.isNetworkConnected(this)) {
				PromptManager.showToastNetError(this);
			} else {
				PromptManager.showSystemProgressDialog(this);

				// On success it prompts and finishes; on failure it shows a generic error and
				// stays open.
				HttpEngine.getInstance().F_user_nil(new ICommonCallback() {

					@Override
					public void onGetDataByServer(Object object) {

						Packet pack = (Packet) object;
						if (pack.isIsok()) {
							PromptManager.showCheckError("更改完成");
							finish();

						} else {

							PromptManager.showCheckError("错误");
						}
					}
				}, name);
			}
		}
	}
}
