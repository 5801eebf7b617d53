/*
 * Collects a complaint reason and posts it to the server. Three issue rows act as single-choice
 * buttons: tapping one greys all three, highlights the chosen row and stores its index in
 * IssuetSum. Tapping the text box sets IssuetSum to 3 and greys every row, so the typed text
 * becomes the reason. Submit sends either the highlighted row's label or the box text through
 * HttpEngine, and closes the screen when the server reports success. The history row opens
 * HistoryComplainActivity.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.example.o2ohelp.R;

/*
 * 意见反馈
 */
public class RemainingSumComplainAcitivty extends BaseActivity implements View.OnClickListener {

	private LinearLayout mHistoryComplainLay;
	/**
	 * Service-type rows, filled by IniCheckButtonView; index 0 and 1 match linearLayout1 and
	 * linearLayout2, and the CheckImg, TyepTv and type arrays use the same indices.
	 */
	private LinearLayout[] ServiceTypeLay = new LinearLayout[2];
	private ImageView[] CheckImg = new ImageView[2];
	private TextView[] TyepTv = new TextView[2];
	private Button mSubmitBtn;

	/**
	 * type[i] is true only for the service row that SetType last highlighted.
	 */
	private boolean[] type = new boolean[2];

	/* 问题类型 */
	private LinearLayout[] IssueTypeLay = new LinearLayout[3];
	private ImageView[] IssueCheckImg = new ImageView[3];
	private TextView[] IssueTyepTv = new TextView[3];
	private EditText IssueEt;
	private LinearLayout mGoBackLay;

	/**
	 * Flags parallel to IssueTypeLay; after SetIssueIniView exactly one is true, and after a tap
	 * on the text box none are.
	 */
	private boolean[] Issuetype = new boolean[3];

	// 0~2 为选中的问题类型，3 表示使用输入框中的自定义原因
	private int IssuetSum = 0;

	private ProgressDialog m_ProgressDialog = null; // 进度条对话框

	@Override
	protected int getLayoutId() {
		return R.layout.activity_remaining_sum_complain;
	}

	@Override
	public void initView() {
		// Every clickable view here is routed to this activity's onClick, which dispatches on the
		// view id.
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);

		mHistoryComplainLay = (LinearLayout) findViewById(R.id.history_complain_lay);
		mHistoryComplainLay.setOnClickListener(this);

		mSubmitBtn = (Button) findViewById(R.id.submit_btn);
		mSubmitBtn.setOnClickListener(this);

		// Runs before the text box is wired, so row 0 starts selected and IssuetSum is 0, which
		// lets submit send without any tap.
		IniIssueView();
		IssueEt = (EditText) findViewById(R.id.issue_et);
		IssueEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Switches to a custom reason: IssuetSum 3 makes submit read the text box, and the
				// loop clears every row's highlight and flag so no row still looks chosen.
				IssuetSum = 3;
				for (int i = 0; i < 3; i++) {
					IssueTypeLay[i].setBackgroundResource(R.drawable.circular_bead_grey);
					IssueTyepTv[i].setTextColor(Global.Gray_7d);
					IssueCheckImg[i].setVisibility(View.GONE);
					Issuetype[i] = false;
				}
			}
		});
		// The first tap on the box only gives it focus and fires no click, so that tap clicks it.
		IssueEt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && !v.isFocused()) {
					v.performClick();
				}
				// Returning false leaves the event unconsumed, so the EditText still handles focus
				// and cursor placement itself.
				return false;
			}
		});
	}

	/**
	 * Looks up the three issue rows with their check marks and labels, registers the rows for
	 * clicks, then selects row 0 as the default.
	 */
	private void IniIssueView() {

		IssueTypeLay[0] = (LinearLayout) findViewById(R.id.issue_lay1);
		IssueTypeLay[1] = (LinearLayout) findViewById(R.id.issue_lay2);
		IssueTypeLay[2] = (LinearLayout) findViewById(R.id.issue_lay3);
		for (int i = 0; i < 3; i++) {
			IssueTypeLay[i].setOnClickListener(this);
		}

		IssueCheckImg[0] = (ImageView) findViewById(R.id.check_issue_img1);
		IssueCheckImg[1] = (ImageView) findViewById(R.id.check_issue_img2);
		IssueCheckImg[2] = (ImageView) findViewById(R.id.check_issue_img3);

		IssueTyepTv[0] = (TextView) findViewById(R.id.type_issue_tv_1);
		IssueTyepTv[1] = (TextView) findViewById(R.id.type_issue_tv_2);
		IssueTyepTv[2] = (TextView) findViewById(R.id.type_issue_tv_3);

		for (int i = 0; i < 3; i++) {
			Issuetype[i] = false;
		}

		SetIssueIniView(0);
	}

	// 服务类型按钮初始化
	private void IniCheckButtonView() {

		ServiceTypeLay[0] = (LinearLayout) findViewById(R.id.linearLayout1);
		ServiceTypeLay[1] = (LinearLayout) findViewById(R.id.linearLayout2);
		for (int i = 0; i < 2; i++) {
			ServiceTypeLay[i].setOnClickListener(this);
		}

		CheckImg[0] = (ImageView) findViewById(R.id.check_img1);
		CheckImg[1] = (ImageView) findViewById(R.id.check_img2);

		TyepTv[0] = (TextView) findViewById(R.id.type_tv1_1);
		TyepTv[1] = (TextView) findViewById(R.id.type_tv1_2);

		for (int i = 0; i < 2; i++) {
			type[i] = false;
		}

		SetType(0);
	}

	/**
	 * 设置 按钮默认的背景
	 */
	private void SetIssueIniView(int sum) {

		// Greys every row before SetIssueType highlights one, which keeps the selection
		// single-choice.
		for (int i = 0; i < 3; i++) {
			IssueTypeLay[i].setBackgroundResource(R.drawable.circular_bead_grey);
			IssueTyepTv[i].setTextColor(Global.Gray_7d);
			IssueCheckImg[i].setVisibility(View.GONE);
			Issuetype[i] = false;
		}

		SetIssueType(sum);
	}

	/**
	 * 设置各按钮状态及背景
	 * 
	 * @param i
	 */
	private void SetIssueType(int i) {

		// Submit reads this index, and the array accesses below require i to be 0, 1 or 2.
		IssuetSum = i;

		IssueTypeLay[i].setBackgroundResource(R.drawable.circular_bead_red);
		IssueTyepTv[i].setTextColor(Global.Red_54);
		IssueCheckImg[i].setVisibility(View.VISIBLE);

		Issuetype[i] = true;
	}

	/**
	 * 设置各按钮状态及背景
	 * 
	 * @param sum
	 */
	private void SetIniView(int sum) {

		// Same reset for the two service rows before SetType highlights one.
		for (int i = 0; i < 2; i++) {
			ServiceTypeLay[i].setBackgroundResource(R.drawable.circular_bead_grey);
			TyepTv[i].setTextColor(Global.Gray_7d);
			CheckImg[i].setVisibility(View.GONE);
			type[i] = false;
		}

		SetType(sum);
	}

	/**
	 * 设置各按钮状态及背景
	 * 
	 * @param i
	 */
	private void SetType(int i) {

		ServiceTypeLay[i].setBackgroundResource(R.drawable.circular_bead_red);
		TyepTv[i].setTextColor(Global.Red_54);
		CheckImg[i].setVisibility(View.VISIBLE);

		type[i] = true;
	}

	@Override
	public void onClick(View v) {

		Intent it;
		switch (v.getId()) {

		case R.id.goback:
			this.finish();
			break;

		case R.id.submit_btn: // 提交按钮
			// Custom reason: an empty box shows a toast and sends nothing; any other text is sent
			// as typed.
			if (IssuetSum == 3) {
				if ("".equals(IssueEt.getText().toString())) {

					Toast.makeText(this, "请输入或选择投诉原因！", Toast.LENGTH_SHORT).show();
				} else {

					SendMsgPost(IssueEt.getText().toString());
				}
			} else {
				// Sends the highlighted row's label text, e.g. IssuetSum 1 sends the text of
				// type_issue_tv_2.
				SendMsgPost(IssueTyepTv[IssuetSum].getText().toString());
			}
			break;
		case R.id.linearLayout1:
			SetIniView(0);
			break;
		case R.id.linearLayout2:
			SetIniView(1);
		case R.id.issue_lay1:
			SetIssueIniView(0);
			break;
		case R.id.issue_lay2:
			SetIssueIniView(1);
			break;
		case R.id.issue_lay3:
			SetIssueIniView(2);
			break;
		case R.id.history_complain_lay: // 历史回复
			// The history screen is launched on top; this screen stays open underneath.
			it = new Intent(getApplicationContext(), HistoryComplainActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	public void SendMsgPost(String msg) {

		// Offline, only a network error toast is shown and no request is made.
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			PromptManager.showSystemProgressDialog(this);

			// The callback casts the result to Packet; on success it prompts and finishes this
			// screen, otherwise it shows a generic error and the user can submit again.
			HttpEngine.getInstance().F_send_msg(new ICommonCallback() {

				@Override
				public void onGetDataByServer(Object object) {

					Packet pack = (Packet) object;
					if (pack.isIsok()) {
						PromptManager.showCheckError("投诉已经提交!");
						finish();

					} else {

						PromptManager.showCheckError("错误");
					}
				}
			}, msg);
		}
	}

}
