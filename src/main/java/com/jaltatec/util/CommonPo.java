/*
 * Builds one parameter object, filled with login environment values, and shares it across all
 * callers until it is reset.
 */
package com.jaltatec.util;

import android.content.Context;

import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.eai.data.JParamObject;

/**
 * 公用的请求参数对象：带上当前登录用户和账套的环境变量，取一次后共用，setPoToNull 后重新生成
 */
public class CommonPo {
    private static JParamObject PO = null;

    public static JParamObject getPo(Context context) {
        // The environment values are read only on the first call. After the user or account
        // changes, setPoToNull must be called so the next call rebuilds the object.
        if (PO == null) {
            PO = JParamObject.Create();
            PO.setEnvValue("UserName", EnvironmentVariable.getUserName());
            PO.setEnvValue("UserPass", EnvironmentVariable.getPassword());
            PO.setEnvValue("DBNO", EnvironmentVariable.getProperty("sign"));
            PO.setEnvValue("Product", EnvironmentVariable.getProperty("APPID"));
        }
        return PO;
    }

    public static void setPoToNull() {
        PO = null;
    }
}
