// Stand-in for the viewbadger library's BadgeView (not served): a small text badge over a target view.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    /**
     * Both margins start at 0, so the badge sits flush in the corner until setBadgeMargin is
     * called, unlike the viewbadger library, whose badge starts 5dip in from the corner.
     */
    private int marginHorizontal;
    private int marginVertical;
    private int badgeColor = Color.RED;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setPadding(dip(5), 0, dip(5), 0);
        setBadgeBackgroundColor(badgeColor);
        setVisibility(View.GONE);
        if (target != null) {
            applyTo(target);
        }
    }

    /** Puts the target and the badge into one FrameLayout where the target stood. */
    private void applyTo(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(getContext());
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(container, index, params);
        }
        container.addView(target);
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    private int dip(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setBadgeMargin(int margin) {
        setBadgeMargin(margin, margin);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        marginHorizontal = dip(horizontal);
        marginVertical = dip(vertical);
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.setMargins(0, marginVertical, marginHorizontal, 0);
            setLayoutParams(params);
        }
    }

    public void setBadgeBackgroundColor(int color) {
        badgeColor = color;
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(dip(8));
        setBackground(background);
    }
}
