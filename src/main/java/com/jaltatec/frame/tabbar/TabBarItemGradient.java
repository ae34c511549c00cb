/*
 * A tab view: a vertical LinearLayout that holds one RelativeLayout, 55dp wide and 49dp tall.
 * Inside it, a ChangeColorIconWithTextView fills the space and a CircleTextView badge sits at the
 * top-right corner. Color, selected color, text size and alpha calls are passed to the inner icon
 * view, and the indicator calls are passed to the badge. Every setter except setTabAlpha also
 * keeps its value in a field for the getters.
 */
package com.jaltatec.frame.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The color, selected-color and text-size setters are protected, so the bar in the same package
 * can call them but outside callers cannot.
 */
public class TabBarItemGradient extends LinearLayout {
	private int tabColor;
	private int tabSelectedColor;
	private int textSize = 15;
	private ChangeColorIconWithTextView changeColorIconWithTextView;
	/** 指示器tab（显示未读数） */
	private CircleTextView indicatorTextView;
	/** 指示器显示未读数 */
	private int indicatorNumber = 0;
	/** 指示器显示未读数字体颜色 */
	private int indicatorTextColor = Color.BLACK;
	/** 指示器显示未读数背景颜色 */
	private int indicatorBackgroundColor = Color.RED;
	/** 指示器显示未读数字体大小 */
	private int indicatorTextSize = 11;

	/**
	 * Size of the inner RelativeLayout in dp, converted to pixels in the constructor; 55dp at
	 * density 3.0 is 165px.
	 */
	private int height = 49;
	private int width = 55;
	private String text;

	/**
	 * 视图分解：① (image+text)
	 * @param context
	 * @param text 文字
	 * @param drawable 图片
	 */
	public TabBarItemGradient(Context context, String text, Drawable drawable) {
		super(context);
		this.text = text;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);
		// Pixel width of the inner RelativeLayout, converted from the width field.
		int tabPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, this.width, getResources()
						.getDisplayMetrics());
		int tabHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, height, getResources()
						.getDisplayMetrics());
		RelativeLayout relativeLayout = new RelativeLayout(context);
		LayoutParams layoutParams = new LayoutParams(tabPadding, tabHeight);
		relativeLayout.setLayoutParams(layoutParams);

		// The drawable is cast to BitmapDrawable, so it must be one; any other Drawable type
		// throws ClassCastException here.
		changeColorIconWithTextView = new ChangeColorIconWithTextView(context,text,(BitmapDrawable) drawable);
		RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		tabParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		changeColorIconWithTextView.setLayoutParams(tabParams);
		relativeLayout.addView(changeColorIconWithTextView);
		
		indicatorTextView = new CircleTextView(context);
		RelativeLayout.LayoutParams indicatorTextViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Right and top alignment puts the badge over the icon's top-right corner. Because it is
		// added after the icon, it draws on top of it.
		indicatorTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		indicatorTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		indicatorTextView.setLayoutParams(indicatorTextViewParams);
		relativeLayout.addView(indicatorTextView);
		indicatorTextView.setGravity(Gravity.CENTER);
		// Called with 0, so the badge starts hidden. This must come after indicatorTextView is
		// created, because clearIndicator uses it.
		setIndicatorNumber(indicatorNumber);
		indicatorTextView.setTextColor(indicatorTextColor);
		indicatorTextView.setBackgroundColor(indicatorBackgroundColor);
		indicatorTextView.setTextSize(indicatorTextSize);
		
		addView(relativeLayout);
	}

	/**
	 * 获取指示器的数量
	 * @return
	 */
	public int getIndicatorNumber() {
		return indicatorNumber;
	}

	/**
	 * 设置指示器的数量，也就是该小圆点的未读数目
	 * @param indicatorNumber
	 */
	public void setIndicatorNumber(int indicatorNumber) {
		this.indicatorNumber = indicatorNumber;
		// A zero or negative count hides the badge and stores 0; for example, -3 ends as 0 with
		// the badge invisible.
		if (indicatorNumber <= 0) {
			clearIndicator();
		} else {
			indicatorTextView.setNotifiText(indicatorNumber);
			indicatorTextView.setVisibility(View.VISIBLE);
		}
	}

	public void clearIndicator() {
		// INVISIBLE rather than GONE keeps the badge's space in the layout.
		indicatorTextView.setVisibility(View.INVISIBLE);
		indicatorNumber = 0;
	}

	public int getIndicatorTextColor() {
		return indicatorTextColor;
	}

	public void setIndicatorTextColor(int indicatorTextColor) {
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

	/**
	 * 获取tabTitle
	 * @return
	 */
	public String getTabText() {
		return text;
	}

	/**
	 * 设置tabTitle
	 * @param text
	 */
	public void setTabText(String text) {
		this.text = text;
		changeColorIconWithTextView.setText(text);
	}

	public int getTabTextSize() {
		return textSize;
	}

	protected void setTabTextSize(int textSize) {
		this.textSize = textSize;
		changeColorIconWithTextView.setTextSize(textSize);
	}

	public int getTabColor() {
		return tabColor;
	}

	protected void setTabColor(int color) {
		this.tabColor = color;
		changeColorIconWithTextView.setIconColor(tabColor);
	}

	protected void setTabSelectedColor(int selectedColor) {
		this.tabSelectedColor = selectedColor;
		changeColorIconWithTextView.setSelectedIconColor(tabSelectedColor);
	}
	
	/**
	 * 设置选中的tab的图文渐变alpha
	 * @param alphaF
	 */
	public void setTabAlpha(float alphaF){
		// The alpha is not stored. The bar passes 1.0 for the selected tab and 0 for the rest.
		changeColorIconWithTextView.setIconAlpha(alphaF);
	}
	
}
