/*
 * Scrolling root view for a form, which the builder fills with components and sizes from a
 * ViewSize. Children arrive through addChildComponent, and setLayout applies the stored size. A
 * static flag lets an inner list stop this view from taking over its touch gestures. The other
 * size properties are only stored for the builder and play no part in this view's own layout.
 */
package com.jaltatec.form.application;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.jaltatec.form.base.IComponent;
import com.jaltatec.form.comp.IUIComponent;
import com.jaltatec.form.group.IGroup;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.util.AppContext;

/**
 * 表单的根容器（XML中form下的根C）：竖向滚动，大小为表单可用的显示区域。
 * 内部的列表（InterceptedRecyclerView）需要自己处理竖向拖动时通过setDisallowIntercept告知。
 */
public class FormViewContainer extends ScrollView implements IComponent, IGroup, IUIComponent, FormContainer {

    /**
     * 为true时本容器不拦截触摸事件，交给内部列表处理
     */
    private static boolean disallowIntercept = false;

    private String id;
    private String formId;
    private IUIComponent parentComp;
    private int gap = 0;
    /**
     * Defaults to 0 by 0, so setViewSize must run before setLayout, or the container is laid out
     * with zero size.
     */
    private ViewSize size = new ViewSize(0, 0);
    private int width;
    private int height;
    private int percentWidth;
    private int percentHeight;

    /**
     * Uses AppContext.getCurrentActivity() as its context, so an activity must be current when the
     * builder creates the view without arguments.
     */
    public FormViewContainer() {
        this(AppContext.getCurrentActivity());
    }

    public FormViewContainer(Context context) {
        super(context);
    }

    public FormViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static, so the flag is shared by every FormViewContainer; one inner list setting it to true
     * affects all of them until it is set back to false.
     */
    public static void setDisallowIntercept(boolean disallow) {
        disallowIntercept = disallow;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (disallowIntercept) {
            // Returning false keeps the scroll view from taking over the gesture, so its children
            // keep receiving the events.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void addChildComponent(IUIComponent subComp) {
        // The child must be a View or the cast fails; because ScrollView accepts only one direct
        // child, a second call throws IllegalStateException.
        addView((View) subComp);
    }

    /**
     * 容器占满表单的显示区域
     */
    @Override
    public void setLayout() {
        setLayoutParams(new ViewGroup.LayoutParams(size.getWidth(), size.getHeight()));
    }

    @Override
    public void creationComplete() {
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public void setID(String id) {
        this.id = id;
    }

    @Override
    public String getFormId() {
        return formId;
    }

    @Override
    public void setFormId(String formId) {
        this.formId = formId;
    }

    @Override
    public int getGap() {
        return gap;
    }

    @Override
    public void setGap(int gap) {
        this.gap = gap;
    }

    @Override
    public ViewSize getViewSize() {
        return size;
    }

    @Override
    public void setViewSize(ViewSize size) {
        this.size = size;
    }

    @Override
    public int getPercentWidth() {
        return percentWidth;
    }

    @Override
    public void setPercentWidth(int percentW) {
        this.percentWidth = percentW;
    }

    @Override
    public int getPercentHeight() {
        return percentHeight;
    }

    @Override
    public void setPercentHeight(int percentH) {
        this.percentHeight = percentH;
    }

    @Override
    public void setCompWidth(int width) {
        this.width = width;
    }

    @Override
    public int getCompWidth() {
        return width;
    }

    @Override
    public void setCompHeight(int height) {
        this.height = height;
    }

    @Override
    public int getCompHeight() {
        return height;
    }

    @Override
    public IUIComponent getParentComp() {
        return parentComp;
    }

    @Override
    public void setParentComp(IUIComponent comp) {
        this.parentComp = comp;
    }
}
