/*
 * One method takes a parameter object and four DAO arguments and returns an object.
 */
package com.jaltatec.service;

import com.jaltatec.eai.data.JParamObject;

/**
 * 服务接口：模型通过它加载、保存数据
 */
public interface IService {
    Object executeService(JParamObject PO, Object objectDAO, Object fromDAO, Object fromDAOProfile, Object toDAO);
}
