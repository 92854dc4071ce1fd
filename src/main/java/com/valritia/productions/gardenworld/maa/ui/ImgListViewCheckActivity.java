/*
 * Lists the images from ImageUtils.getHttpImage in a ListView and lets the user tick them. Each
 * row click flips the checked flag at that position by replacing its map entry, then redraws the
 * list from the map; nothing is returned to a caller.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.valritia.productions.gardenworld.maa.adapter.ImgListViewCheckAdapter;
import com.valritia.productions.gardenworld.maa.entity.ImgCheckModel;
import com.valritia.productions.gardenworld.maa.image.ImageUtils;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.HashMap;

public class ImgListViewCheckActivity extends Activity {
	private ListView listView;
	private HashMap<Integer, ImgCheckModel> httpImage;
	private ImgListViewCheckAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_listview_check_activity);
		init();
	}

	private void init() {
		listView = (ListView) findViewById(R.id.listView);
		httpImage = ImageUtils.getHttpImage(this);
		 mAdapter = new ImgListViewCheckAdapter(this,
		 httpImage);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The new flag is the opposite of the row's checkBox as currently shown, so the
				// visible checkbox decides the toggle. The position must be a key in httpImage, or
				// the click throws.
				CheckBox cBox = (CheckBox) view.findViewById(R.id.checkBox);
				httpImage.put(position, new ImgCheckModel(httpImage.get(
						position).url, httpImage.get(position).absolutePath,
						!cBox.isChecked()));
				mAdapter.notifyDataSetChanged();
			}
		});
	}

}
