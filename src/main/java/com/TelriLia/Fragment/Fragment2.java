/*
 * Task page fragment with three rows. One click listener dispatches on the tapped view's id and
 * starts the matching T1, T2 or T3 activity; ids outside the three cases are ignored.
 */
package com.TelriLia.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.TelriLia.UI.T1Activity;
import com.TelriLia.UI.T2Activity;
import com.TelriLia.UI.T3Activity;
import com.example.o2ohelp.R;

/** Task page: current orders, sent history and received history. */
public class Fragment2 extends Fragment_base implements View.OnClickListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg2, container, false);
		view.findViewById(R.id.t1_lay).setOnClickListener(this);
		view.findViewById(R.id.t2_lay).setOnClickListener(this);
		view.findViewById(R.id.t3_lay).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.t1_lay:
			// getActivity() supplies the Context for the explicit intent; none of the three
			// intents carries extras.
			startActivity(new Intent(getActivity(), T1Activity.class));
			break;
		case R.id.t2_lay:
			startActivity(new Intent(getActivity(), T2Activity.class));
			break;
		case R.id.t3_lay:
			startActivity(new Intent(getActivity(), T3Activity.class));
			break;
		}
	}
}
