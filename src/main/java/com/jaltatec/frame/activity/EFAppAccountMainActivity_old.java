/*
 * Shows an app-account screen whose resources live under a root folder. onCreate stores the
 * account id, shows a progress dialog and starts a background thread. If the folder exists, the
 * thread loads the registry and menu data; otherwise it probes the zip download address. The
 * thread reports back through MyHandler with code 0 (address reachable, offer the download), 1
 * (unreachable, show a toast) or 2 (data ready, build the view), and downResourse ends by sending
 * code 2 too, so beginCreateView is reached on either path. After that, tab clicks, pager
 * callbacks and gotoFragment go through the fragment manager, using dataList positions and the
 * isCacheFragment flag.
 */
package com.jaltatec.frame.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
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
import com.jaltatec.frame.activity.helper.EFAppAccountMainActivityHelper;
import com.jaltatec.frame.activity.manager.EFAppAccountMainActivityFragmentManager;
import com.jaltatec.frame.baseui.EFActivity;
import com.jaltatec.frame.fragment.EFAppAccountPagerSlidingTabFragment;
import com.jaltatec.frame.fragment.EFAppAccountTabFragmentInterface;
import com.jaltatec.frame.tabbar.EFTabBar;
import com.jaltatec.frame.tabbar.EFTabBarItem;
import com.jaltatec.frame.utils.EFAppAccountUtils;
import com.jaltatec.frame.xmlparse.EFAppAccountRegistry;
import com.jaltatec.mobilemanager.R;
import com.jaltatec.utils.PublicAccoutDown;
import com.jaltatec.utils.PublicAccoutDownInterface;
import com.jaltatec.utils.WithProgressLoadingWithUpdate;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.List;

/**
 * The tab-bar, pager and interface callbacks all index into dataList, so they rely on initData and
 * beginCreateView having run first.
 */
public class EFAppAccountMainActivity_old extends EFActivity
        implements EFTabBar.OnTabBarItemClickListener,
        EFAppAccountPagerSlidingTabFragment.OnViewPagerMeasureCompleteDelegate,
        EFAppAccountMainActivityInterface,
        EFAppAccountPagerSlidingTabFragment.EFAppAccountPagerSlidingTabFragmentListener {

    public static final String TAG = "EFAppAccountMainActivity";

    /**
     * Time of the last back press that showed the exit prompt; it starts at 0, so the first press
     * always prompts.
     */
    private long systemCurrentTime;

    private EFTabBar efTabBar;


    private EFAppAccountMainActivityHelper mainActivityHelper;

    private EFAppAccountMainActivityFragmentManager mainActivityFragmentManager;

    /**
     * Menu stubs read from the registry, where each index matches a tab position; it stays null
     * until initData runs.
     */
    private List<StubObject> dataList;

    /**
     * Kept so the handler can hand the bundle from onCreate to beginCreateView after the
     * background thread finishes.
     */
    private Bundle savedInstanceState;

    //是否缓存fragment
    private boolean isCacheFragment = true;

    //是否初始化滑动fragment，true为初始化所有fragment，false为只初始化当前的fragment
    //建议，如果fragment的diamante过多，请选择false
    private boolean isInitAllTabFragment = false;

    //初始化过程，当前fragment的位置
    private int initPosition = 0;

    /**
     * Replaced in downloadOver by a new unzip dialog, which is the one unZIPOVER later dismisses.
     */
    private ProgressDialog progressDialog;

    /**
     * Created during field initialization on the main thread, so its messages run on the UI
     * thread; the background thread and the download callbacks post to it.
     */
    private Handler handler = new MyHandler(this);

    /**
     * Static and holding only a weak reference, so a pending message does not keep a destroyed
     * activity alive; messages that arrive after the activity is collected are dropped.
     */
    private static class MyHandler extends Handler{

        private WeakReference<EFAppAccountMainActivity_old> activityWeakReference;


        public MyHandler(EFAppAccountMainActivity_old activity) {
            this.activityWeakReference = new WeakReference<EFAppAccountMainActivity_old>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            EFAppAccountMainActivity_old activity = activityWeakReference.get();
            if (activity != null){

                // Codes: 0 offers the download, 1 reports missing resources, 2 builds the screen;
                // each one first closes the loading dialog.
                switch (msg.what){
                    case 0:
                        activity.progressDialog.dismiss();
                        activity.downResourse();
                        break;
                    case 1:
                        activity.progressDialog.dismiss();
                        Toast.makeText(activity, "没有该应用号相关资源", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:

                        activity.progressDialog.dismiss();
                        // Passes the bundle saved in onCreate, so a recreated activity skips
                        // creating fragments and the drawer fragment again.
                        activity.beginCreateView(activity.savedInstanceState);
                        break;
                    default:
                        break;
                }
            }
        }
    }







    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("--", "EFAppAccountMainActivity-----onCreate--savedInstanceState："+savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        //保存应用号的ID
        final int appAccountID = getIntent().getIntExtra("id",0);
        EFAppAccountUtils.saveAppAccountID(appAccountID);

        mainActivityHelper = new EFAppAccountMainActivityHelper();

        mainActivityFragmentManager = new EFAppAccountMainActivityFragmentManager(getSupportFragmentManager());

        // The tab position is restored before the tab bar exists, so initTabBar selects the same
        // tab after recreation.
        if (savedInstanceState != null){
            int currentPosition = savedInstanceState.getInt("currentPosition");
            mainActivityFragmentManager.setCurrentPosition(currentPosition);
        }

        setContentView(R.layout.ef_activity_main);
        progressDialog  = ProgressDialog.show(this,"请稍后","正在初始化界面...");
        // The user can close the dialog with back while the thread keeps running; the handler
        // still acts on its message afterwards.
        progressDialog.setCancelable(true);

        // File checks and network access run off the main thread, and results reach the UI only
        // through handler messages.
        new Thread(){
            @Override
            public void run() {
                String rootPath = EFAppAccountUtils.getAppAccountRootPath();
                File root = new File(rootPath);
                //判断该rootPath文件夹存不存在
                if (root.exists()){
                    // The registry must be loaded before initData reads the menuRoot and
                    // main_frame stubs.
                    mainActivityHelper.initRegistry();
                    initData();
                    handler.sendEmptyMessage(2);
                }else {
                    //rootPath文件夹不存在，那么就需要去联网下载相应的文件
                    url = "http://apps.example/ESTMobile/APPS/"+appAccountID+".zip";
                    try {
                        URL url1 = new URL(url);
                        // Opening and closing the stream only checks that the address is
                        // reachable; any exception, from a bad address to no network, leads to
                        // code 1.
                        url1.openStream().close();
                        handler.sendEmptyMessage(0);
                        System.out.println("连接可用");

                    } catch (Exception e){
                        System.out.println("连接打不开!");
                        handler.sendEmptyMessage(1);

                    }

                }





            }
        }.start();




    }
    private String url;

    /**
     * 开始创建视图，数据初始化完成后由handler调用
     * @param savedInstanceState
     */
    private void beginCreateView(@Nullable Bundle savedInstanceState) {
        //创建TabBar
        initTabBar(mainActivityHelper,dataList);
        // The fragment manager gets the tab bar only after initTabBar builds it. On first entry,
        // fragments are then created, either all at once (caching and init-all both on) or just
        // the one at initPosition. On recreation, none are created here, because the
        // FragmentManager restores them.
        mainActivityFragmentManager.setEfTabBar(efTabBar);
        //创建标题栏
        initTitleView(savedInstanceState);

        //第一次进入，并创建fragment
        if (savedInstanceState == null){
            //是否初始化滑动的所有fragment
            if (isCacheFragment && isInitAllTabFragment) {
                //一次性加载滑动fragment中的所有fragment。
                mainActivityFragmentManager.initAllTabFragment(dataList,initPosition);
            }else {
                //只初始化滑动fragment其中一个fragment，在滑动过程中，没有的fragment进行实时创建。
                mainActivityFragmentManager.showFragment(initPosition,dataList.get(initPosition),isCacheFragment);
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The menuRoot list is used directly as dataList.
        List<StubObject> menuList = EFAppAccountRegistry.getStubListByElementName("menuRoot");
        dataList = menuList;
        StubObject stubObject = EFAppAccountRegistry.getStubByID("main_frame");

        // Without a main_frame stub, the field defaults stay: caching on, init-all off, position
        // 0.
        if (stubObject != null) {
            // The flags are strings, and only exactly "1" turns one on; for example, "true" leaves
            // caching off.
            String isCache = stubObject.getString("isCacheFragment", "1");
            isCacheFragment = isCache.equals("1");
            String isInit = stubObject.getString("isInitAllTabFragment", "0");
            isInitAllTabFragment = isInit.equals("1");
            String initPositionStr = stubObject.getString("initPosition", "0");
            try {
                // A non-numeric value such as "abc" falls back to position 0.
                initPosition = Integer.parseInt(initPositionStr);
            } catch (NumberFormatException e) {
                initPosition = 0;
                e.printStackTrace();
            }
        }
    }
    /**
     * 初始化TabBar
     */
    private void initTabBar(EFAppAccountMainActivityHelper mainActivityHelper, List<StubObject> dataList) {
        // The helper builds the tab bar from the same dataList that the fragments are indexed by.
        efTabBar = mainActivityHelper.createTabBar(this, dataList);
        // Clicks come back to onTabBarItemClick on this activity.
        efTabBar.setOnTabBarItemClickListener(this);
        //默认角标颜色
        efTabBar.setIndicatorTextColor(ResourcesCompat.getColor(getResources(), R.color.ef_white,null));
        //设置当前tab为选中状态
        efTabBar.setSelectedTab(mainActivityFragmentManager.getCurrentPosition());
    }

    /**
     * 初始化EFTittleView
     */
    private void initTitleView(Bundle savedInstanceState) {
        // The activity's title view is hidden, and the left drawer takes over navigation.
        hideEFTitleView();
        initDrawerLayout(savedInstanceState);
    }

    private void initDrawerLayout(Bundle savedInstanceState) {
        DrawerLayout drawerLayout = getDrawerLayout();
        // Unlocked so the left drawer can be swiped or opened from onClickLeftViewListener.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
        // The drawer fragment is added only on first creation; after recreation the
        // FragmentManager restores the existing one, so a second copy is not added.
        if (savedInstanceState == null){
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The class is loaded by name through reflection; if it is absent or not a
                // Fragment, the exception is printed and the drawer gets no content.
                Fragment fragment = (Fragment) Class.forName("com.jaltatec.fragment.AppAccountLeftDrawerFragment").newInstance();
                fragmentManager.beginTransaction().replace(getDrawerLayoutLeftLayoutResId(),fragment).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.w("--", "EFAppAccountMainActivity-----onStart--");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.w("--", "EFAppAccountMainActivity-----onResume--");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.w("--", "EFAppAccountMainActivity-----onPause--");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.w("--", "EFAppAccountMainActivity-----onStop--");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the registry, so a recreated instance reads it again in its own background
        // thread.
        EFAppAccountRegistry.clearRegister();
        Log.w("--", "EFAppAccountMainActivity-----onDestroy--");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate and passed to setCurrentPosition.
        outState.putInt("currentPosition",mainActivityFragmentManager.getCurrentPosition());

    }

    /**
     * TabBar的tab点击事件
     * @param position
     */
    @Override
    public void onTabBarItemClick(EFTabBarItem EFTabBarItem, final int position) {
        // Tapping the already selected tab does nothing.
        if (position != mainActivityFragmentManager.getCurrentPosition()) {
            //去除角标
            efTabBar.clearIndicator(position);
            // The badge on the tapped tab is cleared before its fragment is shown.
            mainActivityFragmentManager.showFragment(position,dataList.get(position),isCacheFragment);


        }
    }

    /**
     * 滑动fragment，初始化所有的fragment后调用
     * @param position
     */
    @Override
    public void onViewPagerMeasureComplete(int position) {
        //缓存并一次性初始化所有fragment时，隐藏非当前位置的fragment
        if (isCacheFragment && isInitAllTabFragment){
            // The pager reports each measured fragment, and those not at the current position are
            // hidden, so only the selected tab stays visible.
            if (position != mainActivityFragmentManager.getCurrentPosition()){
                mainActivityFragmentManager.hideFragment(position);
            }

        }
    }


    /**
     * 切换到当前fragment的第几个position的fragment
     * @param tabFragmentPosition
     * @param viewPagerFragmentPosition
     */
    @Override
    public void gotoFragment(int tabFragmentPosition, int viewPagerFragmentPosition) {
        // Shows the tab's fragment first and then forwards the inner page index if the fragment
        // supports it; for example, gotoFragment(1, 2) shows tab 1 and then its page 2.
        EFAppAccountPagerSlidingTabFragment tabFragment = mainActivityFragmentManager
                .showFragment(tabFragmentPosition, dataList.get(tabFragmentPosition), isCacheFragment);
        if (tabFragment instanceof EFAppAccountTabFragmentInterface){
            EFAppAccountTabFragmentInterface gotoViewPagerFragmentInterface =
                    (EFAppAccountTabFragmentInterface) tabFragment;
            gotoViewPagerFragmentInterface.gotoViewPagerFragment(viewPagerFragmentPosition);
        }

    }

    /**
     * 左边按钮点击事件，打开左侧抽屉
     * @param view
     */
    @Override
    public void onClickLeftViewListener(View view) {
        getDrawerLayout().openDrawer(Gravity.LEFT);

    }

    /**
     * 关于回退键的监听，双击退出
     */
    @Override
    public void onBackPressed() {

        // Uses a 3000 ms window: a first press, or one more than 3 seconds after the last prompt,
        // shows the toast and restarts the window, and a second press inside the window exits
        // through super.
        if (System.currentTimeMillis() - systemCurrentTime > 3000) {
            Toast.makeText(this,"再按一次退出应用号",Toast.LENGTH_SHORT).show();
            systemCurrentTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }


    private void downResourse(){
        //下载目标资源
        final PublicAccoutDown publicAccoutDown = new PublicAccoutDown(this);

        WithProgressLoadingWithUpdate.show(this);
        WithProgressLoadingWithUpdate.getTitle().setText("示例应用");
        WithProgressLoadingWithUpdate.getContent().setText("-界面设计优化\n-页面动态加载\n-数据实时变化");

        WithProgressLoadingWithUpdate.getDown().setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View view) {
                //按下下载键后按键不可点击，文字变成灰色
                WithProgressLoadingWithUpdate.getDown().setClickable(false);
                WithProgressLoadingWithUpdate.getDown().setTextColor(Color.parseColor("#A5A5A5"));

                publicAccoutDown.start(url, new PublicAccoutDownInterface() {
                    @Override
                    public void updateProgress(float progress) {
                        // Progress arrives as a fraction; for example, 0.42 sets the bar to 42 and
                        // the text to "42%".
                        WithProgressLoadingWithUpdate.getBar().setProgress((int)(progress*100));
                        WithProgressLoadingWithUpdate.getProgresstext().setText((int)(progress*100)+"%");
                    }

                    @Override
                    public void stop() {

                    }

                    @Override
                    public void downloadOver(String path) {
                        WithProgressLoadingWithUpdate.dismiss();
                        // The new spinner dialog replaces the field, so unZIPOVER dismisses this
                        // one rather than the initial dialog.
                        progressDialog = new ProgressDialog(EFAppAccountMainActivity_old.this);
                        progressDialog.setMessage("正在解压...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();
                        //截取url中的文件名字，进行加密解压
                        String fileName = url.substring(url.lastIndexOf("/") + 1);
                        publicAccoutDown.unzipAndEncryptFile(path, EFAppAccountUtils.getAppAccountAppsPath()+"/"+fileName);




                    }

                    @Override
                    public void error() {
                        // On failure the dialog closes and the screen stays empty; nothing here
                        // retries the download.
                        WithProgressLoadingWithUpdate.dismiss();

                        Toast.makeText(EFAppAccountMainActivity_old.this, "下载应用号资源失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void startDown(float DownBeginFromPercent) {

                    }

                    @Override
                    public void unZIPOVER() {

                        progressDialog.dismiss();

                        System.out.println("-------------下载并解压完成-----------------");
                        // Repeats the steps of the folder-exists branch: load the registry, read
                        // the data, then send code 2 to build the view.
                        mainActivityHelper.initRegistry();
                        initData();
                        handler.sendEmptyMessage(2);

                    }


                });
            }
        });
        WithProgressLoadingWithUpdate.getCancle().setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog; no message is sent, so the view is never built.
                WithProgressLoadingWithUpdate.dismiss();
            }
        });

    }


}
