package com.jaltatec.frame.arcmenu.item;

/**
 * 上标Item的监听接口
 */
public interface ArcMenuSuperscriptItemListener {
    /**
     * 上标Item处理函数
     *
     * @param number
     */
    void onSuperscriptItemAddNumber(int number);

}
