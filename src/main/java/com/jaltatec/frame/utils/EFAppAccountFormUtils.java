/*
 * Writes downloaded master data to the account's mdm folder. The input is split on ";" into
 * separate JSON objects, a table name is taken from each object's keys, and the object's text is
 * saved to its own file in the folder that EFAppAccountUtils gives for the account. isInsideFolder
 * checks each target path before it is written.
 */
package com.jaltatec.frame.utils;

import android.util.Log;

import com.jaltatec.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app_account中关于主数据json写硬盘操作的工具类
 */

public class EFAppAccountFormUtils {

    /**
     * 保存主数据(已经从服务器端下载下来的mdm数据)
     */
    public static void saveMainData(String jsons,int appAccountID) {
        try {
            //分割成多个json字符串，因为可能包含多张主表
            String[] jsonStrArray = jsons.split(";");
            for (int i = 0; i < jsonStrArray.length; i++) {
                String tableName = null;
                String jsonStr = jsonStrArray[i];
                //将分割后的json字符串转换为json对象
                JSONObject jsonObject = new JSONObject(jsonStr);
                //遍历json数据，写入到mdm存放数据的文件夹中
                Iterator<String> iterator = jsonObject.keys();
                // Every key except "_Self_RowSet" can be the table name. When several keys
                // qualify, the last one the iterator yields is used. An object with no other key
                // is skipped.
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!"_Self_RowSet".equals(key)) {
                        tableName = key;
                    }
                }
                if (tableName != null) {
                    String mdmPath = EFAppAccountUtils.getAppAccountMDMPath(appAccountID);
                    // For account 3 and table "Dept", this is the account's mdm folder followed by
                    // "/mdm_zytg_Dept.json".
                    String url = mdmPath + "/mdm_zytg_" + tableName + ".json";
                    // Canonical paths resolve "..", so a table name such as "../x" points outside
                    // mdmPath and is logged instead of written.
                    if (isInsideFolder(new File(mdmPath), new File(url))) {
                        FileUtils.writeTextFile(url, jsonStr);
                    } else {
                        Log.e("======", "主数据表名无效：" + tableName);
                    }
                }
            }
            Log.i("======", "主数据======" + jsons);
        } catch (JSONException e) {
            // One malformed piece ends the whole loop. Pieces after it are not saved, and files
            // already written stay.
            e.printStackTrace();
        }
    }

    private static boolean isInsideFolder(File base, File file) {
        try {
            // The trailing separator stops a sibling folder such as "mdm2" from matching the
            // prefix "mdm". An IOException counts as outside.
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

}
