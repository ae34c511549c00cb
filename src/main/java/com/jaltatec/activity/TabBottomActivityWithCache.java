/*
 * Hosts the main bottom-tab screen. It gets its menu list from the "listobj" intent extra, or from
 * the Registry on a background task when that extra is absent, then builds a TabBarNew over the
 * menus and shows the first menu's fragment in R.id.mainContent. Each tab's fragment is created
 * the first time the tab is selected and kept in cachedFragments, so later switches hide the
 * current fragment and show the cached one instead of rebuilding it. currentTab is the shared
 * index into that cache, and within the class only loadBottomBar and showTab assign it. Pages
 * opened with jumpAndStoreStack go on the fragment back stack, which the back key unwinds before
 * it offers to exit.
 */
package com.jaltatec.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.core.xml.StubObject;
import com.jaltatec.broadcast.BroadCastutil;
import com.jaltatec.forwechat.BaseApp;
import com.jaltatec.fragment.MoreMenuFrag;
import com.jaltatec.frame.baseui.BaseFragment;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.service.Registry;
import com.jaltatec.util.AbFragmentManager;
import com.jaltatec.util.MyStaticWebView;
import com.jaltatec.util.StorageUtil;
import com.jaltatec.view.sliding.AbBottomTabView;
import com.jaltatec.view.titlebar.AbBottomBar;
import com.jaltatec.view.titlebar.AbTitleBar;
import com.jaltatec.widget.ESPWebView;
import com.jaltatec.widget.TabBarNew;
import com.landalin.resmanager.ResFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主tab界面 tab_bottom_n
 */

public class TabBottomActivityWithCache extends AbActivity implements TabBarNew.OnCurrentTabChangedListener {
    private Fragment fragment;
    private AbBottomTabView mBottomTabView;
    private TabBarNew tb;
    List<String> tabTexts;
    private List<Drawable> tabDrawables = null;
    public List<Fragment> fragments = new ArrayList<Fragment>();
    private Fragment preprocessedFrag;
    private StorageUtil storageUtil;
    public static final String TAG = "TabBottomActivity";

    private boolean isShowing;
    private AbTitleBar mTitleBar;
    private long firstime;
    private FragmentManager fm;
    public RadioGroup rg;
    private RadioGroup rgs;
    private static final int inittab = 0;
    /**
     * Menu entries, one per tab in order; null until set from the extra or the Registry, and the
     * fragment cache is sized from it.
     */
    private List<StubObject> mainMenus;
    /**
     * Set in onDestroy so the Registry task's onPostExecute can skip building tabs for an activity
     * that is already gone.
     */
    private boolean destroyed;

    /**
     * Index into cachedFragments of the tab now shown; showFragment(int) still reads it as the
     * outgoing tab before showTab moves it to the target.
     */
    public int currentTab;

    public static final String KEY_MENU_ROOT = "menuRoot";

    private List<StubObject> defaultMenus; // 默认显示的菜单

    FragmentManager fragmentManager;
    RadioButton rb1, rb2, rb3, rb4; //被代替

    private AbBottomBar mBottomBar = null;

   /**
    * One slot per menu entry, plus a trailing slot at index mainMenus.size() for the "more" tab
    * when entries reach MAX_BOTTOM_ITEMS. With 7 entries over the limit the array has length 8,
    * and slot 7 holds the MoreMenuFrag.
    */
   public   Fragment[] cachedFragments;

    /**
     * Assigned in initData during onCreate and handed out by getInstance.
     */
    static TabBottomActivityWithCache mySelf;
    StubObject mainMenuItem;

    public interface refreshfordefineMenu {
    }



    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.tab_bottom_n);
        // 将所有的activity管理起来
        BaseApp.actManager.putActivity(TAG, TabBottomActivityWithCache.this);

        storageUtil = new StorageUtil(getApplicationContext(), "storage");

        // The bottom bar is fetched before the menus load because loadBottomBar adds the tab bar
        // into it.
        mBottomBar = getBottomBar();
        MyStaticWebView.setContext(this);
        // If the extra is absent, the menus come from the Registry (initView).
        List<StubObject> listObj = (List<StubObject>) getIntent().getSerializableExtra(
                "listobj");
        mainMenus = listObj;

        // fm must be set before initView or makeMainMenu, since placing the first tab and the back
        // key both use it.
        fm = getSupportFragmentManager();
        if (mainMenus == null) {
            initView(); // 从注册表加载菜单
        } else {
            makeMainMenu(); // 加载菜单
        }
        // On the Registry path this runs before the tabs exist; they appear later, in
        // onPostExecute.
        initData();
        getTitleBar().setVisibility(View.GONE);
    }

    /**
     * firt 1
     */
    private void initWebview() {
        // html5js
        MyStaticWebView.newInstance(getApplicationContext());
        // Creates the shared static web view and attaches this activity to it; the JS ready
        // callback is empty, so html5initover does nothing here.
        MyStaticWebView.getWv().setJsToandroidCallBack(new ESPWebView.JsToandroidCallBack() {
            @Override
            public void html5initover() {

            }
        });
        MyStaticWebView.getWv().setEspContext(TabBottomActivityWithCache.this);

    }

    /**
     * first 2
     */

    private void initData() {
        mySelf = this;
        isShowing = true;

    }


    @Override
    public void onBackPressed() {
        // Pages added by jumpAndStoreStack are popped one per press; only with an empty back stack
        // does the exit dialog appear.
        if (fm.getBackStackEntryCount() != 0) {
            fm.popBackStack();

        } else {
            new SweetAlertDialog(TabBottomActivityWithCache.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("您确定要退出?").setContentText("")
                    .setCancelText("取消").setConfirmText("确定")
                    .showCancelButton(true)  //是否将取消按钮显示出来
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()  //设置确定按钮的监听
                    {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            try {
                                // Broadcast receivers are released before the process ends; a
                                // failure there is only printed and the exit still goes ahead.
                                BroadCastutil.getinstance().unregisterBroadcastList(TabBottomActivityWithCache.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Ends the whole process, not just this activity.
                            System.exit(0);
                        }
                    }).show();
        }

    }

    private void initView() {

        // Registry reads run off the main thread; makeMainMenu waits for onPostExecute, which runs
        // on the main thread, because it creates views.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                File tabMenuXml = new File(
                        ResFileManager.PACKAGE_DIR + "/Tab_Menu.xml");

                mainMenus = Registry.getRegEntryList(KEY_MENU_ROOT);

                defaultMenus = Registry.getRegEntryList("DefaultOpenMenu");

                // Falls back to the DefaultOpenMenu entries only when menuRoot yields null; if
                // both are null, makeMainMenu shows the failure toast and finishes.
                if (mainMenus == null) {
                    if (defaultMenus != null) {
                        mainMenus = defaultMenus;
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (destroyed) {
                    return;
                }

                makeMainMenu(); // 加载菜单

            }

        }.execute();

    }

    private void makeMainMenu() {
        // A null list means neither the extra nor the Registry gave menus, so the activity closes
        // after a toast.
        if (mainMenus == null) {
            Toast.makeText(this, "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // At MAX_BOTTOM_ITEMS entries or more the bar gets a "more" tab, which needs one extra
            // cache slot.
            if (mainMenus.size() >= TabBarNew.MAX_BOTTOM_ITEMS) {
                cachedFragments = new Fragment[mainMenus.size() + 1];
            } else {
                cachedFragments = new Fragment[mainMenus.size()];
            }
            loadBottomBar(mainMenus);

        }

    }

    private void loadBottomBar(List<StubObject> espMenuList) {
        // 获得底部的tab栏
        mBottomBar.setVisibility(View.VISIBLE);
        tb = new TabBarNew(this, espMenuList);
        mBottomBar.addView(tb);
        // The tab bar reports each selection to onCurrentTabChanged, which drives
        // showFragment(int).
        tb.setOnCurrentTabChangedListener(this);
        currentTab = 0;
        // The first tab goes into slot 0 and is placed with replace, not add, so whatever
        // mainContent held is swapped out; later tabs are added beside it and toggled with hide
        // and show.
        Fragment firstFrag = initAndCacheFragment(currentTab);
        firstFrag.setUserVisibleHint(true);
        showFragment(firstFrag);
    }


    @Override
    public void onCurrentTabChanged(int index) {
        showFragment(index);
    }

    public void showFragment(int index) {

        Log.i("", "test-----" + "====================" + TAG + ": " + "onCurrentTabChanged:" + "位置：" + index);
        Fragment fragToShow;
        // A cached fragment is reused as is, keeping its views and state from the last visit.
        if (cachedFragments[index] != null) {
            // 已经初始化过，直接拿来用
            fragToShow = cachedFragments[index];

        } else {
            // 还没初始化。
            // 是“更多”tab，收集超出底部栏的菜单
            if (index == mainMenus.size()) {
                // Collects every entry from BOTTOM_ITEM to the end: if BOTTOM_ITEM were 4 and
                // there were 7 entries, the more page would get entries 4, 5 and 6.
                List<StubObject> menuListTemp = new ArrayList<>();
                for (int i = TabBarNew.BOTTOM_ITEM; i < mainMenus.size(); i++) {
                    menuListTemp.add(mainMenus.get(i));
                }
                fragToShow = new MoreMenuFrag(menuListTemp, this, TabBarNew.BOTTOM_ITEM);
                cachedFragments[index] = fragToShow;
            } else {
                // 普通的tab页面，初始化并缓存
                fragToShow = initAndCacheFragment(index);
            }
        }
        // This transaction only carries the add of a new fragment; the hide and show go into a
        // separate transaction in showTab.
        FragmentTransaction ft = obtainFragmentTransaction(index);
        // Must run before showTab, because showTab moves currentTab to index and
        // getCurrentFragment would then return the target instead.
        getCurrentFragment().onPause(); // 暂停当前tab

        // An already added fragment only has onStart called directly; a new one is added to
        // mainContent through ft.
        if (fragToShow.isAdded()) {
            fragToShow.onStart(); // 启动目标tab的onStart()
        } else {
            ft.add(R.id.mainContent, fragToShow);
        }

        // showTab commits its own hide/show transaction and updates currentTab; ft, holding any
        // add, is committed after it.
        showTab(index); // 显示目标tab
        ft.commit();
    }

    // 根据tab的Index初始化Fragment
    private Fragment initAndCacheFragment(int index) {
        // 初始化一个Fragment，与tab对应
        StubObject mainMenuItem = mainMenus.get(index);
        AbFragmentManager ab = new AbFragmentManager(TabBottomActivityWithCache.this);
        // AbFragmentManager picks the fragment for the menu item; the local mainMenuItem hides the
        // field of the same name, which stays unchanged.
        BaseFragment frag = ab.getFragment(mainMenuItem);

        // 设置不为独立fragment
        frag.setAlone(false);

        // Caching here lets every later showFragment for this index reuse the same instance.
        cachedFragments[index] = frag;

        return frag;
    }

    /**
     * 获取FragmentTransaction
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        // The index is not used; each call opens a fresh transaction, so every one obtained has to
        // be committed by its caller.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        return ft;

    }

    public Fragment getCurrentFragment() {
        // Returns null while the current slot has not been filled.
        return cachedFragments[currentTab];
    }

    private void showTab(int idx) {

        FragmentTransaction ft = obtainFragmentTransaction(idx);

        // 显示目标tab
        Fragment willShowFragment = cachedFragments[idx];
        // 隐藏当前tab
        Fragment willHideFragment = cachedFragments[currentTab];

        // Either slot may be null and null ones are skipped; when idx equals currentTab the same
        // fragment is hidden and then shown in one transaction, so it stays visible.
        if (willHideFragment != null) {
            ft.hide(willHideFragment);
            willHideFragment.setUserVisibleHint(false);
        }

        if (willShowFragment != null) {
            ft.show(willShowFragment);
            willShowFragment.setUserVisibleHint(true);
        }
        ft.commit();

        currentTab = idx; // 更新目标tab为当前tab

    }

    // 切换到目标fragment f
    private void showFragment(Fragment f) {

        FragmentTransaction tra = fm.beginTransaction();
        tra.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        tra.replace(R.id.mainContent, f);
        // commitAllowingStateLoss lets this run even after the activity's state has been saved,
        // for instance when the Registry task finishes while the screen is in the background.
        tra.commitAllowingStateLoss();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Flag is set before super so a pending onPostExecute sees it.
        destroyed = true;
        super.onDestroy();
    }


    public static TabBottomActivityWithCache getInstance() {
        // Null until some instance has run onCreate.
        return mySelf;
    }

    // 添加fragment并加入返回栈
    public void jumpAndStoreStack(Fragment frag) {
        // A null fragment is ignored; otherwise the page is added over mainContent with a null
        // back-stack name, so popBackStack or the back key removes it again.
        if (frag != null) {
            FragmentTransaction trasaction = fm.beginTransaction();
            trasaction.add(R.id.mainContent, frag);
            trasaction.addToBackStack(null);
            trasaction.commit();
        }

    }

    public void popBackStack() {
        // Schedules removal of the top back-stack entry; the pop itself happens asynchronously.
        fm.popBackStack();
    }

    public TabBarNew getTb() {
        return tb;
    }


}
