/*
 * Each getter goes through lastValue, so earlier rows never affect what it returns, and an empty
 * dataset makes every getter return null.
 */
package com.jaltatec.flow;

import com.jaltatec.builder.base.data.EFDataSet;

/**
 * 单据的流程节点任务：每行一个节点任务，最后一行是最新的节点。
 * 业务对象和流程位置取自最新的节点
 */
public class NodeTaskDataSet extends EFDataSet {
    private static final long serialVersionUID = 1L;

    /** 最后一行的序号，没有行时为-1 */
    public int last() {
        // With three rows this returns 2.
        return getRowCount() - 1;
    }

    private String lastValue(String key) {
        // Checking the count first avoids asking for row -1; an absent key also yields null.
        return getRowCount() == 0 ? null : getRowSet(last()).getString(key, null);
    }

    public String getOBJ_GUID() {
        return lastValue("OBJ_GUID");
    }

    public String getBIZ_UNIT() {
        return lastValue("BIZ_UNIT");
    }

    public String getBIZ_DATE() {
        return lastValue("BIZ_DATE");
    }

    public String getBIZ_DJBH() {
        return lastValue("BIZ_DJBH");
    }

    public String getFLOW_ID() {
        return lastValue("FLOW_ID");
    }

    public String getNODE_ID() {
        return lastValue("NODE_ID");
    }
}
