/*
 * Builds dictionary queries for LargeDICTService and returns its raw response. Each method takes a
 * parameter object from CommonPo and names the dictionary in DCT_ID. It then sets a where clause,
 * and sometimes an order clause, under keys formed from the dictionary id plus _MDMSelfWhere or
 * _MDMSelfOrder. Caller values pass through escapeSql before being spliced into the clause. An
 * exception from the call is printed and gives the same null result as no response.
 */
package com.jaltatec.util;

import android.content.Context;
import android.util.Log;

import com.jaltatec.eai.EAI;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;

public class EmailRequestUtil {
    private static final String TAG = "EmailRequestUtil";

    /**
     * 转义单引号，避免拼接到查询条件中的值改变SQL语句
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside its quoted literal, for example
        // O'Neil becomes O''Neil; null is returned unchanged, and string concatenation turns it
        // into the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 获取字典数据功能：收件
     *
     * @param context 上下文
     * @param mdm_id  实体标识
     * @param hysmc   f_hysddmc 的前缀
     * @return
     */
    public static JResponseObject getInbox(Context context, String mdm_id, String hysmc) {
        JResponseObject RO = null;
        JParamObject PO = CommonPo.getPo(context);
        android.util.Log.i(TAG, "Po.getEnvRoot:" + PO.getEnvRoot());
        // The caller's dictionary id names both the dictionary and the key its filter is stored
        // under.
        PO.SetValueByParamName("DCT_ID", mdm_id);
        // Keeps active rows (f_syzt = '1') whose f_hysddmc starts with hysmc; with hysmc "A1" the
        // filter ends in like 'A1%'.
        PO.SetValueByParamName(mdm_id + "_MDMSelfWhere", "f_syzt = '1' and f_hysddmc like '" + escapeSql(hysmc) + "%'");
        try {
            // An exception here leaves RO null, so callers cannot tell a failed call from an empty
            // reply.
            RO = EAI.DAL.SVR("LargeDICTService", PO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (RO == null) {
            android.util.Log.i(TAG, "----RO is null");//无连接
        } else {
            android.util.Log.i(TAG, "----RO:" + RO.toString());
        }
        return RO;
    }


    /**
     * 获取HY_HYZD（会议主单）的数据库一条或多条数据 根据日期
     *
     * @param context
     * @return
     */
    public static JResponseObject getHyzdByDay(Context context, String hyrq) {
        JResponseObject RO = null;
        JParamObject PO = CommonPo.getPo(context);
        android.util.Log.i(TAG, "Po.getEnvRoot:" + PO.getEnvRoot());
        PO.SetValueByParamName("DCT_ID", "HY_HYZD");
        // hyrq is matched as a prefix of f_sdate, so a shorter value matches more rows; only rows
        // with F_SPZT=2 are kept, ordered by f_hylx.
        PO.SetValueByParamName("HY_HYZD_MDMSelfWhere", "f_sdate like '" + escapeSql(hyrq) + "%' and F_SPZT=2");
        PO.SetValueByParamName("HY_HYZD_MDMSelfOrder", "f_hylx asc");
        try {
            RO = EAI.DAL.SVR("LargeDICTService", PO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (RO == null) {
            android.util.Log.i(TAG, "----RO1 is null");//无连接
        } else {
            android.util.Log.i(TAG, "----RO1:" + RO.toString());
        }
        return RO;
    }


    /**
     * 获取HY_HYZLZD（会议主题子单的数据库附件表对应的附件名）的数据库一条或多条数据
     *
     * @param context
     * @return
     */
    public static JResponseObject getHYZLZD(Context context, String hybh) {
        JResponseObject RO = null;
        JParamObject PO = CommonPo.getPo(context);
        android.util.Log.i(TAG, "Po.getEnvRoot:" + PO.getEnvRoot());
        PO.SetValueByParamName("DCT_ID", "HY_HYZLZD_AFFIX");
        // Returns attachment rows whose F_GUID matches a HY_HYZLZD row with this hybh, so one hybh
        // can yield several attachments.
        PO.SetValueByParamName("HY_HYZLZD_AFFIX_MDMSelfWhere", "exists(select 1 from HY_HYZLZD where f_hybh ='" + escapeSql(hybh) + "' and HY_HYZLZD_AFFIX.F_GUID = HY_HYZLZD.F_GUID)");
        try {
            RO = EAI.DAL.SVR("LargeDICTService", PO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (RO == null) {
            android.util.Log.i(TAG, "----RO is null");//无连接
        } else {
            android.util.Log.i(TAG, "----RO:" + RO.toString());
        }
        return RO;
    }

    /**
     * 获取HY_HYRY（会议人员表）的数据库一条或多条数据
     *
     * @param context
     * @return
     */
    public static JResponseObject getHYRY(Context context, String hybh) {
        JResponseObject RO = null;
        JParamObject PO = CommonPo.getPo(context);
        android.util.Log.i(TAG, "Po.getEnvRoot:" + PO.getEnvRoot());
        PO.SetValueByParamName("DCT_ID", "HY_HYRY");
        // Exact match on f_hybh, with results ordered by F_XH.
        PO.SetValueByParamName("HY_HYRY_MDMSelfWhere", "f_hybh ='" + escapeSql(hybh) + "'");
        PO.SetValueByParamName("HY_HYRY_MDMSelfOrder", "F_XH ASC");
        try {
            RO = EAI.DAL.SVR("LargeDICTService", PO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (RO == null) {
            android.util.Log.i(TAG, "----RO is null");//无连接
        } else {
            android.util.Log.i(TAG, "----RO:" + RO.toString());
        }
        return RO;
    }
}
