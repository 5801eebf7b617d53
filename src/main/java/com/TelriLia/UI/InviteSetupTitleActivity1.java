/*
 * Two-tab circle setup screen whose two fragments share one content container.
 */
package com.TelriLia.UI;

import android.support.v4.app.Fragment;
import android.view.View;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.Fragment.SetTilteFragment1;
import com.TelriLia.Fragment.SetTilteFragment2;
import com.example.o2ohelp.R;

/** Setting up one's circles, on two tabs. */
public class InviteSetupTitleActivity1 extends BaseActivity implements View.OnClickListener {
	private final Fragment tab1 = new SetTilteFragment1();
	private final Fragment tab2 = new SetTilteFragment2();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_invite_setup_title;
	}

	@Override
	public void initView() {
		setGoBack();
		findViewById(R.id.tab1_tv).setOnClickListener(this);
		findViewById(R.id.tab2_tv).setOnClickListener(this);
		// Both fragments are added once and tab2 is hidden, so switching only toggles visibility
		// and each fragment keeps its state instead of being re-created.
		getSupportFragmentManager().beginTransaction().add(R.id.tab_content, tab1).add(R.id.tab_content, tab2)
				.hide(tab2).commit();
	}

	@Override
	public void onClick(View v) {
		// Any click not on tab1_tv selects tab2; only the two tab views have this listener.
		boolean first = v.getId() == R.id.tab1_tv;
		getSupportFragmentManager().beginTransaction().show(first ? tab1 : tab2).hide(first ? tab2 : tab1).commit();
	}
}
