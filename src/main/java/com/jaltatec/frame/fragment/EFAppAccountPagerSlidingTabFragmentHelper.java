/*
 * Builds the pieces of a sliding-tab screen from StubObject settings: a title view, a ViewPager,
 * and the arc menu items. In the title view, a "leftIcon" setting gives a clickable left image
 * with a badge. A "menuType" setting gives a right menu button with a circular counter. The badge
 * is shown at first when account resources need an update, and it is later shown or hidden by
 * broadcasts to UpdateResReceiver. createTitleView must run, with a non-empty menuType, before
 * clearIndicator, setIndicatorNumber or indicatorAddNumber, because only that path creates
 * indicatorTextView. The ViewPager reports its first layout, with its tab position, to
 * onViewPagerMeasureCompleteDelegate.
 */
package com.jaltatec.frame.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.core.xml.StubObject;
import com.jaltatec.frame.arcmenu.ArcMenu;
import com.jaltatec.frame.manager.AppAccountResDownloader;
import com.jaltatec.frame.tabbar.CircleTextView;
import com.jaltatec.frame.title.EFPagerSlidingTabStripTitleView;
import com.jaltatec.frame.utils.EFAppAccountUtils;
import com.jaltatec.frame.utils.EFFrameUtils;
import com.jaltatec.frame.widget.EFArcMenuSuperScriptItem;
import com.jaltatec.mobilemanager.R;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.List;

public class EFAppAccountPagerSlidingTabFragmentHelper {

    //当前fragment中的badageView
    private BadgeView badgeView;
    /**
     * The same action string is added to the IntentFilter and checked again in
     * UpdateResReceiver.onReceive, so both must stay in step.
     */
    private final String action = "com.jaltatec.updateres";
    /**
     * Each setBadageView call replaces this with a newly registered receiver. getUpdateResReceiver
     * returns only the latest one.
     */
    private UpdateResReceiver updateResReceiver;

    /**
     * Assigned only in configRightLayout4TitleView when menuType is non-empty; the three indicator
     * methods read it without a null check.
     */
    private CircleTextView indicatorTextView;
    /**
     * Owns the popup menu state behind the right menu button, so repeated clicks reuse the same
     * popup.
     */
    private EFAppAccountPagerSlidingTabFragmentMenuManager menuManager = new EFAppAccountPagerSlidingTabFragmentMenuManager();

    /**
     * Read when the left image is clicked, not when it is built, so it may be set after
     * createTitleView.
     */
    private EFAppAccountPagerSlidingTabFragment.EFAppAccountPagerSlidingTabFragmentListener fragmentListener;
    /**
     * Checked inside the ViewPager's one-shot layout callback, so it only needs to be set before
     * the first layout pass.
     */
    private EFAppAccountPagerSlidingTabFragment.OnViewPagerMeasureCompleteDelegate onViewPagerMeasureCompleteDelegate;

    public EFAppAccountPagerSlidingTabFragmentHelper() {
    }

    public EFAppAccountPagerSlidingTabFragment.OnViewPagerMeasureCompleteDelegate getOnViewPagerMeasureCompleteDelegate() {
        return onViewPagerMeasureCompleteDelegate;
    }

    public void setOnViewPagerMeasureCompleteDelegate(EFAppAccountPagerSlidingTabFragment.OnViewPagerMeasureCompleteDelegate onViewPagerMeasureCompleteDelegate) {
        this.onViewPagerMeasureCompleteDelegate = onViewPagerMeasureCompleteDelegate;
    }

    public EFAppAccountPagerSlidingTabFragment.EFAppAccountPagerSlidingTabFragmentListener getFragmentListener() {
        return fragmentListener;
    }

    public void setFragmentListener(EFAppAccountPagerSlidingTabFragment.EFAppAccountPagerSlidingTabFragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    /**
     * 创建自定义sliding标题视图
     *
     * @param context
     * @param stubObject
     * @return
     */
    public EFPagerSlidingTabStripTitleView createTitleView(final Context context, StubObject stubObject) {
        // The left side is built before the right, and each reads its own keys ("leftIcon" and
        // "menuType") from the same stubObject.
        EFPagerSlidingTabStripTitleView titleView = new EFPagerSlidingTabStripTitleView(context);
        configLeftLayout4TitleView(titleView, stubObject, context);
        configRightLayout4TitleView(titleView, stubObject);

        return titleView;
    }

    private void configLeftLayout4TitleView(EFPagerSlidingTabStripTitleView titleView, StubObject stubObject,
                                            final Context context) {

        /**
         * <left
         * leftIcon="userphoto.png"
         * />
         */
        String leftIconName = stubObject.getString("leftIcon", "");

        LinearLayout leftLayout = titleView.getLeftLayout();
        // An empty or missing leftIcon hides the whole left area, so no badge or receiver is
        // created.
        if ("".equals(leftIconName)) {
            leftLayout.setVisibility(View.GONE);
        } else {
            leftLayout.setVisibility(View.VISIBLE);

            ImageView leftImageView = titleView.getLeftImageView();
            // Registers a broadcast receiver on the given context each time a left icon is
            // configured.
            setBadageView(context, leftImageView);
            // The image is loaded from the app account image folder, for example
            // "<imagePath>/userphoto.png".
            leftImageView.setImageDrawable(Drawable.createFromPath(EFAppAccountUtils.getAppAccountImagePath() + "/" + leftIconName));
            leftImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A missing listener makes the click do nothing instead of failing.
                    if (fragmentListener != null) {
                        fragmentListener.onClickLeftViewListener(view);
                    }
                }
            });
        }
    }
    /**
     * 设置BadageView
     */
    public void setBadageView(Context context,View view) {
        // Registers UpdateResReceiver for the update action and attaches a BadgeView with fixed
        // text "1" to the given view. The initial visibility depends on whether the current app
        // account ID needs a resource update. Broadcasts handled by the receiver can later flip
        // that visibility.
        IntentFilter filter = new IntentFilter();
        // 指定BroadcastReceiver监听的Action
        filter.addAction(action);
        // 注册BroadcastReceiver
        updateResReceiver = new UpdateResReceiver();
        // Registration uses the caller's context, so the receiver is tied to that context's
        // lifetime.
        context.registerReceiver(updateResReceiver, filter);
        badgeView = new BadgeView(context, view);
        badgeView.setText("1");
        badgeView.setTag("badge");
        badgeView.setBadgeMargin(5,3);
        badgeView.setBadgeBackgroundColor(context.getResources().getColor(R.color.ef_green_dark));
        badgeView.setTextSize(12);
        // The update check runs once here; later changes arrive only through the broadcast
        // receiver.
        if (AppAccountResDownloader.isNeedUpdate(EFAppAccountUtils.getAppAccountID())) {
            badgeView.show();
        }else{
            badgeView.hide();
        }
    }

    private void configRightLayout4TitleView(EFPagerSlidingTabStripTitleView titleView, StubObject stubObject) {
        String menuType = stubObject.getString("menuType", "");

        LinearLayout rightLayout = titleView.getRightLayout();
        // An empty menuType hides the right area, and no indicator view is created.
        if ("".equals(menuType)) {
            rightLayout.setVisibility(View.GONE);
        } else {
            rightLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps a repeated call from stacking a second menu button and
            // indicator.
            rightLayout.removeAllViews();

            // getDimension returns pixels, which are cast down to int for the layout sizes.
            int width = (int) rightLayout.getResources().getDimension(R.dimen.ef_title_right_view_width);
            int height = (int) rightLayout.getResources().getDimension(R.dimen.ef_title_right_view_height);

            RelativeLayout relativeLayout = new RelativeLayout(rightLayout.getContext());
            LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(width, height);
            relativeLayout.setLayoutParams(relativeLayoutParams);
            rightLayout.addView(relativeLayout);

            //创建右边menu的ImageView
            ImageView menuImageView = new ImageView(rightLayout.getContext());
            // Returns false so the touch is not consumed and the click listener set by configMenu
            // still fires; ACTION_DOWN currently does nothing extra.
            menuImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:


                            break;
                    }
                    return false;
                }
            });
            menuImageView.setBackgroundResource(R.drawable.ef_selector_transparent_background);

            RelativeLayout.LayoutParams menuImageViewParams = new RelativeLayout.LayoutParams(width, height);
            menuImageView.setLayoutParams(menuImageViewParams);

            relativeLayout.addView(menuImageView);

            // Sets the icon and the click behaviour from the same stubObject keys ("menuType",
            // "menuId", "menuIcon").
            menuManager.configMenu(menuImageView, stubObject);

            //创建右边指示器
            indicatorTextView = new CircleTextView(rightLayout.getContext());
            indicatorTextView.setId(R.id.ids_title_right_indicator_view);

            RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The two rules, plus the margins below, pin the counter to the top-right corner of
            // the button area.
            indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            indicatorParams.rightMargin = (int) rightLayout.getResources().getDimension(R.dimen.ef_title_right_indicator_view_margin);
            indicatorParams.topMargin = (int) rightLayout.getResources().getDimension(R.dimen.ef_title_right_indicator_view_margin);
            indicatorTextView.setLayoutParams(indicatorParams);

            indicatorTextView.setGravity(Gravity.CENTER);
            indicatorTextView.setTextColor(ResourcesCompat.getColor(titleView.getResources(), R.color.ef_white, null));
            indicatorTextView.setBackgroundColor(ResourcesCompat.getColor(titleView.getResources(), R.color.ef_green_dark, null));
            // COMPLEX_UNIT_PX is used because getDimension has already converted the resource to
            // pixels.
            indicatorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightLayout.getResources().getDimension(R.dimen.ef_title_right_indicator_view_text_size));

            int padding = (int) rightLayout.getResources().getDimension(R.dimen.ef_title_right_indicator_view_text_padding);
            indicatorTextView.setPadding(padding, padding, padding, padding);

            // This runs before the view is added, so the counter starts hidden with text "0".
            clearIndicator();

            relativeLayout.addView(indicatorTextView);
        }
    }

    /**
     * Resets the text to "0", then adds 0 to it, so the counter ends at 0 and is hidden.
     */
    public void clearIndicator() {
        indicatorTextView.setText("0");
        indicatorAddNumber(0);
    }

    /**
     * Replaces the count outright: 3 shows "3", while 0 or any negative number still sets the text
     * but hides the view.
     */
    public void setIndicatorNumber(int number) {
        indicatorTextView.setText(number + "");
        if (number <= 0) {
            indicatorTextView.setVisibility(View.GONE);
        } else {
            indicatorTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds to the number currently shown. For example, "2" plus 3 gives "5" and stays visible,
     * while "1" plus -1 gives "0" and hides. Text that is not a number counts as 0, so adding 2 to
     * it shows "2".
     */
    public void indicatorAddNumber(int number) {
        String text = indicatorTextView.getText().toString();
        int originalNum = 0;
        try {
            originalNum = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        int i = originalNum + number;
        indicatorTextView.setText(i + "");
        if (i <= 0) {
            indicatorTextView.setVisibility(View.GONE);
        } else {
            indicatorTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 创建ViewPager
     *
     * @param context
     * @param childFragmentManager
     * @return
     */
    public ViewPager createViewPager(Context context, FragmentManager childFragmentManager, List<StubObject> dataList, final int tabPosition) {
        // Sets up the pager and its adapter, and arranges a single callback to the delegate after
        // the pager first lays out.
        ViewPager viewPager = new ViewPager(context);
        LinearLayout.LayoutParams viewPagerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0);
        // With height 0 and weight 1, the pager takes all vertical space left over in a
        // LinearLayout parent.
        viewPagerParams.weight = 1;
        viewPager.setLayoutParams(viewPagerParams);
        viewPager.setId(R.id.view_pager);
        // ViewPager keeps this many pages alive on each side of the current one, so in practice no
        // page is destroyed while swiping.
        viewPager.setOffscreenPageLimit(100);

        EFAppAccountPagerSlidingTabFragmentPagerAdapter adapter = new EFAppAccountPagerSlidingTabFragmentPagerAdapter(childFragmentManager, dataList);
        viewPager.setAdapter(adapter);

        // The listener removes itself after its first call, so the delegate hears tabPosition
        // exactly once per pager.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (onViewPagerMeasureCompleteDelegate != null) {
                    onViewPagerMeasureCompleteDelegate.onViewPagerMeasureComplete(tabPosition);
                }

                // API levels below 16 only have the older removeGlobalOnLayoutListener method
                // name.
                if (Build.VERSION.SDK_INT < 16) {
                    viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        return viewPager;
    }

    /**
     * 关联ViewPager到标题
     *
     * @param efSlidingTabStripTitleView
     * @param viewPager
     */
    public void relateViewPager4SlidingTabTitleView(EFPagerSlidingTabStripTitleView efSlidingTabStripTitleView, ViewPager viewPager) {
        // Lets the tab strip read the pager's adapter titles and follow page changes.
        efSlidingTabStripTitleView.getEfPagerSlidingTabStrip().setViewPager(viewPager);
    }

    /**
     * A null list adds no items. Otherwise there is one superscript item per stub, and each keeps
     * its index so a click can find its stub again.
     */
    public void initArcMenu(ArcMenu menu, List<StubObject> menuStubList) {
        if (menuStubList != null) {
            for (int i = 0; i < menuStubList.size(); i++) {
                final EFArcMenuSuperScriptItem item = new EFArcMenuSuperScriptItem(menu.getContext(), menuStubList.get(i));

                // The index is copied into a final local so each click listener keeps its own
                // position.
                final int position = i;
                menu.addSuperscriptItem(item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A count of zero or less blocks navigation and shows a "please select
                        // goods" toast.
                        if (item.getSuperscriptNumber() <= 0) {
                            Toast.makeText(v.getContext(), "请选择商品！", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // Reuses the current activity's extras when they exist, so the
                                // keys added below sit alongside any it already carries.
                                Bundle bundle = EFFrameUtils.getCurrentActivity().getIntent().getExtras();
                                if (bundle == null) {
                                    bundle = new Bundle();
                                }
                                //设置arcmenu中点击对应的position
                                bundle.putInt("position", position);
                                StubObject menuStub = menuStubList.get(position);
                                //添加点击对象的参数到下一个activity/fragment/dialogFragment中
                                bundle.putSerializable("stubObject", menuStub);
                                //读取菜单中的名字
                                bundle.putString("titleName", menuStub.getCaption());
                                // Tells the next screen to hide its right title view.
                                bundle.putInt("right_visibility", View.INVISIBLE);
                                // The form fragment class is looked up by name at click time. If
                                // it is missing, the exception is printed and nothing is pushed.
                                EFFrameUtils.pushFragment((Class) Class.forName("com.jaltatec.chat.fragment.EFAppAccountFormFragment"), bundle);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }
        }
    }
    //更新红点的广播接收器
    public class UpdateResReceiver extends BroadcastReceiver {

        // 当接收到Intent时触发该方法
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the update action with type "appaccountres". A "num" of "0" hides the
            // badge, "1" shows it, and any other value leaves it as it is.
            String ac = intent.getAction();
            if (action.equals(ac)) {
                String type = intent.getStringExtra("type");
                if ("appaccountres".equals(type)) {
                    String num = intent.getStringExtra("num");
                    if ("0".equals(num)) {
                        // Uses the badge from the latest setBadageView call, which must have run
                        // before this broadcast arrives.
                        badgeView.hide();
                    } else if ("1".equals(num)) {
                        badgeView.show();
                    }
                }
            }
        }
    }

    /**
     * Returns the receiver from the most recent setBadageView call, or null if it was never
     * called.
     */
    public UpdateResReceiver getUpdateResReceiver() {
        return updateResReceiver;
    }
}
