/*
 * Reads a message row by msgID, decodes its body as UTF-8, and keeps only the top-level JSON
 * member named by key, wrapped in a rowset. msgID and key must be set before executeService runs,
 * because it ignores its parameters.
 */
package com.jaltatec.form.service;

import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.builder.base.json.JSONUtil;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.form.base.DataComponent;
import com.jaltatec.form.base.IComponent;
import com.jaltatec.message.db.MessageDBHelper;
import com.jaltatec.message.db.MessageDBManager;
import com.jaltatec.message.struct.IMStruct002;
import com.jaltatec.service.IService;
import com.jaltatec.util.AppContext;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import net.sf.json.JSONObject;

/**
 * MDModel持久层服务
 * 
 * 
 */
public class MDModelDBLoadService extends DataComponent implements IService,
		IComponent {

	private String id;
	private String msgID;
	private String key;

	public MDModelDBLoadService() {
		super();
	}

	@Override
	public Object executeService(JParamObject PO, Object objectDAO,
			Object fromDAO, Object fromDAOProfile, Object toDAO) {

		MessageDBHelper sqlHelper = new MessageDBHelper(
				AppContext.getInstance());
		MessageDBManager dbManager = new MessageDBManager(sqlHelper);
		IMStruct002 imStruct002 = null;
		imStruct002 = dbManager.queryForID(msgID);
		String json = null;
		if (imStruct002 != null) {
			try {
				json = new String(imStruct002.getBody(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Unlike the form-model DB loader, this passes json to JSON2RowSet even when no row
		// matched.
		EFRowSet rowSet = JSON2RowSet(json,key);
		return rowSet;
	}

	public String getmsgID() {
		return msgID;
	}

	public void setmsgID(String msgID) {
		this.msgID = msgID;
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
	
	/**
	 * Builds a rowset that holds at most the one member named needKey, with its value copied
	 * unconverted. Input with a top-level _Self_RowSet member returns an empty rowset, and null
	 * input returns null. For {"a":1,"b":2} and needKey b, the result holds b=2; if needKey is
	 * absent, the rowset is left empty.
	 */
	public EFRowSet JSON2RowSet(String jsonStr,String needKey){
		EFRowSet rowSet = EFRowSet.getInstance();
		JSONObject jsonObject = JSONUtil.JSON2Object(jsonStr);
		if(jsonStr == null){
			rowSet = null;
		}else if(jsonObject.get("_Self_RowSet") == null){
			Iterator iter = jsonObject.keys();
			while(iter.hasNext()){
				// This local key shadows the key field; the comparison uses the needKey argument.
				String key = (String)iter.next();
				if(key.equals(needKey)){
					rowSet.put(key, jsonObject.get(key));
				}
			}
		}
		return rowSet;
	}

}
