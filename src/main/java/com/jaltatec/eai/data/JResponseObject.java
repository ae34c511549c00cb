/*
 * Result of a remote call: an error code that defaults to RES_OK, an optional message, a single
 * returned object and a keyed map of returned values.
 */
package com.jaltatec.eai.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 远程调用的返回结果：错误码（-1为出错）、错误信息、返回对象和返回表
 */
public class JResponseObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int RES_OK = 0;
    public static final int RES_ERROR = -1;

    public int ErrorCode = RES_OK;
    public String ErrorString = null;
    public Object ResponseObject = null;
    /**
     * Stays null until the first setResponseObject call, so readers of getResponseMap must handle
     * null.
     */
    public Map ResponseMap = null;

    public JResponseObject() {
    }

    public JResponseObject(Object responseObject, int errorCode, String errorString) {
        this.ResponseObject = responseObject;
        this.ErrorCode = errorCode;
        this.ErrorString = errorString;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public String getErrorString() {
        return ErrorString;
    }

    public Object getResponseObject() {
        return ResponseObject;
    }

    public Map getResponseMap() {
        return ResponseMap;
    }

    /**
     * 向返回表中放入一项
     */
    public void setResponseObject(String key, Object value) {
        // The map is created on first use, and a repeated key replaces its earlier value.
        if (ResponseMap == null) {
            ResponseMap = new HashMap();
        }
        ResponseMap.put(key, value);
    }

    @Override
    public String toString() {
        return "ErrorCode:" + ErrorCode + " ErrorString:" + ErrorString + " ResponseObject:" + ResponseObject
                + " ResponseMap:" + ResponseMap;
    }
}
