/*
 * Base frame for a title bar. It is a fixed-height FrameLayout holding a horizontal row of three
 * slots, where the left and right slots fit their content and the center takes the remaining
 * width. Stacked on top of that row is a second row, hidden by default, that holds a spinning
 * progress bar. The constructor builds the row and calls the abstract init methods in left,
 * center, right order, so subclasses fill each slot before their own constructors run. The show
 * and dismiss methods swap a side slot with the progress row, and the right side remembers whether
 * it was already hidden so that dismissing restores its earlier state.
 */
package com.jaltatec.frame.title;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jaltatec.mobilemanager.R;

/**
 *
 *
 * 标题的父类,主要的功能实现
 *  titleView有布局和逻辑组成,本类主要是由类的容器.
 *  show和hide 需要用户自己调用
 *  左中右可以继承本类来设置布局,关于左中右内部的逻辑互动由业务逻辑实现
 *
 */

public abstract class EFTitleView extends FrameLayout{
    private LinearLayout leftLayout;
    private LinearLayout centerLayout;
    private LinearLayout rightLayout;
    private LinearLayout secondLayout;

    //加载中的progressbar,放在默认隐藏的secondLayout中
    private ProgressBar progressBar;

    //显示第二个layout前右view的隐藏状态
    private boolean isRightLayoutHiddenAtFirst = false;

    public EFTitleView(Context context) {
        super(context);
        // Full width, with the height taken from a dimension resource.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,(int) context.getResources()
                .getDimension(R.dimen.ef_title_view_height));
        this.setLayoutParams(params);
        // initLayout calls the abstract init methods, so subclass overrides run inside this
        // constructor, before the subclass's own field initializers.
        initLayout(context);
    }
    //左中右总container
    private LinearLayout containerLayout;

    private void initLayout(Context context) {
        //左中右总容器,均匀分布左中右布局
        containerLayout = new LinearLayout(getContext());
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT
        );
        containerLayout.setLayoutParams(containerLayoutParams);
        containerLayout.setOrientation(LinearLayout.HORIZONTAL);
        //容器添加到titleview(FramLayout)
        addView(containerLayout);

        //添加左布局到容器
        leftLayout = new LinearLayout(context);
        //控制里面整个的宽度
        LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
        );
        leftLayout.setLayoutParams(leftLayoutParams);
        //控制里面放的东西在里面的位置,本来就是带有矩形边框,所以添加到左中右中的话要排下位置
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        containerLayout.addView(leftLayout);
        //具现化左布局, 由子类自己选择layout
        initLeftLayout(leftLayout);

        //添加中布局,显示位置在里面居中
        centerLayout = new LinearLayout(context);
        // Width 0 with weight 1 gives the center slot whatever the wrap-content side slots leave.
        // For example, on a 1080 px bar with a 160 px left slot and a 120 px right slot, the
        // center gets 800 px.
        LinearLayout.LayoutParams centerLayoutParams = new LinearLayout.LayoutParams(
                0,LayoutParams.MATCH_PARENT);
        centerLayoutParams.weight = 1;
        centerLayout.setLayoutParams(centerLayoutParams);
        centerLayout.setGravity(Gravity.CENTER_VERTICAL);
        containerLayout.addView(centerLayout);
        initCenterLayout(centerLayout);
        //添加右布局
        rightLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
        rightLayout.setLayoutParams(rightLayoutParams);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        containerLayout.addView(rightLayout);
        initRightLayout(rightLayout);

        //覆盖在容器上面的第二个布局,默认隐藏
        secondLayout = new LinearLayout(context);
        LinearLayout.LayoutParams secondLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT
        );
        // It is added after the container, so when shown it covers the row. GONE means it takes no
        // space while hidden.
        secondLayout.setLayoutParams(secondLayoutParams);
        secondLayout.setOrientation(LinearLayout.HORIZONTAL);
        secondLayout.setVisibility(GONE);
        addView(secondLayout);

        //第二个frame添加实际的progress布局加入到secondLayout中
        progressBar = new ProgressBar(context);
        LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams(
                (int)context.getResources().getDimension(R.dimen.ef_title_progress_bar_size),
                (int)context.getResources().getDimension(R.dimen.ef_title_progress_bar_size));
        pbParams.gravity = Gravity.CENTER;
        //progressBar的位置
        pbParams.setMargins(35,20,30,15);
        progressBar.setLayoutParams(pbParams);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_circle));
        // There is only one spinner for both sides. secondLayout's gravity decides whether it
        // appears at the start or the end.
        secondLayout.addView(progressBar);
    }

    //left布局的位置
    public abstract void initLeftLayout(LinearLayout leftLayout);
    //中心布局的位置
    public abstract void initCenterLayout(LinearLayout centerLayout);
    //右边布局的位置
    public abstract void initRightLayout(LinearLayout rightLayout);

    public LinearLayout getLeftLayout(){return leftLayout;}
    public LinearLayout getCenterLayout(){return centerLayout;}
    public LinearLayout getRightLayout(){return rightLayout;}

    /**
     * 在secondLayout左侧显示progressbar
     */
    public LinearLayout showLeftProgressBar(){
        // INVISIBLE keeps the left slot's width, so the center slot does not move while the
        // spinner shows. The returned secondLayout lets callers adjust the progress row.
        leftLayout.setVisibility(INVISIBLE);
        secondLayout.setVisibility(VISIBLE);
        secondLayout.setGravity(Gravity.START);
        return secondLayout;
    }
    public LinearLayout showRightProgressBar(){
        // If the right slot is visible, it is hidden, the spinner is shown and the flag becomes
        // false, so dismiss makes the slot visible again. If the right slot is hidden and the
        // spinner is not yet showing, the flag becomes true and dismiss leaves the slot hidden. If
        // the spinner is already showing, the flag keeps its earlier value, so a second call does
        // not mistake this method's own hiding for the original state.
        if(rightLayout.getVisibility() != View.VISIBLE){
            //进度已在显示时保留之前记录的状态
            if(secondLayout.getVisibility() != VISIBLE){
                isRightLayoutHiddenAtFirst = true;
            }
            secondLayout.setVisibility(VISIBLE);
            secondLayout.setGravity(Gravity.END);
        }else {
            //右边要显示progress,必须先隐藏它
            rightLayout.setVisibility(INVISIBLE);
            secondLayout.setVisibility(VISIBLE);
            secondLayout.setGravity(Gravity.END);
            isRightLayoutHiddenAtFirst = false;
        }
        return secondLayout;
    }

    public void dismissLeftProgressBar(){
        // Shows the left slot unconditionally and hides the whole second row, which also hides a
        // spinner shown on the right.
        leftLayout.setVisibility(VISIBLE);
        secondLayout.setVisibility(GONE);
    }

    /**
     * 消失右布局progressbar
     * 右边progress消失要恢复右布局
     */
    public void dismissRightProgressBar(){
        // Only the right slot's visibility depends on the flag, and the second row is hidden in
        // both branches. The flag is not reset here, but the next showRightProgressBar call
        // rewrites it because secondLayout is GONE by then.
        if(isRightLayoutHiddenAtFirst == true) {
            //右边一开始就不可见
            secondLayout.setVisibility(GONE);
        }else {
            rightLayout.setVisibility(VISIBLE);
            secondLayout.setVisibility(GONE);
        }
    }


}
