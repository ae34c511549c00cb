/*
 * Applies style codes to a TextView: a one-letter font code (N, B or I) selects the typeface, and
 * an integer code from 0 to 2 selects left, centered or right horizontal gravity.
 */
package com.landalin.espcomp.utils;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 
 * 类名称：ESPCompUtils</br> 
 * 描述：通用方法类
 */

public class ESPCompUtils {
	public static final String FONT_NORMAL = "N";
	public static final String FONT_BOLD = "B";
	public static final String FONT_ITALIC = "I";
	public static final int TEXT_ALIGN_LEFT = 0;
	public static final int TEXT_ALIGN_CENTER = 1;
	public static final int TEXT_ALIGN_RIGHT = 2;
	/***
	 * 设置字体样式
	 * @param tv
	 * @param fontStyle
	 */
	public static void setTextStyle(TextView tv,String fontStyle){
		 // Codes are case-sensitive. A null or unknown code leaves the typeface unchanged, because
		 // each equals call is made on the constant.
		 if (FONT_NORMAL.equals(fontStyle)) {
			 tv.setTypeface(Typeface.DEFAULT);
		 }else if (FONT_BOLD.equals(fontStyle)) {
			 tv.setTypeface(Typeface.DEFAULT_BOLD);  
		 }else if (FONT_ITALIC.equals(fontStyle)) {
			 tv.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));  
		}
	}
	/***
	 * 设置文字对齐方式
	 * @param tv
	 * @param textAlign
	 */
	public static void setTextAlign(TextView tv,int textAlign){
		 // Values outside 0 to 2 leave gravity unchanged. setGravity replaces the whole value, so
		 // vertical gravity set earlier is not kept.
		 switch (textAlign) {
		case TEXT_ALIGN_LEFT:  
			tv.setGravity(Gravity.LEFT);
			 break;
		case TEXT_ALIGN_CENTER:  
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			 break;
		case TEXT_ALIGN_RIGHT:  
			tv.setGravity(Gravity.RIGHT);
			 break;

		default:
			break;
		}
	}
}
