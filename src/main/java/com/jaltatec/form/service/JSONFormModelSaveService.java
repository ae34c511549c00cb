/*
 * Serialises a form model: executeService casts objectDAO to JSONFormModel and returns what its
 * convert2DataJSON produces.
 */
package com.jaltatec.form.service;

import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.form.model.JSONFormModel;
import com.jaltatec.service.IService;

/**
 * JSON格式化标准化Model的持久化存储服务,将model字段、控件、附件信息等持久化存储为json格式
 * 
 * 
 */
public class JSONFormModelSaveService implements IService {

	public JSONFormModelSaveService() {
		super();
	}

	@Override
	public Object executeService(JParamObject PO, Object objectDAO,
			Object fromDAO, Object fromDAOProfile, Object toDAO) {
		// Any other object type in objectDAO throws ClassCastException.
		JSONFormModel formModel = (JSONFormModel) objectDAO;
		return formModel.convert2DataJSON();

	}
}
