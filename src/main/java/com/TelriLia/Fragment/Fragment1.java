/*
 * Home page fragment. Its grid adapter is bound once to the fragment's own list; reload clears
 * that list, refills it from F_service_list and calls notifyDataSetChanged. A tap on get_order_lay
 * asks the hosting MainActivity to switch pages.
 */
package com.TelriLia.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;

import com.TelriLia.Adapter.ServiceTop8Adapter;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ListCallback;
import com.example.o2ohelp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Home page: the service tiles, and a control that opens the grab list (page 4). */
public class Fragment1 extends Fragment_base implements View.OnClickListener {
	public ScrollView sv;
	private ServiceTop8Adapter mAdapter;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg1, container, false);
		sv = (ScrollView) view.findViewById(R.id.sv);
		mAdapter = new ServiceTop8Adapter(getActivity(), ImageLoader.getInstance());
		mAdapter.bindData(list);
		((GridView) view.findViewById(R.id.service_grid)).setAdapter(mAdapter);
		view.findViewById(R.id.get_order_lay).setOnClickListener(this);
		reload();
		return view;
	}

	@Override
	public void onClick(View v) {
		// parentActivity casts the host, so this works only inside MainActivity; 4 is the page
		// index passed on.
		parentActivity().setChioceItem(4);
	}

	/** Loads the service tiles. */
	public void reload() {
		// mAdapter is created in onCreateView, so reload must not run before the view exists.
		HttpEngine.getInstance().F_service_list(new ListCallback() {
			@Override
			protected void onList(List<Map<String, Object>> rows) {
				list.clear();
				list.addAll(rows);
				mAdapter.notifyDataSetChanged();
			}
		});
	}
}
