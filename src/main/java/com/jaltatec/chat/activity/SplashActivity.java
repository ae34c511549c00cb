/*
 * Shows the splash layout and serves as the SplashFragment callback: hasLogin opens MainActivity,
 * hasNotLogin opens LoginActivity, and both finish this activity so Back does not return here.
 */
package com.jaltatec.chat.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jaltatec.chat.R;
import com.jaltatec.chat.fragment.SplashFragment;

public class SplashActivity extends BaseActivity implements SplashFragment.SplashFragmentCallBack{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

	}

  @Override
  public void hasLogin() {
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }

  @Override
  public void hasNotLogin() {
    startActivity(new Intent(this, LoginActivity.class));
    finish();
  }
}
