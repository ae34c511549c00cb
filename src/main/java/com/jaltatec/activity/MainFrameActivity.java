/*
 * Main tabbed screen. onCreate first shows a FragmentFirst placeholder, then loads the menu list
 * from Registry on a background thread, using "menuRoot" or else "DefaultOpenMenu". The bottom
 * TabBarNew is then built along with one fragment cache slot per menu. Tab changes reuse a cached
 * fragment or create one through AbFragmentManager, hide the others and update currentTab, which
 * also sets the slide direction of the next change. The static mySelf exposes the running instance
 * through getInstance. Pressing Back twice within two seconds closes every registered activity.
 */
package com.jaltatec.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.core.xml.StubObject;
import com.jaltatec.forwechat.BaseApp;
import com.jaltatec.fragment.FragmentFirst;
import com.jaltatec.fragment.MoreMenuFrag;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.service.Registry;
import com.jaltatec.util.AbFragmentManager;
import com.jaltatec.util.AbLogUtil;
import com.jaltatec.util.AbToastUtil;
import com.jaltatec.view.titlebar.AbBottomBar;
import com.jaltatec.view.titlebar.AbTitleBar;
import com.jaltatec.widget.TabBarNew;
import com.landalin.resmanager.ResFileManager;
import com.landalin.xmlparse.FormatSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;


public class MainFrameActivity extends AbActivity implements
		TabBarNew.OnCurrentTabChangedListener {

	private AbTitleBar mTitleBar = null;
	private AbBottomBar mBottomBar = null;

	private TextView isShowTv;
	private FragmentManager fm;
	FormatSet formatSet;

	public static final String TAG = "MainFrameActivity";
	public static final String KEY_MENU_ROOT = "menuRoot";

	/**
	 * Index of the tab shown first once the bottom bar is built.
	 */
	private static final int inittab = 0;
	private boolean isShowing;
	private boolean isExit;

	private List<StubObject> mainMenus;
	private List<StubObject> defaultMenus;

	/**
	 * One slot per tab index, filled lazily. The optional last slot, at index mainMenus.size(),
	 * holds the "more" fragment.
	 */
	public Fragment[] cachedFragments;
	static MainFrameActivity mySelf;
	private int currentTab;

	String titleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setAbContentView(R.layout.titlebar_main);
		this.initView();
		initData();
		initListener();
		fm = getSupportFragmentManager();
		// Placeholder until the menus load; showFragment in loadBottomBar replaces it.
		fm.beginTransaction()
				.replace(R.id.content, new FragmentFirst()).commit();
	}

	private void initData() {
		BaseApp.actManager.putActivity("MainFrameActivity", this);
		mySelf = this;
		isShowing = true;
	}

	private void initListener() {
		mTitleBar.setLogoOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseApp.actManager.removeActivity("MainFrameActivity");
			}
		});
	}

	private void initView() {

		// The registry is read off the main thread. onPostExecute runs on the main thread after
		// onCreate has returned, so mTitleBar and mBottomBar, assigned below, are already set when
		// makeMainMenu uses them.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {

				File filePath = new File(ResFileManager.UNZIP_DIR);
				AbLogUtil.i(MainFrameActivity.TAG,
						"---2---filePath=" + filePath.getAbsolutePath());

				mainMenus = Registry
						.getRegEntryList(MainFrameActivity.KEY_MENU_ROOT);
				defaultMenus = Registry.getRegEntryList("DefaultOpenMenu");
				// The default menus are used only when menuRoot yields nothing.
				if (mainMenus == null && defaultMenus != null) {
					mainMenus = defaultMenus;
				}

				return null;
			}

			protected void onPostExecute(Void result) {
				makeMainMenu();
			}
		}.execute();
		mTitleBar = getTitleBar();
		mBottomBar = getBottomBar();
		mTitleBar.setTitleText("ESPMobile");
		mTitleBar.setTitleTextColor(Color.BLACK);
		mTitleBar.setLogo(R.drawable.ef_title_view_back);
		mTitleBar.getLogoView().setVisibility(View.INVISIBLE);
		mTitleBar.setTitleBarBackground(R.color.title_bar_bg);
		mTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
	}

	private void makeMainMenu() {
		// Neither list yielded menus, so a toast is shown and the screen closes.
		if (mainMenus == null) {
			Toast.makeText(this, "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
			finish();

		} else {
			AbLogUtil.i(MainFrameActivity.TAG, "mainMenus.size():"
					+ mainMenus.size());

			// one extra slot for the "more" tab, which TabBarNew shows from MAX_BOTTOM_ITEMS menus on
			if (mainMenus.size() >= TabBarNew.MAX_BOTTOM_ITEMS) {
				// For example, 7 menus with a limit of 6 give 8 slots, with index 7 being the
				// "more" tab.
				cachedFragments = new Fragment[mainMenus.size() + 1];
			} else {
				cachedFragments = new Fragment[mainMenus.size()];
			}

			loadBottomBar(mainMenus);

		}

	}

	private void loadBottomBar(List<StubObject> espMenuList) {
		mBottomBar.setVisibility(View.VISIBLE);
		TabBarNew tb = new TabBarNew(this, espMenuList);
		mBottomBar.addView(tb);
		tb.setOnCurrentTabChangedListener(this);
		// Starting at tab 0 keeps obtainFragmentTransaction's direction comparison consistent with
		// the first fragment shown.
		currentTab = 0;
		Fragment firstFrag = initAndCacheFragment(inittab);
		showFragment(firstFrag);
	}

	@Override
	public void onBackPressed() {
		// The first press only arms isExit. A Timer thread clears it after 2000 ms, so a second
		// press must come within that window to exit.
		if (!isExit) {
			AbToastUtil.showToast(this, "再按一次退出程序");
			isExit = true;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					timer.cancel();
				}
			}, 2000);
		} else {

			BaseApp.actManager.closeAllActivity();
			mySelf = null;
			// Resets TabBarNew's static BOTTOM_ITEM to 4 before the activity finishes.
			TabBarNew.BOTTOM_ITEM = 4;
			super.onBackPressed();
		}
	}

	@Override
	public void onCurrentTabChanged(int index) {
		Fragment fragToShow;
		if (cachedFragments[index] != null) {
			fragToShow = cachedFragments[index];
		} else if (index == mainMenus.size()) {

			List<StubObject> menuListTemp = new ArrayList<StubObject>();
			for (int i = TabBarNew.BOTTOM_ITEM; i < mainMenus.size(); i++) {
				menuListTemp.add(mainMenus.get(i));
			}

			fragToShow = new MoreMenuFrag(menuListTemp, this,
					TabBarNew.BOTTOM_ITEM);
			cachedFragments[index] = fragToShow;
		} else {
			fragToShow = initAndCacheFragment(index);
		}
		// The transaction is obtained before showTab changes currentTab, so the slide direction
		// compares the new index with the old tab.
		FragmentTransaction ft = obtainFragmentTransaction(index);

		// The outgoing fragment is paused by hand. An already added fragment gets onStart instead
		// of being added again.
		getCurrentFragment().onPause();
		if (fragToShow.isAdded()) {
			fragToShow.onStart();
		} else {
			ft.add(R.id.content, fragToShow);
		}
		showTab(index);
		ft.commit();
	}

	private Fragment initAndCacheFragment(int index) {
		Fragment fragToShow;
		StubObject mainMenuItem = mainMenus.get(index);
		AbFragmentManager ab = new AbFragmentManager(this);
		fragToShow = ab.getFragment(mainMenuItem);

		// The result is cached even when AbFragmentManager returns null, so the next change of tab
		// tries again.
		cachedFragments[index] = fragToShow;
		return fragToShow;
	}

	private FragmentTransaction obtainFragmentTransaction(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Moving to a higher index slides left, and moving to the same or a lower index slides
		// right.
		if (index > currentTab) {
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		} else {
			ft.setCustomAnimations(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
		return ft;
	}

	public Fragment getCurrentFragment() {
		return cachedFragments[currentTab];
	}

	private void showTab(int idx) {
		// Each non-null cached fragment gets its own transaction, shown if it is the chosen tab
		// and hidden otherwise.
		for (int i = 0; i < cachedFragments.length; i++) {
			Fragment fragment = cachedFragments[i];
			FragmentTransaction ft = obtainFragmentTransaction(idx);

			if (fragment != null) {
				if (idx == i) {
					ft.show(fragment);
				} else {
					ft.hide(fragment);
				}
				ft.commit();
			}

		}
		// Updated last, so getCurrentFragment returns the new tab only after the show and hide
		// steps are queued.
		currentTab = idx;
	}

	private void showFragment(Fragment frag) {
		FragmentTransaction tra = fm.beginTransaction();
		tra.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		tra.replace(R.id.content, frag);
		tra.commit();
	}


	@Override
	protected void onPause() {
		// The title is saved here and restored on resume; the first onResume keeps the title set
		// in initView.
		titleName = (String) mTitleBar.getTitleTextButton().getText();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (titleName != null) {
			mTitleBar.setTitleText(titleName);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if the static still points at this instance, so a newer instance stays
		// reachable through getInstance.
		if (mySelf == this) {
			mySelf = null;
		}
		super.onDestroy();
	}

	public static MainFrameActivity getInstance() {
		return mySelf;
	}

	/**
	 * Replaces the tab content and records the change on the back stack, so popBackStack or Back
	 * restores the previous fragment.
	 */
	public void jumpAndStoreStack(Fragment frag) {
		FragmentTransaction trasaction = fm.beginTransaction();
		trasaction.replace(R.id.content, frag);
		trasaction.addToBackStack(null);
		trasaction.commit();
	}

	public void popBackStack() {
		AbLogUtil.i(TAG, "Fragment-->popBackStack");
		fm.popBackStack();
	}
}
