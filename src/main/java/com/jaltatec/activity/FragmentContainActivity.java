/*
 * Hosts the screen for one menu entry. onCreate reads a StubObject from the "type" intent extra,
 * shows its caption in the header text view, asks AbFragmentManager for the matching fragment and
 * puts it into the fragment_contains container. jumpAndStoreStack then layers further fragments
 * over that one on the back stack. getFragmentFromType maps the menu's viewType string to a
 * fragment, or launches another installed app.
 */
package com.jaltatec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.xml.StubObject;
import com.jaltatec.forwechat.BaseApp;
import com.jaltatec.fragment.EmailMainFragment;
import com.jaltatec.fragment.MeetingFragmentN;
import com.jaltatec.fragment.PagerSlidingTabFragment;
import com.jaltatec.fragment.SimpleWebFragmentNoRefreshNoForms;
import com.jaltatec.fragment.SuggestFragment;
import com.jaltatec.frame.baseui.BaseFragment;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.service.Registry;
import com.jaltatec.util.AbFragmentManager;
import com.jaltatec.view.titlebar.AbTitleBar;

import java.util.Hashtable;
import java.util.List;

public class FragmentContainActivity extends AbActivity {

	private RelativeLayout includeLayout;
	private AbTitleBar mTitleBar;
	private FragmentManager fm;
	BaseFragment baseFragment = null;
	private StubObject stubObject = null;
	private Hashtable menuTable;
	private String viewType = null;
	public static final String TAG="FragmentContainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this instance with the app-wide activity manager under the class name.
		BaseApp.actManager.putActivity("FragmentContainActivity", this);
		setContentView(R.layout.fragment_contains);
		includeLayout = (RelativeLayout) this.findViewById(R.id.include);

		Intent intent = this.getIntent();
		// The "type" extra is required: without it getStubTable is called on null and onCreate
		// throws a NullPointerException.
		stubObject = (StubObject) intent.getSerializableExtra("type");
		menuTable=stubObject.getStubTable();
		// viewType stays null when the menu table has no "viewType" key; the cast assumes a String
		// value.
		viewType = (String)menuTable.get("viewType");

		// getObject is given a default, so toString always has an object to call even when the
		// stub has no caption.
		String title = stubObject.getObject("caption", "").toString();
		TextView titleTextView = (TextView) findViewById(R.id.fragmenttitle);
		titleTextView.setText(title);

		AbFragmentManager abFragmentManager = new AbFragmentManager(this);
		baseFragment = abFragmentManager.getFragment(stubObject);
		// null when the menu launched another app (openAPP)
		if (baseFragment != null) {
			baseFragment.setLeftButtonType("BACK");
		}

		fm = this.getSupportFragmentManager();


		// The included layout is hidden; the title is shown only through the fragmenttitle text
		// view set above.
		includeLayout.setVisibility(View.GONE);

		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		if (baseFragment != null) {
			fragmentTransaction.replace(R.id.fragment_contains, baseFragment);
		}

		// Commit runs even when no fragment was added; the transaction is then empty and changes
		// nothing.
		fragmentTransaction.commit();

	}

	/**
	 * A null viewType builds a tab pager over the sub-menus registered under this stub's ID.
	 * "video" and "notice" only log and leave baseFragment unchanged. For "openAPP", the named
	 * package is launched and this activity finishes; a missing package name or launch intent
	 * falls back to the web fragment.
	 */
	private void getFragmentFromType() {
		if (viewType == null) {
			List<StubObject> subMenus = Registry.getRegEntryList((String) stubObject.getID());
			baseFragment = new PagerSlidingTabFragment(subMenus);
		}else if (viewType.equals("mail")) {
			Log.i(TAG, "邮箱");
			baseFragment= new EmailMainFragment();
			
		} else if (viewType.equals("display")) {
			Log.i(TAG, "意见建议");
			baseFragment= new SuggestFragment(true);
			
		} else if (viewType.equals("video")) {
			Log.i(TAG, "视频监控");
			
		} else if (viewType.equals("notice")) {
			Log.i(TAG, "新闻公告");
			
		} else if (viewType.equals("meeting")) {
			Log.i(TAG, "会议管理");
			baseFragment= new MeetingFragmentN(stubObject, (String)menuTable.get("caption"));
			
		} else if(viewType.equals("webView")){
			Log.i(TAG, "办公");
			baseFragment=new SimpleWebFragmentNoRefreshNoForms(stubObject, (String)menuTable.get("caption"));
			
		}else if(viewType.equals("openAPP")){
			Log.i(TAG, "电子书屋");
			String packagename = (String) menuTable.get("packagename");
			if(packagename != null){
				Intent intent = getPackageManager()  
		                .getLaunchIntentForPackage(packagename);  
				if(intent != null){
					startActivity(intent);
		            finish();
				}else{
					baseFragment=new SimpleWebFragmentNoRefreshNoForms(stubObject, (String)menuTable.get("caption"));
				}
			}else{
				baseFragment=new SimpleWebFragmentNoRefreshNoForms(stubObject, (String)menuTable.get("caption"));
			}
		}
	}

	/**
	 * The fragment is added on top rather than replacing, so the one beneath stays in the
	 * container. addToBackStack lets Back remove it again. A null fragment is ignored.
	 */
	public void jumpAndStoreStack(Fragment frag) {
		if (frag != null) {
			FragmentTransaction trasaction = fm.beginTransaction();
			trasaction.add(R.id.fragment_contains, frag);
			trasaction.addToBackStack(null);
			trasaction.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
