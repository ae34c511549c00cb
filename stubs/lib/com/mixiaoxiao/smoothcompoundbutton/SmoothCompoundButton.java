// Stand-in for SmoothCompoundButton's SmoothCompoundButton (not served): a checkable button whose mark shows the state.
package com.mixiaoxiao.smoothcompoundbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Checkable;

public class SmoothCompoundButton extends Button implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCompoundButton button, boolean isChecked);
    }

    private boolean checked;
    private boolean broadcasting;
    private OnCheckedChangeListener onCheckedChangeListener;
    // the group's own listener, kept apart from the one the app sets
    OnCheckedChangeListener onCheckedChangeWidgetListener;

    public SmoothCompoundButton(Context context) {
        this(context, null);
    }

    public SmoothCompoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        setBackgroundColor(Color.TRANSPARENT);
        updateMark();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        updateMark();
        if (broadcasting) {
            return;
        }
        broadcasting = true;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
        if (onCheckedChangeWidgetListener != null) {
            onCheckedChangeWidgetListener.onCheckedChanged(this, checked);
        }
        broadcasting = false;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    /**
     * 勾选时为实心绿色标记，未勾选时为灰色边框
     */
    private void updateMark() {
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        GradientDrawable mark = new GradientDrawable();
        mark.setSize(size, size);
        mark.setCornerRadius(size / 4f);
        mark.setStroke(Math.max(1, size / 9), checked ? Color.rgb(0x2E, 0x9E, 0x4F) : Color.GRAY);
        mark.setColor(checked ? Color.rgb(0x2E, 0x9E, 0x4F) : Color.WHITE);
        mark.setBounds(0, 0, size, size);
        setCompoundDrawables(mark, null, null, null);
        setCompoundDrawablePadding(size / 3);
    }
}
