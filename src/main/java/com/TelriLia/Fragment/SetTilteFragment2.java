package com.TelriLia.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.TelriLia.Adapter.SetTiltedAdapter;
import com.TelriLia.util.JsonTools;
import com.TelriLia.util.Utils;
import com.example.o2ohelp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

/**
 * Same as SetTilteFragment1 but with its own layout and the same SetTiltedAdapter. The data comes from the
 * bundled Utils.HOUSE_JSON, parsed off the main thread.
 */
public class SetTilteFragment2 extends Fragment {
	private GridView mListView1;
	private SetTiltedAdapter mAdapter;
	
	public ImageLoader loader;
	private ArrayList<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
	private int pageNo1 = 1;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// A null parent means the layout_* attributes of the layout root are ignored.
		View v=inflater.inflate(R.layout.fragment_set_tilte2, null);
		loader=ImageLoader.getInstance();
		pageNo1=1;
		// The task runs again for a new view, and its result replaces the rows.
		list1.clear();
		mListView1 = (GridView)v.findViewById(R.id.add_coterie_gridview);
		mAdapter=new SetTiltedAdapter(getActivity(),loader);
		// doInBackground ignores both parameters.
		new MyTask1().execute("",""+pageNo1);
		return v;
	}
	
	class MyTask1 extends AsyncTask<String, Void, ArrayList<Map<String,Object>>> {
		 @Override
        protected void onPreExecute() {
           super.onPreExecute();
       }
		 @Override
		protected ArrayList<Map<String,Object>> doInBackground(String... params) {
			
			// The cast requires listKeyMaps to return an ArrayList.
			ArrayList<Map<String,Object>> mList= (ArrayList<Map<String,Object>>) JsonTools.listKeyMaps("list", Utils.HOUSE_JSON);
			 return mList;
		}
		 
		@Override
		protected void onPostExecute(ArrayList<Map<String,Object>> result) {
			// Appends to list1, which onCreateView empties. The adapter is attached only on the
			// first result, and later results just notify.
			list1.addAll(result);
			mAdapter.bindData(list1);
			if (pageNo1 == 1) {
				mListView1.setAdapter(mAdapter);
			}
			pageNo1++;
			mAdapter.notifyDataSetChanged();
			
			super.onPostExecute(result);
		}
		
	}

}
