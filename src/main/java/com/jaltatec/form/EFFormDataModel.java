/*
 * Form-level values are stored as this row's own fields, and a reference to the bill dataset is
 * kept for fallback lookups.
 */
package com.jaltatec.form;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;

/**
 * 单据（表单）数据模型：按数据集ID存放单据的各数据集，billDataSet为主表数据集。
 * 单据的业务标识（BIZ_GUID、BIZ_UNIT、BIZ_DATE、BIZ_DJBH）是模型自身的值。
 */
public class EFFormDataModel extends EFRowSet {
    private static final long serialVersionUID = 1L;

    private EFDataSet billDataSet;

    public EFDataSet getBillDataSet() {
        return billDataSet;
    }

    public void setBillDataSet(EFDataSet billDataSet) {
        this.billDataSet = billDataSet;
    }

    /**
     * 单据GUID：模型上没有记时取主表当前行的F_GUID
     */
    public String getBIZ_GUID() {
        String guid = getString("BIZ_GUID", "");
        // Example: with no BIZ_GUID set and a current bill row whose F_GUID is G1, this returns
        // G1; with neither, it returns an empty string, not null.
        if ("".equals(guid) && billDataSet != null && billDataSet.getCurrentRowSet() != null) {
            guid = billDataSet.getCurrentRowSet().getString("F_GUID", "");
        }
        return guid;
    }

    public String getBIZ_UNIT() {
        // Unlike getBIZ_GUID, these getters return null when the key is absent.
        return getString("BIZ_UNIT", null);
    }

    public String getBIZ_DATE() {
        return getString("BIZ_DATE", null);
    }

    public String getBIZ_DJBH() {
        return getString("BIZ_DJBH", null);
    }
}
