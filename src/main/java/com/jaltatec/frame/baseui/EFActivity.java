/*
 * A swipe-back base activity that wraps every page in a shared frame: a title bar, a content
 * container and a DrawerLayout with left and right drawer containers. Both setContentView variants
 * rebuild that frame through initContentView and then place the caller's content inside
 * contentContainer, so the frame ids and drawer getters work only after setContentView. Opening or
 * closing a drawer sets the user-visible hint on the fragments held in the drawer containers,
 * which drives BaseFragment's onVisible and onInvisible. The registry maps from EFRegistry are
 * written in onSaveInstanceState and read back in onCreate when the activity is rebuilt.
 */
package com.jaltatec.frame.baseui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltatec.frame.listener.EFOnTouchUDLRFlingListener;
import com.jaltatec.frame.title.EFSimpleTitleView;
import com.jaltatec.frame.title.EFTitleView;
import com.jaltatec.frame.title.EFTitleViewInterface;
import com.jaltatec.frame.utils.DrawerUtils;
import com.jaltatec.frame.xmlparse.EFRegistry;
import com.jaltatec.mobilemanager.R;

import java.io.Serializable;
import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 项目父Activity
 */
public class EFActivity extends SwipeBackActivity implements
        EFTitleViewInterface {
    private DrawerLayout drawerLayout;//DrawerLayout
    private LinearLayout drawerLayout_contentLayout;// DrawerLayout mainContent

    private RelativeLayout drawerLayout_leftLayout;//DrawerLayout left drawn out
    private RelativeLayout drawerLayout_rightLayout;//DrawerLayout  right drawn out

    /**
     * Read only inside initDrawerLayout, so setCanRightSlideBack must be called before
     * setContentView for the change to take effect.
     */
    private boolean isCanRightSlideBack = true;//----是否可以向右滑动退出

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("EFActivity-----",
                "EFActivity-----此Activity继承自：" + EFActivity.class);

        // The bundle is non-null only when the activity is rebuilt; each map is restored only when
        // the live one is empty, so entries already present are never overwritten.
        if (savedInstanceState!=null) {
            //保存了两个页面跳转相关的集合信息
            if (EFRegistry.getRegistryStore().size() == 0) {
                // The raw Map cast matches the value that onSaveInstanceState stored under the
                // same key.
                EFRegistry.setRegistryStore((Map) savedInstanceState.get("registryStore"));
            }
            if (EFRegistry.getAllRegistryStore().size() == 0) {
                EFRegistry.setAllRegistryStore((Map) savedInstanceState.get("allRegistryStore"));
            }
        }

    }


    /**
     * 初始化视图,初始化contentView
     */
    private void initContentView() {

        //装载视图的容器
        FrameLayout androidContentLayout = (FrameLayout) findViewById(android.R.id.content);
        // Each setContentView call replaces the whole frame, dropping earlier content and any
        // replaced title.
        androidContentLayout.removeAllViews();// 移除掉原来所有的view
        //向容器中装载EFActivity布局文件
        getLayoutInflater().inflate(R.layout.ef_activity_frame, androidContentLayout, true);

        //布局中开始有个title布局
        LinearLayout titleContainer = (LinearLayout) findViewById(R.id.titleContainer);
        // The default title becomes child 0 of titleContainer, which getEFTitleView depends on.
        EFSimpleTitleView titleView = new EFSimpleTitleView(this);
        titleContainer.addView(titleView);
        //返回按钮的监听
        titleView.getLeftImageView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title's left image acts as a back button and closes the page.
                finish();
            }
        });

        // 初始化侧滑菜单的基本布局
        initDrawerLayout();
    }


    private void initDrawerLayout() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerLayout_contentLayout = (LinearLayout) drawerLayout.findViewById(R.id.rootLayout);
        if (isCanRightSlideBack) {
            // Asks ancestor views not to intercept touch events, so the fling listener on the
            // content layout receives them.
            drawerLayout_contentLayout.requestDisallowInterceptTouchEvent(true);
            EFOnTouchUDLRFlingListener onTouchUDLRFlingListener = new EFOnTouchUDLRFlingListener(this);
            drawerLayout_contentLayout.setOnTouchListener(onTouchUDLRFlingListener);
            onTouchUDLRFlingListener.setOnFlingRightListener(new EFOnTouchUDLRFlingListener.OnFlingRightListener() {
                @Override
                public void onFlingRight(View v, MotionEvent event) {
                    // A rightward fling on the content area closes the page, as a back gesture.
                    finish();
                }
            });
        }
        drawerLayout_leftLayout = (RelativeLayout) drawerLayout.findViewById(R.id.left_drawer_layout);
        drawerLayout_rightLayout = (RelativeLayout) drawerLayout.findViewById(R.id.right_drawer_layout);

        // A one-shot listener that removes itself on the first layout pass and then closes both
        // drawers, so they start hidden once measured.
        drawerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new
                ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists only from API 16, so older versions
                        // use the older method name.
                        if (Build.VERSION.SDK_INT < 16) {
                            drawerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            drawerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        drawerLayout.closeDrawers();
                    }
                });

        // Locked closed stops the user from swiping the drawers open, while openDrawer called from
        // code still works.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//关闭左右的抽屉滑动效果
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // slideOffset runs from 0 when closed to 1 when fully open, so the content view
                // can follow the drawer's progress.
                DrawerUtils.changeDrawerLayoutContentView(drawerLayout, drawerView, slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // drawerView is not checked, so both drawer fragments are marked visible whichever
                // drawer opened; a container with no fragment gives null and is skipped.
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fragment_left = fragmentManager.findFragmentById(R.id.left_drawer_layout);
                Fragment fragment_right = fragmentManager.findFragmentById(R.id.right_drawer_layout);
                if (fragment_left != null) {
                    fragment_left.setUserVisibleHint(true);
                }
                if (fragment_right != null) {
                    fragment_right.setUserVisibleHint(true);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // This mirrors onDrawerOpened: closing either drawer marks both drawer fragments
                // invisible, firing onInvisible on BaseFragment subclasses.
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fragment_left = fragmentManager.findFragmentById(R.id.left_drawer_layout);
                Fragment fragment_right = fragmentManager.findFragmentById(R.id.right_drawer_layout);
                if (fragment_left != null) {
                    fragment_left.setUserVisibleHint(false);
                }
                if (fragment_right != null) {
                    fragment_right.setUserVisibleHint(false);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        // The frame has to be inflated first, since contentContainer exists only inside the frame
        // layout.
        initContentView();
        LinearLayout contentContainer = ((LinearLayout) findViewById(R.id.contentContainer));
        getLayoutInflater().inflate(layoutResID, contentContainer, true);

    }

    @Override
    public void setContentView(View view) {
        initContentView();
        LinearLayout contentContainer = ((LinearLayout) findViewById(R.id.contentContainer));
        contentContainer.addView(view);
    }

    @Override
    public EFSimpleTitleView getEFTitleView() {
        // This holds only while child 0 is an EFSimpleTitleView; after replaceEFTitleView with
        // another type the cast fails, and before setContentView the container is not found.
        return (EFSimpleTitleView) ((LinearLayout) findViewById(R.id.titleContainer)).getChildAt(0);
    }

    /**
     * Removes the current title, the default one included, so it also drops the back-button
     * listener set in initContentView.
     */
    public EFTitleView replaceEFTitleView(EFTitleView titleView) {
        LinearLayout titleContainer = (LinearLayout) findViewById(R.id.titleContainer);
        titleContainer.removeAllViews();
        titleContainer.addView(titleView);
        return titleView;
    }

    /**
     * This accepts any View as the title; getEFTitleView then works only if that view is an
     * EFSimpleTitleView.
     */
    public View replaceEFTitleView(View view) {
        LinearLayout titleContainer = (LinearLayout) findViewById(R.id.titleContainer);
        titleContainer.removeAllViews();
        titleContainer.addView(view);
        return view;
    }

    /**
     * 隐藏EFTitleView
     */
    public void hideEFTitleView() {
        // This hides the whole container, so a replaced title is hidden too and comes back with
        // showEFTitleView.
        findViewById(R.id.titleContainer).setVisibility(View.GONE);// 隐藏程序TitleView
    }

    /**
     * 显示EFTitleView
     */
    public void showEFTitleView() {
        findViewById(R.id.titleContainer).setVisibility(View.VISIBLE);// 显示程序TitleView
    }


    /*
     * 保存页面跳转相关的集合信息，在Activity重建时于onCreate()中恢复
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存集合
        outState.putSerializable("registryStore", (Serializable) EFRegistry.getRegistryStore());
        outState.putSerializable("allRegistryStore", (Serializable) EFRegistry.getAllRegistryStore());
    }

    /**
     * @return DrawerLayout
     */
    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public LinearLayout getDrawerLayoutContentLayout() {
        return drawerLayout_contentLayout;
    }

    /**
     * These ids let callers add fragments to the drawer containers through FragmentManager, and
     * the drawer listener looks them up by the same ids.
     */
    public int getDrawerLayoutContentLayoutResId() {
        return R.id.rootLayout;
    }

    public RelativeLayout getDrawerLayoutLeftLayout() {
        return drawerLayout_leftLayout;
    }

    public int getDrawerLayoutLeftLayoutResId() {
        return R.id.left_drawer_layout;
    }

    public RelativeLayout getDrawerLayoutRightLayout() {
        return drawerLayout_rightLayout;
    }

    public int getDrawerLayoutRightLayoutResId() {
        return R.id.right_drawer_layout;
    }

    public boolean isCanRightSlideBack() {
        return isCanRightSlideBack;
    }

    public void setCanRightSlideBack(boolean canRightSlideBack) {
        isCanRightSlideBack = canRightSlideBack;
    }
}
