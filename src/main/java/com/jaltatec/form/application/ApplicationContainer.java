/*
 * Registry of form applications keyed by name, plus a free-form object map that components share.
 */
package com.jaltatec.form.application;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次生成的全部表单应用（按名称），以及各组件之间共享的对象（如购物车模型）
 */
public class ApplicationContainer {

    /**
     * Keeps insertion order; adding a second application with the same name replaces the first.
     */
    private Map<String, FormApplication> formApplicationMap = new LinkedHashMap<String, FormApplication>();
    /**
     * Unordered; putObject overwrites an existing key, and getObject returns null for an unknown
     * one.
     */
    private Map<String, Object> objectMap = new HashMap<String, Object>();

    public void addFormApplication(FormApplication formApplication) {
        formApplicationMap.put(formApplication.getName(), formApplication);
    }

    public FormApplication getFormApplication(String name) {
        return formApplicationMap.get(name);
    }

    public Object getObject(String key) {
        return objectMap.get(key);
    }

    public void putObject(String key, Object value) {
        objectMap.put(key, value);
    }
}
