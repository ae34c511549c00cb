package com.jaltatec.form.group;

import com.jaltatec.form.comp.IUIComponent;

/**
 * 组件布局，该接口定义了子组件的布局方式
 */
public interface IGroup {

    /**
     * 增加子组件
     */
    public void addChildComponent(IUIComponent subComp);
}
