/*
 * Implemented by FormViewContainer, which keeps this id apart from its form id.
 */
package com.jaltatec.form.base;

/**
 * 表单节点（组件、模型、服务）的基本约定：字符串id及创建完成回调
 */
public interface IComponent {

    public String getID();

    public void setID(String id);

    /**
     * 表单全部组件创建、注入完成后在UI线程调用
     */
    public void creationComplete();
}
