/*
 * Reads a Gson-encoded LocationInfo from the "curLocationInfoStr" intent extra and builds a LatLng
 * from its latitude and longitude.
 */
package com.jaltatec.chat.activity;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.jaltatec.chat.R;
import com.jaltatec.chat.model.LocationInfo;
import com.google.gson.Gson;

public class BaiduMapItemActivity extends Activity  {

	LocationInfo curLocationInfo;
	String curLocationInfoStr;

	private static final String TAG ="BaiduMapItemActivity" ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_received_bd_location);

		curLocationInfoStr=getIntent().getStringExtra("curLocationInfoStr");
		// With a missing or empty extra, only the layout is shown.
		if(curLocationInfoStr==null || "".equals(curLocationInfoStr))
			return;

		curLocationInfo = new Gson().fromJson(curLocationInfoStr, LocationInfo.class);

		double lat = curLocationInfo.getLatitude();
		double lng = curLocationInfo.getLongitude();
		LatLng latLng = new LatLng(lat, lng);
	}

}
