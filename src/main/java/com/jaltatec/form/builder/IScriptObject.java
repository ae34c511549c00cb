/*
 * Exposes two raw maps, one of event scripts and one of script context, plus access to a single
 * script by event name.
 */
package com.jaltatec.form.builder;

import java.util.Map;

/**
 * 带脚本的组件：脚本表（事件名_js -> js脚本）及脚本上下文（v8、ApplicationContainer）
 */
public interface IScriptObject {

    public Map getScriptObject();

    public void setScriptObject(Map scriptObject);

    public String getEventScript(String eventName);

    public void setEventScript(String eventName, String script);

    public Map getScriptContext();

    public void setScriptContext(Map scriptContext);
}
