/*
 * Menu screen offering four ways to add contacts: search, scan, radar and app accounts. Each row's
 * click listener opens the activity for that way, and back closes the screen.
 */
package com.jaltatec.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.zxing.qrcode.MipcaActivityCapture;

public class AddFriendsOneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriends);
		TextView tv_search = (TextView) findViewById(R.id.tv_search);
		RelativeLayout re_saoyisao = (RelativeLayout) findViewById(R.id.re_saoyisao);
		RelativeLayout re_radaraddfriend = (RelativeLayout) findViewById(R.id.re_radaraddfriend);
		final RelativeLayout re_yingyonghao = (RelativeLayout) findViewById(R.id.yingyonghao);
		//点击搜索添加好友
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AddFriendsOneActivity.this, AddFriendsTwoActivity.class));
			}
		});
		//点击扫一扫
		re_saoyisao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(AddFriendsOneActivity.this,MipcaActivityCapture.class);
				// CLEAR_TOP makes an existing scanner instance in the task come to the front, and
				// the activities above it are closed, instead of stacking a second scanner.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		//点击雷达加好友
		re_radaraddfriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AddFriendsOneActivity.this, RadarAddFriendActivity.class));
			}
		});
		//点击应用号
		re_yingyonghao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(AddFriendsOneActivity.this, AddPublicFriendsTwoActivity.class));
			}
		});

	}

	/**
	 * Overrides BaseActivity's back handler so that it only closes this screen.
	 */
	@Override
	public void back(View view) {
		finish();
	}
}
