/*
 * Builds one tab bar item as a vertical stack: a box slightly larger than the icon, holding the
 * centered icon and a number badge pinned to its top-right corner, with the tab label under it.
 * The constructor creates every child view once. Each setter then stores the new value in its
 * field and pushes it straight to the matching child, so changes show at once without rebuilding.
 * The badge count controls visibility: a positive count shows the number, and zero or less hides
 * the badge and resets the stored count. Tinting recolors the label and the icon together.
 */
package com.jaltatec.frame.tabbar;

import android.content.Context;
import android.content.res.Resources;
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
 * TabbarItem的布局View,即时生效
 */

public class TabBarItemImmediate extends LinearLayout {

    //文字
    private String text;
    // 指示器文字颜色
    private int indicatorTextColor;
    // 指示器背景颜色
    private int indicatorBackgroundColor;
    // 指示器文字大小
    private int indicatorTextSize;
    // 显示数字
    private int indicatorNumber;
    // 标签文字
    private TextView tabTextView;
    // 圆点提示文字
    private CircleTextView indicatorTextView;

    // 标签文字大小
    private int textSize = 15;

    // 标签文字颜色
    private int tabColor;

    //背景图片
    private ImageView imageView;
    /**
     * Icon size in dp. The constructor converts it to pixels and builds the surrounding box from
     * it, 4 dp wider and 2 dp taller.
     */
    private int imageWidth = 30;
    private int imageHeight = 30;

    /**
     * The drawable may be null, which leaves the icon empty. The badge starts as black text on red
     * at size 11 with a count of 0, so it starts hidden.
     */
    public TabBarItemImmediate(Context context, String text,Drawable drawable) {
        super(context);
        indicatorNumber = 0;
        indicatorTextColor = 0xff000000;
        indicatorBackgroundColor = 0xffff0000;

        indicatorTextSize = 11;
        this.text = text;
        //最外层layout，子view居中
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);


        Resources r = getResources();
        // applyDimension returns pixels as a float and the cast truncates. With the default 30 dp
        // icon on a screen of density 2.0, the box is (30+4)*2 = 68 px wide and (30+2)*2 = 64 px
        // tall, while the icon is 60 by 60 px.
        int relalay_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageWidth + 4, r.getDisplayMetrics());
        int relalay_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageHeight + 2, r.getDisplayMetrics());
        // 比图片稍大的RelativeLayout，放置图片和提示
        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams relalayParams = new LinearLayout.LayoutParams(relalay_width, relalay_height);
        relativeLayout.setLayoutParams(relalayParams);
        // 图片的大小

        int imageWidth_XML = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageWidth, r.getDisplayMetrics());
        int imageHeight_XML = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageHeight, r.getDisplayMetrics());

        imageView = new ImageView(context);
        if(drawable!=null){
            imageView.setImageDrawable(drawable);
        }

        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(imageWidth_XML, imageHeight_XML);
        // Centering leaves (34-30)/2 = 2 dp free on the left and right of the icon and 1 dp above
        // and below it.
        imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(imageViewParams);
        relativeLayout.addView(imageView);

        // 加入右上角的提示TextView
        indicatorTextView = new CircleTextView(context);
        RelativeLayout.LayoutParams lp_indicatorTextView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The badge is added after the icon, so the RelativeLayout draws it above the icon, in the
        // box's top-right corner.
        lp_indicatorTextView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_indicatorTextView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        indicatorTextView.setLayoutParams(lp_indicatorTextView);
        relativeLayout.addView(indicatorTextView);
        indicatorTextView.setGravity(Gravity.CENTER);
        // This call must stay after indicatorTextView is created, because setIndicatorNumber uses
        // it. With the starting count of 0 it hides the badge.
        setIndicatorNumber(indicatorNumber);
        indicatorTextView.setTextColor(indicatorTextColor);
        indicatorTextView.setBackgroundColor(indicatorBackgroundColor);
        indicatorTextView.setTextSize(indicatorTextSize);

        // The box is added before the label, so in this vertical layout the label sits under the
        // icon.
        this.addView(relativeLayout);

        // 居中的TextView
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        tabTextView = new TextView(context);
        tabTextView.setLayoutParams(textViewParams);
        tabTextView.setText(text);
        tabTextView.setGravity(Gravity.CENTER);

        this.addView(tabTextView);
    }

    /**
     * Variant without an icon. The ImageView is still created, so layout and tinting behave the
     * same as with an icon.
     */
    public TabBarItemImmediate(Context context, String text) {
        this(context, text,null);
    }


    /**
     * 获得提示的个数
     */
    public int getIndicatorNumber() {
        return indicatorNumber;
    }

    // 设置提示数量，不需要传递字符串

    public void setIndicatorNumber(int indicatorNumber) {
        // The value is stored before the check, but clearIndicator overwrites it. So
        // setIndicatorNumber(-3) leaves getIndicatorNumber() returning 0.
        this.indicatorNumber = indicatorNumber;
        if (indicatorNumber <= 0) {
            clearIndicator();
        } else {
            indicatorTextView.setNotifiText(indicatorNumber);
            indicatorTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 清空未读消息
     */
    public void clearIndicator() {
        // INVISIBLE hides the badge but keeps its layout slot. Resetting the count keeps the
        // getter consistent with what is shown.
        indicatorTextView.setVisibility(View.INVISIBLE);
        indicatorNumber = 0;
    }

    public int getIndicatorTextColor() {

        return indicatorTextColor;
    }

    public void setIndicatorTextColor(int indicatorTextColor) {
        // The field and the view are updated together, so the getter always reports what the badge
        // displays.
        this.indicatorTextColor = indicatorTextColor;
        indicatorTextView.setTextColor(indicatorTextColor);

    }

    public int getIndicatorBackgroundColor() {
        return indicatorBackgroundColor;
    }

    public void setIndicatorBackgroundColor(int indicatorBackgroundColor) {
        this.indicatorBackgroundColor = indicatorBackgroundColor;
        indicatorTextView.setBackgroundColor(indicatorBackgroundColor);
    }

    public int getIndicatorTextSize() {
        return indicatorTextSize;
    }

    public void setIndicatorTextSize(int indicatorTextSize) {
        this.indicatorTextSize = indicatorTextSize;
        indicatorTextView.setTextSize(indicatorTextSize);
    }



    public String getTabText() {
        return text;
    }

    public void setTabText(String text){
        this.text = text;
        // The new text shows immediately, and getTabText returns the same string.
        tabTextView.setText(text);
    }

    public int getTabTextSize() {
        // Starts at 15, but that value reaches the label only after setTabTextSize has been
        // called.
        return textSize;
    }

    protected void setTabTextSize(int textSize) {
        this.textSize = textSize;
        // TextView.setTextSize(float) reads the number as scaled pixels (sp).
        tabTextView.setTextSize(textSize);
    }

    public int getTabColor() {
        // Returns 0 until setTabColor has been called.
        return tabColor;
    }

    protected void setTabColor(int tabColor) {
        this.tabColor = tabColor;
        // 文字和图片都换成该颜色
        changeColor(tabColor);
    }

    private void changeColor(int color) {

        tabTextView.setTextColor(color);
        // SRC_IN keeps the icon's alpha shape and replaces its colors with the given color. The
        // result is a single-color silhouette that matches the label text.
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(color,
                PorterDuff.Mode.SRC_IN);
        imageView.setColorFilter(porterDuffColorFilter);

    }



}
