/*
 * Loads a form model stored as a message row. executeService looks up the row whose ID is
 * messageID, decodes its body as UTF-8, parses it as a JSON object, and turns the string under key
 * into an EFRowSet through JSON2RowSet. messageID and key must be set before executeService runs,
 * because it ignores all of its own parameters. Event scripts and script context are kept in two
 * maps, and the setters replace each map by reference.
 */
package com.jaltatec.form.service;

import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.builder.base.json.JSONUtil;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.form.base.DataComponent;
import com.jaltatec.form.base.IComponent;
import com.jaltatec.form.builder.IScriptObject;
import com.jaltatec.message.db.MessageDBHelper;
import com.jaltatec.message.db.MessageDBManager;
import com.jaltatec.message.struct.IMStruct002;
import com.jaltatec.service.IService;
import com.jaltatec.util.AppContext;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONFormModel持久层服务
 * 
 * 
 */
public class JSONFormModelDBLoadService extends DataComponent implements
        IService, IComponent, IScriptObject {

    /**
     * Maps event names to script text; getEventScript casts each value to String.
     */
    private Map scriptObject = new HashMap();
    private Map scriptContext = new HashMap();
    private String id;
    /**
     * ID of the message row that executeService reads; an ID that matches no row ends in a null
     * result.
     */
    private String messageID;
    /**
     * Name of the top-level JSON member whose string value becomes the rowset.
     */
    private String key;

    public JSONFormModelDBLoadService() {
        super();
    }

    /**
     * Loads the message stored under messageID, decodes its body as UTF-8 and returns the rowset
     * held under key. When no message matches, json stays null and null is returned.
     */
    @Override
    public Object executeService(JParamObject PO, Object objectDAO,
            Object fromDAO, Object fromDAOProfile, Object toDAO) {

        // A new helper and manager are built from the application context on every call, so no
        // database handle is kept between calls.
        MessageDBHelper sqlHelper = new MessageDBHelper(
                AppContext.getInstance());
        MessageDBManager dbManager = new MessageDBManager(sqlHelper);
        IMStruct002 imStruct002 = null;
        imStruct002 = dbManager.queryForID(messageID);
        String json = null;
        if (imStruct002 != null) {
            try {
                // Java requires every platform to support UTF-8, so the catch below is not
                // expected to run; if it did, json would stay null.
                json = new String(imStruct002.getBody(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Skipping the parse when json is null returns null without handing null to the JSON
        // parser.
        EFRowSet rowSet = json == null ? null : JSON2RowSet(json, key);
        return rowSet;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    /**
     * 获取标识
     * 
     * @return 标识
     */
    @Override
    public String getID() {
        return id;
    }

    /**
     * 设置标识
     * 
     * @param id
     *            标识
     */
    @Override
    public void setID(String id) {
        this.id = id;
    }

    /**
     * 载入进后触发的方法
     */
    @Override
    public void creationComplete() {

    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    // 半硬编码 json串的处理
    public EFRowSet JSON2RowSet(String jsonStr, String key) {
        // Stays null when the text is not a JSON object or lacks the key, because org.json throws
        // JSONException in both cases and the catch only logs it. For example, body
        // {"rows":"[...]"} with key rows passes the inner text [...] to JSONUtil.
        EFRowSet rowSet = null;
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(jsonStr);

            String json = jsonObject.getString(key);
            rowSet = JSONUtil.JSON2RowSet(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rowSet;
    }

    /**
     * 获取使用到的脚本对象
     * 
     * @return 使用到的脚本对象
     */
    @Override
    public Map getScriptObject() {
        return scriptObject;
    }

    /**
     * 设置使用到的脚本对象
     * 
     * @param scriptObject
     *            使用到的脚本对象
     */
    @Override
    public void setScriptObject(Map scriptObject) {
        // The given map is kept, not copied, so later setEventScript calls write into the caller's
        // map.
        this.scriptObject = scriptObject;
    }

    /**
     * 获取指定事件脚本
     * 
     * @param key
     *            事件名称
     * @return 指定事件脚本
     */
    @Override
    public String getEventScript(String key) {
        return (String) scriptObject.get(key);
    }

    /**
     * 设置指定事件脚本
     * 
     * @param key
     *            事件名称
     * @param script
     *            指定事件脚本
     */
    @Override
    public void setEventScript(String key, String script) {
        scriptObject.put(key, script);
    }

    /**
     * 获取脚本上下文变量
     * 
     * @return 脚本上下文变量 变量值只在刷新model时设置，如有需要变量值需重新设置
     */
    @Override
    public Map getScriptContext() {
        return scriptContext;
    }

    /**
     * 设置脚本上下文变量
     * 
     * @param context
     *            脚本上下文变量 变量值只在刷新model时设置，如有需要变量值需重新设置
     */
    @Override
    public void setScriptContext(Map context) {
        this.scriptContext = context;
    }

}
