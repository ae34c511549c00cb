package com.jaltatec.view.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar of AbActivity: a logo (back) button on the left, the title in the middle and a
 * row of buttons on the right.
 */
public class AbTitleBar extends RelativeLayout {

    /** The logo button: its placeholder picture with the word 返回 over it. */
    private final FrameLayout logoView;
    private final ImageView logoImage;
    private final Button titleTextButton;
    private final LinearLayout rightLayout;

    public AbTitleBar(Context context) {
        this(context, null);
    }

    public AbTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        setMinimumHeight(height);
        setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));

        // The title spans the bar (so it can stand in its middle); logo and right row lie over it.
        titleTextButton = new Button(context);
        titleTextButton.setBackgroundColor(Color.TRANSPARENT);
        titleTextButton.setTextColor(Color.WHITE);
        titleTextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTextButton.setSingleLine(true);
        titleTextButton.setAllCaps(false);
        titleTextButton.setPadding(height, 0, height, 0);
        addView(titleTextButton, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        logoView = new FrameLayout(context);
        logoView.setVisibility(View.GONE);
        logoImage = new ImageView(context);
        logoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        logoView.addView(logoImage);
        TextView logoWord = new TextView(context);
        logoWord.setText("返回");
        logoWord.setTextColor(Color.WHITE);
        logoWord.setShadowLayer(3, 0, 0, Color.BLACK);
        logoWord.setGravity(Gravity.CENTER);
        logoView.addView(logoWord);
        LayoutParams logoParams = new LayoutParams(height, height);
        logoParams.addRule(ALIGN_PARENT_LEFT);
        logoParams.addRule(CENTER_VERTICAL);
        addView(logoView, logoParams);

        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightLayout, rightParams);
        setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
    }

    public void setTitleText(String text) {
        titleTextButton.setText(text);
    }

    public void setTitleTextColor(int color) {
        titleTextButton.setTextColor(color);
    }

    public Button getTitleTextButton() {
        return titleTextButton;
    }

    /** Shows the logo (back) button with the drawable. */
    public void setLogo(int resId) {
        logoImage.setImageResource(resId);
        logoView.setVisibility(View.VISIBLE);
    }

    public View getLogoView() {
        return logoView;
    }

    public void setLogoOnClickListener(View.OnClickListener listener) {
        logoView.setOnClickListener(listener);
    }

    public void setTitleBarBackground(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * Places the title: Gravity.CENTER centres it in the bar, otherwise it stands next to the
     * logo; the second value places the text vertically.
     */
    public void setTitleBarGravity(int titleGravity, int textGravity) {
        int horizontal = (titleGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL
                ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT;
        titleTextButton.setGravity(horizontal | (textGravity & Gravity.VERTICAL_GRAVITY_MASK));
    }

    public LinearLayout getRightLayout() {
        return rightLayout;
    }

    public void addRightView(View view) {
        rightLayout.setVisibility(View.VISIBLE);
        rightLayout.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void clearRightView() {
        rightLayout.removeAllViews();
    }
}
