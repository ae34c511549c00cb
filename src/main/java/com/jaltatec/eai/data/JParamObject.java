/*
 * Request parameter holder for remote calls, with one session-wide current instance. Create copies
 * the current instance's environment map into a new object with empty parameters, so requests
 * share session data. Later changes to either object's environment don't reach the other.
 */
package com.jaltatec.eai.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 远程调用的传入参数。分两部分：环境变量（Env，会话信息：用户、数据库、产品等）和参数（Param，本次请求的值）。
 * assign 设定当前会话参数对象，此后 Create 出的参数对象都带上它的环境变量。
 */
public class JParamObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 当前会话的参数对象（登录时设定）
     */
    private static JParamObject currentPO = null;

    private HashMap<String, String> EnvRoot = new HashMap<String, String>();
    private HashMap<String, Object> ParamRoot = new HashMap<String, Object>();

    public JParamObject() {
    }

    /**
     * 新建参数对象，环境变量取自当前会话参数对象
     */
    public static JParamObject Create() {
        JParamObject PO = new JParamObject();
        // Without a current object, the new one starts with an empty environment.
        if (currentPO != null) {
            PO.EnvRoot.putAll(currentPO.EnvRoot);
        }
        return PO;
    }

    /**
     * 设为当前会话参数对象
     */
    public static void assign(JParamObject PO) {
        currentPO = PO;
    }

    /**
     * 给当前会话参数对象设值
     */
    public static void setObject(String name, Object value) {
        // The value goes into the current object's parameters, not its environment, so Create
        // never copies it into new objects.
        if (currentPO == null) {
            currentPO = new JParamObject();
        }
        currentPO.setValue(name, value);
    }

    public static JParamObject getCurrent() {
        return currentPO;
    }

    public void setEnvValue(String name, String value) {
        EnvRoot.put(name, value);
    }

    public void SetValueByEnvName(String name, String value) {
        setEnvValue(name, value);
    }

    public String getEnvValue(String name, String defaultValue) {
        String value = EnvRoot.get(name);
        return value == null ? defaultValue : value;
    }

    /**
     * Returns the live map, so changes made through it alter this object's environment.
     */
    public Map<String, String> getEnvRoot() {
        return EnvRoot;
    }

    public void SetValueByParamName(String name, String value) {
        ParamRoot.put(name, value);
    }

    public void setValue(String name, Object value) {
        ParamRoot.put(name, value);
    }

    public String GetValueByParamName(String name, String defaultValue) {
        Object value = ParamRoot.get(name);
        // A non-string value comes back through toString; only a missing or null value gives the
        // default.
        return value == null ? defaultValue : value.toString();
    }

    public Object getValue(String name, Object defaultValue) {
        Object value = ParamRoot.get(name);
        return value == null ? defaultValue : value;
    }

    /**
     * 清除本次请求的参数，保留环境变量
     */
    public void clear() {
        // Lets one object be reused for another request with the same session data.
        ParamRoot.clear();
    }

    /**
     * 指定的服务地址（为空时按服务器配置取）
     */
    public String getServiceURL() {
        return getEnvValue("ServiceURL", null);
    }

    /**
     * 指定的EAI服务器名称
     */
    public String getEAIServer(String defaultValue) {
        return getEnvValue("EAIServer", defaultValue);
    }

    @Override
    public String toString() {
        return "Env:" + EnvRoot + " Param:" + ParamRoot;
    }
}
