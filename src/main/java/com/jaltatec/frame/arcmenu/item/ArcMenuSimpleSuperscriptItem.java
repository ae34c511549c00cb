/*
 * A RelativeLayout that only stores one ArcMenuSuperscriptItemListener and exposes it through a
 * getter and setter, so subclasses or owners can report a number through it; no code here calls
 * the listener.
 */
package com.jaltatec.frame.arcmenu.item;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 超简单的上标Item
 */
public class ArcMenuSimpleSuperscriptItem extends RelativeLayout {
    /**
     * Protected so subclasses can call it directly; it stays null until the setter runs, so
     * callers must check it first.
     */
    protected ArcMenuSuperscriptItemListener arcMenuSuperscriptItemListener;

    /**
     * 构造函数
     *
     * @param context
     */
    public ArcMenuSimpleSuperscriptItem(Context context) {
        super(context);
    }

    /**
     * @return 获取ArcMenuSuperscriptItemListener
     */
    public ArcMenuSuperscriptItemListener getArcMenuSuperscriptItemListener() {
        return arcMenuSuperscriptItemListener;
    }

    /**
     * 设置ArcMenuSuperscriptItemListener
     *
     * @param arcMenuSuperscriptItemListener 设置ArcMenuSuperscriptItemListener
     */
    public void setArcMenuSuperscriptItemListener(ArcMenuSuperscriptItemListener arcMenuSuperscriptItemListener) {
        this.arcMenuSuperscriptItemListener = arcMenuSuperscriptItemListener;
    }

}
