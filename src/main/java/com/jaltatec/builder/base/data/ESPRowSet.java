/*
 * Base row that maps column names to values, where reads fall back to the default when a value is
 * missing or null. getString turns any other value into text with toString, so Integer 5 gives
 * "5". Writing through getDataMap bypasses EFRowSet's change events.
 */
package com.jaltatec.builder.base.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 行数据：列名到值的映射
 */
public class ESPRowSet implements Serializable {
    private static final long serialVersionUID = 1L;

    protected Map<String, Object> dataMap = new HashMap<String, Object>();

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    public Object getObject(String key, Object defaultValue) {
        Object value = dataMap.get(key);
        return value == null ? defaultValue : value;
    }

    public String getString(String key, String defaultValue) {
        Object value = dataMap.get(key);
        return value == null ? defaultValue : value.toString();
    }

    public boolean hasKey(String key) {
        return dataMap.containsKey(key);
    }
}
