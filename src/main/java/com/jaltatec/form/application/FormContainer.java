/*
 * Lets an application register a form root and look it up by its id.
 */
package com.jaltatec.form.application;

/**
 * 表单容器：FormApplication里的一张表单（XML中form下的根组件），以表单id区分
 */
public interface FormContainer {

    public String getFormId();

    public void setFormId(String formId);
}
