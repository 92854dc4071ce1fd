/*
 * Shows an AMap 2D MapView as the fragment's whole view and forwards each lifecycle step to it:
 * create with the saved state, resume, pause, save state and destroy.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.amap.api.maps2d.MapView;

/**
 * GPS 定位页的地图：一个高德 2D 地图 MapView，随 Fragment 的生命周期创建、暂停、恢复和销毁。
 */
public class Gps520Fragment extends Fragment {

	private MapView mapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The map is built in code rather than inflated, and a new one is made each time the view
		// is created.
		mapView = new MapView(getActivity());
		// Passes the saved Bundle so the map can restore its state.
		mapView.onCreate(savedInstanceState);
		return mapView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The field is null once onDestroyView has run, so this check avoids a
		// NullPointerException.
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onDestroyView() {
		// Releases the map before the field is cleared and before the view is torn down.
		mapView.onDestroy();
		mapView = null;
		super.onDestroyView();
	}
}
