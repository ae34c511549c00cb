/*
 * Sizes Android views for the form layout and converts alignment words into Gravity flags.
 */
package com.jaltatec.form.util;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jaltatec.form.comp.IUIComponent;

public class FormCompUtil {
	
	/**
	 * Acts only when the view's parent is an IUIComponent. The size is the parent's size times the
	 * view's percent width and height divided by 100, falling back to the fixed component size
	 * when that gives 0. For example, a 400-wide parent at 50 percent gives 200, and 333 at 33
	 * percent gives 109 by integer division.
	 */
	public static void setLayoutSize(View view){
		ViewGroup.LayoutParams lp;
		if(view.getParent() instanceof IUIComponent){
			IUIComponent parent = (IUIComponent)view.getParent();
			if(parent != null){
				int containerWidth = parent.getViewSize().getWidth();
				int containerHeight = parent.getViewSize().getHeight();
				
				if(view instanceof IUIComponent){
					int layoutWidth = containerWidth*((IUIComponent)view).getPercentWidth()/100;
					int layoutHeight = containerHeight*((IUIComponent)view).getPercentHeight()/100;
					
					if(layoutWidth == 0){
						layoutWidth = ((IUIComponent)view).getCompWidth();
					}
					if(layoutHeight == 0){
						layoutHeight = ((IUIComponent)view).getCompHeight();
					}
					
					((IUIComponent)view).getViewSize().setWidth(layoutWidth);
					((IUIComponent)view).getViewSize().setHeight(layoutHeight);
					
					if(parent instanceof FrameLayout){
						lp = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
					}else{
						// Parents that are not FrameLayouts get LinearLayout params whose right
						// and bottom margins equal the parent's gap, which spaces siblings apart.
						lp = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
						//设置组件的gap
						((LinearLayout.LayoutParams) lp).rightMargin = parent.getGap();
						((LinearLayout.LayoutParams) lp).bottomMargin = parent.getGap();
					}
					
					view.setLayoutParams(lp);
				}else{
					// A child that is not an IUIComponent is rejected, because its percent and
					// fixed sizes cannot be read.
					throw new RuntimeException("当前组件没有继承IUIComponent，请联系组件开发者。");
				}
			}else{
				//如果是VGroup直接放在表单里
				int layoutWidth = ((IUIComponent)view).getCompWidth();
				int layoutHeight = ((IUIComponent)view).getCompHeight();
					
				((IUIComponent)view).getViewSize().setWidth(layoutWidth);
				((IUIComponent)view).getViewSize().setHeight(layoutHeight);
				
				lp = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
				view.setLayoutParams(lp);
			}
			
		}
		
	}
	
	/**
	 * Null falls back to left and top; an unknown horizontal word centres and an unknown vertical
	 * word aligns to the bottom. The two flags are OR-ed, so ("right", "middle") gives RIGHT |
	 * CENTER_VERTICAL.
	 */
	public static int getLayoutGravity(String hAlign,String vAlign){
		int horizontalGravity = Gravity.NO_GRAVITY;
		int verticalGravity = Gravity.NO_GRAVITY;
		
		if(hAlign == null){
			horizontalGravity = Gravity.LEFT;
		}else if(hAlign.equals("left")){
			horizontalGravity = Gravity.LEFT;
		}else if(hAlign.equals("right")){
			horizontalGravity = Gravity.RIGHT;
		}else {
			horizontalGravity = Gravity.CENTER_HORIZONTAL;
		}
		
		if(vAlign == null){
			verticalGravity = Gravity.TOP;
		}else if(vAlign.equals("top")){
			verticalGravity = Gravity.TOP;
		}else if(vAlign.equals("middle")){
			verticalGravity = Gravity.CENTER_VERTICAL;
		}else{
			verticalGravity = Gravity.BOTTOM;
		}
		
		int layoutGravity = verticalGravity | horizontalGravity;
		return layoutGravity;
	}
}
