/*
 * Opens an app account by storing its id, then builds a bottom tab bar with one tab fragment per
 * root menu from EFAppAccountRegistry. If the account's root folder is missing, the download
 * manager first checks the address and downloads the resource package. It may then fetch main
 * data, whose completion arrives as message 3 on MyHandler and leads to initView. initView fills
 * the registry, reads the menu list and the main_frame options, then creates the tabs, the title
 * area and the first fragment. The fragment manager holds the current tab index, which is saved
 * and restored across recreation.
 */
package com.jaltatec.frame.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.core.xml.StubObject;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.frame.activity.helper.EFAppAccountMainActivityHelper;
import com.jaltatec.frame.activity.manager.EFAppAccountMainActivityDownloadManager;
import com.jaltatec.frame.activity.manager.EFAppAccountMainActivityFragmentManager;
import com.jaltatec.frame.baseui.EFActivity;
import com.jaltatec.frame.fragment.EFAppAccountPagerSlidingTabFragment;
import com.jaltatec.frame.fragment.EFAppAccountTabFragmentInterface;
import com.jaltatec.frame.manager.AppAccountResDownloader;
import com.jaltatec.frame.tabbar.EFTabBar;
import com.jaltatec.frame.tabbar.EFTabBarItem;
import com.jaltatec.frame.utils.Constants;
import com.jaltatec.frame.utils.EFAppAccountUtils;
import com.jaltatec.frame.utils.EFFrameUtils;
import com.jaltatec.frame.xmlparse.EFAppAccountRegistry;
import com.jaltatec.frame.xmlparse.EFRegistry;
import com.jaltatec.mobilemanager.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 应用号主界面：底部标签栏为app_frame.xml中menuRoot的一级菜单，每个标签是一个
 * EFAppAccountPagerSlidingTabFragment。本地没有该应用号的资源时，先下载并解压资源包（及主数据）
 */
public class EFAppAccountMainActivity extends EFActivity
        implements EFTabBar.OnTabBarItemClickListener,
        EFAppAccountPagerSlidingTabFragment.OnViewPagerMeasureCompleteDelegate,
        EFAppAccountMainActivityInterface,
        EFAppAccountPagerSlidingTabFragment.EFAppAccountPagerSlidingTabFragmentListener {

    public static final String TAG = "EFAppAccountMainActivity";

    /**
     * Time of the last back press that showed the exit hint; it is 0 until the first press.
     */
    private long systemCurrentTime;

    private EFTabBar efTabBar;

    private EFAppAccountMainActivityHelper mainActivityHelper;

    private EFAppAccountMainActivityFragmentManager mainActivityFragmentManager;

    private EFAppAccountMainActivityDownloadManager downloadManager;

    private List<StubObject> dataList;

    /**
     * Kept from onCreate because initView may run later from a download callback and must still
     * know whether this is a restore.
     */
    private Bundle savedInstanceState;

    //是否缓存fragment
    private boolean isCacheFragment = true;

    //是否初始化滑动fragment，true为初始化所有fragment，false为只初始化当前的fragment
    private boolean isInitAllTabFragment = false;

    //初始化过程，当前fragment的位置
    private int initPosition = 0;

    private Handler handler = new MyHandler(this);

    /**
     * Being static and holding the activity only weakly, the handler does not keep a destroyed
     * activity reachable while messages wait.
     */
    private static class MyHandler extends Handler {

        private WeakReference<EFAppAccountMainActivity> activityWeakReference;

        public MyHandler(EFAppAccountMainActivity activity) {
            this.activityWeakReference = new WeakReference<EFAppAccountMainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EFAppAccountMainActivity activity = activityWeakReference.get();
            // 3：主数据下载完成
            if (activity != null && !activity.isFinishing() && msg.what == 3) {
                // Runs only for message 3 and only while the activity still exists and is not
                // finishing, so a late download result does not build views on a closing screen.
                activity.initView();
            }
        }
    }

    /**
     * 清除应用号的静态数据（配置注册表），重新进入时从新的资源文件读取
     */
    public static void clearData() {
        // Both registries are static, so without clearing them a re-entered account would reuse
        // what was loaded before.
        EFAppAccountRegistry.clearRegister();
        EFRegistry.clearRegistry();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        //保存应用号的ID
        int appAccountID = getIntent().getIntExtra("id", 0);
        // A missing "id" extra stores 0.
        EFAppAccountUtils.saveAppAccountID(appAccountID);

        mainActivityHelper = new EFAppAccountMainActivityHelper();
        mainActivityFragmentManager = new EFAppAccountMainActivityFragmentManager(getSupportFragmentManager());
        downloadManager = new EFAppAccountMainActivityDownloadManager(this);

        if (savedInstanceState != null) {
            int currentPosition = savedInstanceState.getInt("currentPosition");
            // Restored before the view is built, because initTabBar selects the tab from
            // getCurrentPosition.
            mainActivityFragmentManager.setCurrentPosition(currentPosition);
        }

        setContentView(R.layout.ef_activity_main);

        File root = new File(EFAppAccountUtils.getAppAccountRootPath());
        // An existing root folder is taken to mean the resources are present, and the view is
        // built at once; otherwise building waits for the download chain.
        if (root.exists()) {
            initView();
        } else {
            //本地没有该应用号的资源，联网下载
            downloadManager.checkUrl(new EFAppAccountMainActivityDownloadManager.CheckUrlListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess() {
                    downloadResource();
                }

                @Override
                public void onFail() {
                    // On failure only a toast is shown and no tabs are built.
                    Toast.makeText(EFAppAccountMainActivity.this, "没有该应用号相关资源", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void downloadResource() {
        downloadManager.downloadResource(new AppAccountResDownloader.DownloadAppAccountResourceListener() {
            @Override
            public void onResourceDownloadSuccess() {
                // 配置了主数据地址时再下载主数据，资源包中已带有主数据
                if (EnvironmentVariable.getProperty(Constants.KEY_SETTING_PUBLIC_NUMBER_MAIN_DATA_DOWN_URL) != null) {
                    // With a main data address configured, initView waits until MyHandler receives
                    // message 3; without one, the package's own main data is used and the view is
                    // built now.
                    downloadManager.downloadMainDataAsync(handler);
                } else {
                    initView();
                }
            }
        });
    }

    /**
     * 解析app_frame.xml并创建界面
     */
    private void initView() {
        // The registry must be filled before initData reads the menu lists from it.
        mainActivityHelper.initRegistry();
        initData();
        // A missing or empty root menu list stops here, since the tab bar and
        // dataList.get(initPosition) need at least one entry.
        if (dataList == null || dataList.isEmpty()) {
            Toast.makeText(this, "应用号配置文件有误", Toast.LENGTH_SHORT).show();
            return;
        }
        beginCreateView(savedInstanceState);
        // The chat page is pushed only on a fresh start, so recreation after a state save does not
        // push it a second time.
        if (savedInstanceState == null && "chat".equals(getIntent().getStringExtra("type"))) {
            openChat();
        }
    }

    /**
     * 开始创建视图
     */
    private void beginCreateView(@Nullable Bundle savedInstanceState) {
        //创建TabBar
        initTabBar(mainActivityHelper, dataList);
        mainActivityFragmentManager.setEfTabBar(efTabBar);
        //创建标题栏
        initTitleView(savedInstanceState);

        //第一次进入，并创建fragment
        if (savedInstanceState == null) {
            // On restore no fragment is created here; the saved tab fragments come back through
            // the FragmentManager.
            if (isCacheFragment && isInitAllTabFragment) {
                //一次性加载滑动fragment中的所有fragment。
                mainActivityFragmentManager.initAllTabFragment(dataList, initPosition);
            } else {
                //只初始化其中一个fragment，其余在切换时创建
                mainActivityFragmentManager.showFragment(initPosition, dataList.get(initPosition), isCacheFragment);
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        dataList = EFAppAccountRegistry.getStubListByElementName(EFAppAccountRegistry.ELE_MENU_ROOT);
        StubObject stubObject = EFAppAccountRegistry.getStubByID("main_frame");

        if (stubObject != null) {
            // Missing flags keep their defaults: caching stays on and loading all tabs at once
            // stays off, and only the exact text "1" turns an option on.
            isCacheFragment = stubObject.getString("isCacheFragment", "1").equals("1");
            isInitAllTabFragment = stubObject.getString("isInitAllTabFragment", "0").equals("1");
            try {
                // A non-numeric value such as "two" falls back to 0.
                initPosition = Integer.parseInt(stubObject.getString("initPosition", "0"));
            } catch (NumberFormatException e) {
                initPosition = 0;
                e.printStackTrace();
            }
        }
        // Out-of-range positions also fall back to 0: with 3 tabs, initPosition 5 or -1 becomes 0.
        // Without a main_frame entry the field defaults stay in place.
        if (dataList != null && (initPosition < 0 || initPosition >= dataList.size())) {
            initPosition = 0;
        }
    }

    /**
     * 初始化TabBar
     */
    private void initTabBar(EFAppAccountMainActivityHelper mainActivityHelper, List<StubObject> dataList) {
        efTabBar = mainActivityHelper.createTabBar(this, dataList);
        efTabBar.setOnTabBarItemClickListener(this);
        //默认角标颜色
        efTabBar.setIndicatorTextColor(ResourcesCompat.getColor(getResources(), R.color.ef_white, null));
        //设置当前tab为选中状态
        efTabBar.setSelectedTab(mainActivityFragmentManager.getCurrentPosition());
    }

    /**
     * 隐藏EFTitleView（每个标签有自己的标题栏），初始化左侧抽屉
     */
    private void initTitleView(Bundle savedInstanceState) {
        hideEFTitleView();
        DrawerLayout drawerLayout = getDrawerLayout();
        // Unlocked so the left drawer can be swiped open as well as opened through
        // onClickLeftViewListener.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
        // On recreation the FragmentManager restores the drawer fragment, so it is added only on a
        // fresh start.
        if (savedInstanceState == null) {
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The drawer fragment is created by class name through reflection; if that fails,
                // the error is only printed and no drawer content is added.
                Fragment fragment = (Fragment) Class.forName("com.jaltatec.fragment.AppAccountLeftDrawerFragment").newInstance();
                fragmentManager.beginTransaction().replace(getDrawerLayoutLeftLayoutResId(), fragment).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从通知进入（type=chat）时打开该应用号的消息界面
     */
    private void openChat() {
        try {
            Bundle bundle = getIntent().getExtras();
            // The launch extras are reused as the chat page's arguments, with the left button
            // shown, the right one hidden and nickName as the title.
            bundle.putInt("left_visibility", View.VISIBLE);
            bundle.putInt("right_visibility", View.INVISIBLE);
            bundle.putString("titleName", bundle.getString("nickName"));
            EFFrameUtils.pushFragment((Class) Class.forName("com.jaltatec.chat.publicnumber.PublicChatFragment"), bundle);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.w("--", "EFAppAccountMainActivity-----onDestroy--");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentPosition", mainActivityFragmentManager.getCurrentPosition());
    }

    /**
     * TabBar的tab点击事件
     */
    @Override
    public void onTabBarItemClick(EFTabBarItem efTabBarItem, int position) {
        // Tapping the current tab does nothing; another tab loses its badge and its fragment is
        // shown.
        if (position != mainActivityFragmentManager.getCurrentPosition()) {
            //去除角标
            efTabBar.clearIndicator(position);
            mainActivityFragmentManager.showFragment(position, dataList.get(position), isCacheFragment);
        }
    }

    /**
     * 滑动fragment，初始化所有的fragment后调用
     */
    @Override
    public void onViewPagerMeasureComplete(int position) {
        //缓存并一次性初始化所有fragment时，隐藏非当前位置的fragment
        if (isCacheFragment && isInitAllTabFragment) {
            // Each pre-built tab other than the current one is hidden once its pager has been
            // measured, so only the selected tab stays visible.
            if (position != mainActivityFragmentManager.getCurrentPosition()) {
                mainActivityFragmentManager.hideFragment(position);
            }
        }
    }

    /**
     * 切换到第tabFragmentPosition个标签的第viewPagerFragmentPosition个页面
     */
    @Override
    public void gotoFragment(int tabFragmentPosition, int viewPagerFragmentPosition) {
        EFAppAccountPagerSlidingTabFragment tabFragment = mainActivityFragmentManager
                .showFragment(tabFragmentPosition, dataList.get(tabFragmentPosition), isCacheFragment);
        // Runs the pending transaction now, so the tab fragment is attached before it is asked to
        // switch pager pages.
        getSupportFragmentManager().executePendingTransactions();
        if (tabFragment instanceof EFAppAccountTabFragmentInterface) {
            ((EFAppAccountTabFragmentInterface) tabFragment).gotoViewPagerFragment(viewPagerFragmentPosition);
        }
    }

    /**
     * 左边按钮点击事件，打开左侧抽屉
     */
    @Override
    public void onClickLeftViewListener(View view) {
        getDrawerLayout().openDrawer(Gravity.LEFT);
    }

    /**
     * 双击退出
     */
    @Override
    public void onBackPressed() {
        // A press more than 3000 ms after the last hint shows the hint again, and a second press
        // within that time exits. The first press always shows the hint because systemCurrentTime
        // starts at 0.
        if (System.currentTimeMillis() - systemCurrentTime > 3000) {
            Toast.makeText(this, "再按一次退出应用号", Toast.LENGTH_SHORT).show();
            systemCurrentTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }
}
