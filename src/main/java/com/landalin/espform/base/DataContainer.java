/*
 * DataComponent that also keeps a lazily created StubObject of key/value context: getValue returns
 * the caller's default until the key holds a non-null value, and setValue creates the store on
 * first write.
 */
package com.landalin.espform.base;

import com.core.xml.StubObject;

public class DataContainer extends DataComponent {
    protected StubObject nodeContext = null;

    public Object getValue(String key, Object defValue) {
        if (nodeContext != null) {
            Object value = nodeContext.getObject(key, defValue);
            if (value != null) {
                defValue = value;
            }
        }
        return defValue;
    }

    public void setValue(String key, Object value) {
        if (nodeContext == null) {
            nodeContext = new StubObject();
        }
        nodeContext.setObject(key, value);
    }
}
