/*
 * Input record for form generation that bundles a form name, the XML stream to read and the
 * display area to fit.
 */
package com.jaltatec.form.application.util;

import com.jaltatec.frame.ViewSize;

import java.io.InputStream;

/**
 * 待生成的表单：名称、XML输入流及可用的显示区域
 */
public class Form {

    private String formName;
    /**
     * Held by reference only; this class neither opens nor closes the stream.
     */
    private InputStream inputStream;
    private ViewSize viewSize;

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public ViewSize getViewSize() {
        return viewSize;
    }

    public void setViewSize(ViewSize viewSize) {
        this.viewSize = viewSize;
    }
}
