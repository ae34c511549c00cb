/*
 * Contract shared by form containers and fields for size, gap, percentages, parent link and
 * position, so that all of them can be handled through one type; setLayout applies the stored
 * values to the view.
 */
package com.jaltatec.form.comp;

import com.jaltatec.frame.ViewSize;

public interface IUIComponent {

    // 设置布局参数
    public void setLayout();

    public int getGap();

    public void setGap(int gap);

    public ViewSize getViewSize();

    public void setViewSize(ViewSize size);

    public int getPercentWidth();

    public void setPercentWidth(int percentW);

    public int getPercentHeight();

    public void setPercentHeight(int percentH);

    public void setCompWidth(int width);

    public int getCompWidth();

    public void setCompHeight(int height);

    public int getCompHeight();

    public IUIComponent getParentComp();

    public void setParentComp(IUIComponent comp);

    /**
     * These float signatures match android.view.View's own, so a View subclass meets them by
     * inheritance unless it overrides them.
     */
    public void setX(float x);

    public void setY(float y);

    public float getX();

    public float getY();
}
