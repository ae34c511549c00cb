/*
 * Data component with a key-value store backed by a StubObject that is created on the first
 * setValue.
 */
package com.jaltatec.form.base;

import com.core.xml.StubObject;

public class DataContainer extends DataComponent{

	protected StubObject nodeContext = null;

	/**
	 * 获取value
	 * @param key
	 * @param defValue
	 * @return
	 */
	public Object getValue(String key, Object defValue) {
		// Returns defValue when no store exists yet or when the stored value is null.
		Object v = defValue;
		if (nodeContext != null) {
			Object value = nodeContext.getObject(key, v);
			if (value != null) {
				v = value;
			}
		}
		return v;
	}

	/**
	 * 设置value
	 * @param key
	 * @param v
	 */
	public void setValue(String key, Object v) {
		if (nodeContext == null) {
			nodeContext = new StubObject();
		}
		nodeContext.setObject(key, v);
	}
	
}
