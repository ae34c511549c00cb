package com.jaltatec.frame.activity;

/**
 * 应用号主界面对页面fragment提供的操作
 */
public interface EFAppAccountMainActivityInterface {
    /**
     * 切换到第tabPos个标签的第pagerPos个页面
     */
    void gotoFragment(int tabPos, int pagerPos);
}
