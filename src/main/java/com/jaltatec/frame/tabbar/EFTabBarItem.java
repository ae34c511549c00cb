/*
 * One tab: a vertical, centered stack with a fixed-size box holding a centered icon and a
 * CircleTextView badge pinned to its top-right corner, followed by a text label. The badge is
 * visible only for positive counts. EFTabBar drives the color, text size and badge styling through
 * the setters, and setTabColor tints both the label and the icon through changeColor.
 */
package com.jaltatec.frame.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 底部 tabbar 的每一个 item
 */
public class EFTabBarItem extends LinearLayout {


    private ImageView imageView;
    private TextView tabTextView; // 设计 tab 之下 的text
    // 设计 tab indicator
    private CircleTextView indicatorTextView;

    private int textSize = 15;
    private int indicatorNumber = 0;
    private int indicatorTextColor = Color.BLACK;
    private int indicatorBackgroundColor = Color.RED;
    private int indicatorTextSize = 11;

    /**
     * Icon size in dp; the enclosing box and the image view are derived from these values at
     * construction.
     */
    private int imageWidth = 30;
    private int imageHeight = 30;
    private String text;
    /**
     * Stays 0 until setTabColor is called; EFTabBar calls it when the tab is added.
     */
    private int tabColor;


    /**
     * The image view is created without a drawable.
     */
    public EFTabBarItem(Context context, String text) {
        this(context,text,null);
    }

    public EFTabBarItem(Context context, String text, Drawable drawable) {
        super(context);
        this.text = text;

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        int px ;
// 1 创建相对布局容器
        px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageWidth + 8, getResources().getDisplayMetrics());
        int relpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,imageHeight + 2,getResources().getDisplayMetrics());

        RelativeLayout relativeLayout = new RelativeLayout(context);
        LayoutParams params
                = new LayoutParams(px, relpx );
        relativeLayout.setLayoutParams(params);
// 2 创建图标
        int imageViewWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageWidth, getResources().getDisplayMetrics());
        int imageViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageHeight, getResources().getDisplayMetrics());

        imageView = new ImageView(context);
        // Without a drawable the image view stays empty but still occupies its 30dp square.
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
        RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(imageViewWidth, imageViewHeight);
        params0.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(params0);

        relativeLayout.addView(imageView);

        // 3 创建圆形
        indicatorTextView = new CircleTextView(context);


        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        indicatorTextView.setLayoutParams(params1);
        relativeLayout.addView(indicatorTextView);

        indicatorTextView.setGravity(Gravity.CENTER);

        // The initial count of 0 hides the badge.
        setIndicatorNumber(indicatorNumber);

        indicatorTextView.setTextColor(indicatorTextColor);
        indicatorTextView.setBackgroundColor(indicatorBackgroundColor);

        indicatorTextView.setTextSize(indicatorTextSize);

// 5 添加到容器

        addView(relativeLayout);

// 4 在容器中添加文本
        LayoutParams paramsText = new LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT );
        tabTextView = new TextView(context);
        tabTextView.setLayoutParams(paramsText);
        tabTextView.setText(text);
        tabTextView.setGravity(Gravity.CENTER);

        addView(tabTextView);
    }



    public int getIndicatorNumber() {
        return indicatorNumber;
    }

    public void setIndicatorNumber(int indicatorNumber) {
        this.indicatorNumber = indicatorNumber;

        // Zero or negative counts hide the badge and store 0, so a count of -3 later reads back as
        // 0.
        if (this.indicatorNumber <= 0) {

            clearIndicator();

        } else {

            indicatorTextView.setNotifiText(indicatorNumber);
            indicatorTextView.setVisibility(View.VISIBLE);
        }


    }

    public void clearIndicator(){
        // INVISIBLE keeps the badge's layout space, so the icon does not move when the badge
        // toggles.
        indicatorTextView.setVisibility(View.INVISIBLE);
        indicatorNumber = 0;
    }


    public int getIndicatorTextColor() {
        return indicatorTextColor;
    }

    public void setIndicatorTextColor(int indicatorTextColor) {
        this.indicatorTextColor = indicatorTextColor;
        indicatorTextView.setTextColor(this.indicatorTextColor);
    }

    public int getIndicatorBackgroundColor() {
        return indicatorBackgroundColor;
    }

    public void setIndicatorBackgroundColor(int indicatorBackgroundColor) {
        this.indicatorBackgroundColor = indicatorBackgroundColor;
        indicatorTextView.setBackgroundColor(this.indicatorBackgroundColor);
    }

    public int getIndicatorTextSize() {
        return indicatorTextSize;
    }

    public void setIndicatorTextSize(int indicatorTextSize) {
        this.indicatorTextSize = indicatorTextSize;
        // TextView.setTextSize with a single number treats it as sp units.
        indicatorTextView.setTextSize(indicatorTextSize);

    }



    public String getTabText() {
        return text;
    }

    public void setTabText(String text) {
        this.text = text;
        tabTextView.setText(text);
    }

    public int getTabTextSize() {
        return textSize;
    }

    /**
     * Protected so EFTabBar in the same package can apply its bar-wide text size.
     */
    protected void setTabTextSize(int textSize) {
        this.textSize = textSize;
        tabTextView.setTextSize(textSize);

    }
    public int getTabColor() {
        return tabColor;
    }

    protected void setTabColor(int tabColor) {
        this.tabColor = tabColor;
        changeColor(tabColor);
    }


    private void changeColor(int color) {
        // 这里改变 文本和图标的颜色
        tabTextView.setTextColor(color);
        // SRC_IN keeps the icon's alpha shape and replaces its colors with the tab color.
        PorterDuffColorFilter cf = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        imageView.setColorFilter(cf);
    }
}
