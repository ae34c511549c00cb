/*
 * Builds one arc-menu entry as a relative layout holding a full-size icon loaded from a file and a
 * red count badge pinned to the top-right corner. The badge's text is the only store of the count:
 * each method parses it back to an int, changes it, writes it back as text and then re-derives the
 * badge visibility. As a result the badge is shown only while the count is above zero.
 */
package com.jaltatec.frame.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.core.xml.StubObject;
import com.jaltatec.frame.arcmenu.item.ArcMenuSimpleSuperscriptItem;
import com.jaltatec.frame.tabbar.CircleTextView;
import com.jaltatec.frame.utils.EFAppAccountUtils;
import com.jaltatec.mobilemanager.R;

public class EFArcMenuSuperScriptItem extends ArcMenuSimpleSuperscriptItem {

    private ImageView imageView;
    private CircleTextView circleTextView;

    public EFArcMenuSuperScriptItem(Context context, StubObject menuStub) {
        super(context);
        imageView=new ImageView(context);
        // The icon file name comes from the stub's menuIcon attribute, under the account image
        // directory. If no drawable can be created from that path, createFromPath returns null and
        // the image view shows nothing.
        String imagePath = EFAppAccountUtils.getAppAccountImagePath()+"/"+menuStub.getString("menuIcon", "");
        imageView.setImageDrawable(Drawable.createFromPath(imagePath));
        RelativeLayout.LayoutParams imageViewLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(imageViewLayoutParams);
        this.addView(imageView);

        circleTextView=new CircleTextView(context);
        circleTextView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.ef_red, null));
        RelativeLayout.LayoutParams circleTextViewLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        circleTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        circleTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // 设置view的对齐方式
        circleTextView.setGravity(Gravity.CENTER);
        // 设置view上字的颜色
        circleTextView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.ef_white, null));
        circleTextView.setLayoutParams(circleTextViewLayoutParams);
        // 设置view上字的大小
        circleTextView.setTextSize(13);
        // Starting text "0" means the badge begins hidden once visibility is checked below.
        circleTextView.setText("0");

        setCircleTextViewVisibility();

        this.addView(circleTextView);
    }

    /* 如果小于等于0，设置GONE
       大于0设置VISIBILITY
     */
    private void setCircleTextViewVisibility(){
        try {
            // Text that does not parse as an int hides the badge, and so does a count of zero or a
            // negative count.
            int superScriptNum = Integer.parseInt(circleTextView.getText().toString());
            if (superScriptNum > 0) {
                circleTextView.setVisibility(View.VISIBLE);
            } else {
                circleTextView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            circleTextView.setVisibility(View.GONE);
        }
    }


    /**
     * 增加上标角标数量
     * @param amount 增加数量：amount大于0时，增加上标数量，amount小于0时，减少上标数量
     */
    public void superscriptAddNumber(int amount) {
        // Non-numeric badge text is counted as 0 here, so adding 3 to it yields "3".
        int superScriptNum = 0;
        try {
            superScriptNum = Integer.parseInt(circleTextView.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Negative amounts can push the text below zero, e.g. 2 plus -5 gives "-3", which keeps
        // the badge hidden.
        circleTextView.setText(String.valueOf(superScriptNum + amount));
        setCircleTextViewVisibility();
        // The listener gets the delta, not the new total, and only after the text and visibility
        // are updated.
        if (arcMenuSuperscriptItemListener != null) {
            arcMenuSuperscriptItemListener.onSuperscriptItemAddNumber(amount);
        }
    }

    /**
     * 获取上标数量
     * @return 上标数量
     */
    public int getSuperscriptNumber() {
        // Uses the same parsing as above but catches only NumberFormatException; unparsable text
        // reads as 0.
        int superScriptNum = 0;
        try {
            superScriptNum = Integer.parseInt(circleTextView.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return superScriptNum;
    }

    /**
     * 清除内部数量为0
     */
    public void clearSuperscriptNumber() {
         // Adds the negated current count, e.g. 7 becomes 7 + (-7) = 0, so the listener also hears
         // of the change as a delta of -7.
         int superScriptNum = getSuperscriptNumber();
         superscriptAddNumber(-superScriptNum);
    }
}
