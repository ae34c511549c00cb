/*
 * Hosts one fragment in R.id.weatherskip, chosen by the "fragname" string extra: suggest, setting,
 * suggest detail or contacts. onCreate creates all four candidates and commits a replace with the
 * one that matches; a name matching none commits an empty transaction and leaves the container
 * empty. onResume repeats the choice, but only for the suggest and setting pages.
 */
package com.jaltatec.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.jaltatec.forwechat.BaseApp;
import com.jaltatec.fragment.ContactsFragment;
import com.jaltatec.fragment.SimpleSettingFragment;
import com.jaltatec.fragment.SuggestFragment;
import com.jaltatec.fragment.SugguestDetailFragment;
import com.jaltatec.ospmobilelib.R;

/** 
 * @描述 点击跳转的界面
 * 
 */
public class WeatherSkipActivity extends FragmentActivity {
	public static final String TAG = "WeatherSkipActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		BaseApp.actManager.putActivity(TAG, WeatherSkipActivity.this);
		setContentView(R.layout.weatherskip);
		String fragmentName = this.getIntent().getStringExtra("fragname");
		// All four fragments are built whatever the name; only the selected one is attached and
		// the rest are dropped.
		SimpleSettingFragment settingFragment = SimpleSettingFragment.newInstance("");
	    SuggestFragment suggestFragment=new SuggestFragment(true);
	    SugguestDetailFragment sugguestDetailFragment=new SugguestDetailFragment();
	    ContactsFragment contactsFragment=new ContactsFragment();
	    FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();								
		// Names are compared exactly, so case or spelling must match the strings senders put in
		// fragname.
		if (fragmentName.equals("suggestfragment")) {							
			   fragmentTransaction.replace(R.id.weatherskip,suggestFragment);					
			} else if(fragmentName.equals("settingfragment")) {							
			   fragmentTransaction.replace(R.id.weatherskip,settingFragment);	
			}  else if(fragmentName.equals("suggestDetailfragment")) {							
				   fragmentTransaction.replace(R.id.weatherskip,sugguestDetailFragment);					
				} else if(fragmentName.equals("contactfragment")) {							
				   fragmentTransaction.replace(R.id.weatherskip,contactsFragment);	
				} 
		fragmentTransaction.commit();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate. The suggest and setting pages are placed here only
		// when the container holds no fragment; otherwise the fragment already shown is kept.
		String fragmentName = this.getIntent().getStringExtra("fragname");
		SimpleSettingFragment settingFragment = SimpleSettingFragment.newInstance("");
	    SuggestFragment suggestFragment=new SuggestFragment(true);										
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.weatherskip) != null) {
			return;
		}
		FragmentTransaction fragmentTransaction = fm.beginTransaction();								
		// Only suggest and setting are handled here; any other name commits a transaction with
		// nothing in it.
		if (fragmentName.equals("suggestfragment")) {							
			   fragmentTransaction.replace(R.id.weatherskip,suggestFragment);					
			} else if(fragmentName.equals("settingfragment")) {							
			   fragmentTransaction.replace(R.id.weatherskip,settingFragment);	
			} 
		fragmentTransaction.commit();
	}
}
