/*
 * Fills the three slots of the base title bar with a fixed look on a red background. The left slot
 * gets a back icon followed by a thin, darker divider. The center slot gets a single-line white
 * placeholder title, and the right slot gets an add icon. The base constructor calls the three
 * init methods, and afterwards the getters hand out the views those methods created. Subclasses
 * override a single init method to replace one slot, as the tab-strip title views do for the
 * center.
 */
package com.jaltatec.frame.title;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatec.mobilemanager.R;

/**
 * 简单标题       左中右的都是不会动态改变的,如果是一样的样式可以直接使用,否则可以继承该类自行修改
 */
public class EFSimpleTitleView extends EFTitleView {
    /**
     * Set from the init methods while the base constructor runs. They have no initializers,
     * because an initializer would run afterwards and reset them to null.
     */
    private ImageView leftImageView;
    private ImageView rightImageView;

    public EFSimpleTitleView(Context context) {
        super(context);
        // Runs after the base constructor, so all slots already exist. The color fills the whole
        // bar behind them.
        setBackgroundResource(R.color.ef_red);
    }

    @Override
    public void initLeftLayout(LinearLayout leftLayout) {
        leftImageView = new ImageView(leftLayout.getContext());
        leftImageView.setImageResource(R.drawable.ef_title_view_back);
        // A clickable view takes touch events even before a listener is attached.
        leftImageView.setClickable(true);
        leftImageView.setBackgroundResource(R.drawable.ef_selector_transparent_background);
        //设置返回BtnView
        int width = (int) getResources().getDimension(R.dimen.ef_title_left_view_width);
        int height = (int) getResources().getDimension(R.dimen.ef_title_left_view_height);
        LinearLayout.LayoutParams backViewParams = new LinearLayout.LayoutParams(width, height);
        leftImageView.setLayoutParams(backViewParams);

        //加入左布局
        leftLayout.addView(leftImageView);
        //加入分割线
        View dividerView = new View(leftLayout.getContext());
        dividerView.setBackgroundResource(R.color.ef_red_dark);
        //dividerViewParam来控制位置
        LinearLayout.LayoutParams dividerViewParam = new LinearLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.ef_title_left_divider_view_width),
                ViewGroup.LayoutParams.MATCH_PARENT);
        dividerViewParam.topMargin = (int) getResources().getDimension(R.dimen.ef_title_left_divider_view_margin_vertical);
        dividerViewParam.bottomMargin = (int) getResources().getDimension(R.dimen.ef_title_left_divider_view_margin_vertical);
        dividerViewParam.leftMargin = (int) getResources().getDimension(R.dimen.ef_title_left_divider_view_margin_horizontal);
        dividerView.setLayoutParams(dividerViewParam);
        //加入的分割线
        leftLayout.addView(dividerView);
    }

    @Override
    public void initCenterLayout(LinearLayout centerLayout) {
        TextView textView = new TextView(centerLayout.getContext());
        // Placeholder text; callers replace it through getCenterView.
        textView.setText("标题");
        // COMPLEX_UNIT_PX is needed because getDimension already returns pixels. The one-argument
        // setTextSize would treat the number as sp and scale it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ef_title_center_view_text_size));
        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ef_white, null));
        LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        centerParams.leftMargin = (int) getResources().getDimension(R.dimen.ef_title_center_view_margin_horizontal);
        centerParams.rightMargin = (int) getResources().getDimension(R.dimen.ef_title_center_view_margin_horizontal);
        textView.setLayoutParams(centerParams);
        // A long title is cut to one line ending in an ellipsis instead of wrapping inside the
        // fixed-height bar.
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        centerLayout.addView(textView);
    }

    @Override
    public void initRightLayout(LinearLayout rightLayout) {
        rightImageView = new ImageView(rightLayout.getContext());
        rightImageView.setImageResource(R.drawable.ef_title_view_add);
        rightImageView.setClickable(true);
        rightImageView.setBackgroundResource(R.drawable.ef_selector_transparent_background);
        int width = (int) getResources().getDimension(R.dimen.ef_title_right_view_width);
        int height = (int) getResources().getDimension(R.dimen.ef_title_right_view_height);
        LinearLayout.LayoutParams rightImageViewParams = new LinearLayout.LayoutParams(width, height);
        rightImageView.setLayoutParams(rightImageViewParams);
        // Only the icon is added here, with no divider, unlike the left slot.
        rightLayout.addView(rightImageView);
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    /**
     * 获得中间View用来设置文字
     */
    public View getCenterView(){
        // Returns the first child of the center slot, which is the title TextView in this class.
        // In a subclass that overrides initCenterLayout it is whatever that method added first, or
        // null if the slot is empty.
        return getCenterLayout().getChildAt(0);
    }
}
