package com.jaltatec.frame.title;

/**
 * 特殊需求的标题栏
 */

public interface EFTitleViewInterface {
    /**
     * 子类必须实现此方法，返回标题栏
     * @return E.F.框架的标题栏
     */
    EFTitleView getEFTitleView();
}
