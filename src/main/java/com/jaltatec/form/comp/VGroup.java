/*
 * A LinearLayout container for form components that keeps its layout settings in fields and
 * applies them only when setLayout runs. setLayout builds the border paint, sizes the view through
 * FormCompUtil, sets gravity from the alignment strings and then applies the padding. Children are
 * appended as views through addChildComponent. When the border width is positive, dispatchDraw
 * paints a rectangular outline on top of the children after they are drawn.
 */
package com.jaltatec.form.comp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltatec.form.base.IComponent;
import com.jaltatec.form.group.IGroup;
import com.jaltatec.form.util.FormCompUtil;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.frame.utils.EFFrameUtils;
import com.jaltatec.util.StringUtil;

/**
 * VGroup
 *
 */

public class VGroup extends LinearLayout implements IComponent, IGroup, IUIComponent {

    /**
     * 组件的id
     */
    private String id;
    // 绘图属性
    private Paint mPaint;
    /**
     * 父组件
     */
    private IUIComponent parentComp;
    /**
     * 控件相应间隙
     */
    private int gap = 0;
    /**
     * Starts at 0 by 0 until setViewSize replaces it.
     */
    private ViewSize size = new ViewSize(0, 0);
    /**
     * 组件的宽度
     */
    private int width;
    /**
     * 组件的高度
     */
    private int height;
    /**
     * 百分比宽度
     */
    private int percentWidth;
    /**
     * 百分比高度
     */
    private int percentHeight;
    /**
     * Stored position; setX and setY use it as the pivot instead of moving the view.
     */
    private float x;
    private float y;

    private String horizontalAlign;
    private String verticalAlign;

    /**
     * Applied to the view only by setLayoutPadding, which setLayout calls last.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    private int borderWidth = 0;//组件的边框的宽度
    private int borderWeight = 0;//组件的边框的权重
    private int borderColor = 0;//组件的边框的颜色

    private int bkgColor;

    /**
     * Only this constructor sets vertical orientation; the Context constructors keep
     * LinearLayout's horizontal default.
     */
    public VGroup() {
        super(EFFrameUtils.getCurrentActivity());
        setOrientation(LinearLayout.VERTICAL);

    }

    public VGroup(Context context) {
        super(context);
    }

    public VGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 以向下的方式向该Container添加子组件。
     *
     * @param component 添加的子组件
     */
    @Override
    public void addChildComponent(IUIComponent component) {
        // The component must also be a View, otherwise the cast throws ClassCastException. It is
        // appended after the existing children.
        addView((View) component);
    }

    @Override
    public void creationComplete() {

    }

    @Override
    public void setLayout() {
        //如果设置了边框，画出边框
        setBorder();
        FormCompUtil.setLayoutSize(this);

        setGravity(FormCompUtil.getLayoutGravity(horizontalAlign, verticalAlign));
        setLayoutPadding();
    }

    public void setBorder() {

        // A width of zero or less creates no paint, so dispatchDraw then draws no border.
        // invalidate forces a redraw with the new paint.
        if (borderWidth > 0) {
            mPaint = new Paint();
            mPaint.setColor(StringUtil.formColorToColor(borderColor));
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(borderWidth);
            invalidate();
        }

    }

    public int getBkgColor() {
        return bkgColor;
    }

    public void setBkgColor(int bkgColor) {
        this.bkgColor = bkgColor;
        // Unlike the other settings, the background is applied immediately, after conversion by
        // StringUtil.formColorToColor.
        setBackgroundColor(StringUtil.formColorToColor(bkgColor));
    }

    /**
     * 如果ViewGroup对象不需要绘制自己，那么它就不会执行onDraw()方法。只有当ViewGroup设置了 背景或
     * 通过setWillNotDraw(false)方法告知系统需要执行它的onDraw()方法，才会执行，否则将会执行dispatchDraw()方法。
     *
     * @param canvas
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the border lines are painted over them.
        super.dispatchDraw(canvas);
        //画出边框
        if (null != mPaint && borderWidth > 0) {
            // Four lines along the view's edges, in local coordinates, form the outline; each
            // stroke is centred on its edge.
            canvas.drawLine(0, 0, getWidth(), 0, mPaint);//上面的线
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), mPaint);//下面的线
            canvas.drawLine(0, 0, 0, getHeight(), mPaint);//左边的线
            canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), mPaint);//右边的线
        }
    }

    /**
     * 单独设置该ViewGroup的四周留白
     */
    public void setLayoutPadding() {
        // Uses the stored fields and replaces any padding set earlier by other means.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public void setX(float x) {
        // Overrides View.setX: it stores x and moves the rotation and scale pivot there instead of
        // translating the view. getX returns this stored value rather than the view's on-screen
        // position.
        this.x = x;
        setPivotX(x);
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public void setY(float y) {
        // Same as setX for the vertical axis.
        this.y = y;
        setPivotY(y);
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
    public ViewSize getViewSize() {
        return size;
    }

    @Override
    public void setViewSize(ViewSize size) {
        this.size = size;
    }

    public String getHorizontalAlign() {
        return horizontalAlign;
    }

    public void setHorizontalAlign(String horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    public String getVerticalAlign() {
        return verticalAlign;
    }

    public void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    /**
     * These padding getters override View's, so they return the configured values, which match the
     * real padding only after setLayoutPadding runs.
     */
    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    @Override
    public int getGap() {
        return gap;
    }

    @Override
    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * Only stored; the paint is built from this value by setBorder on the next setLayout.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getBorderWeight() {
        return borderWeight;
    }

    public void setBorderWeight(int borderWeight) {
        this.borderWeight = borderWeight;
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
