/*
 * Contract for a business document that can drive a workflow: it exposes the document's GUID,
 * unit, date and document number, its node task data set, and the module, flow and node IDs that
 * FlowResetUtil sends when terminating a task.
 */
package com.landalin.espflow;

import com.jaltatec.flow.NodeTaskDataSet;

public interface IFlowDriveDataObject {
    public abstract String getDataObjectGUID();
    public abstract String getDataObjectBIZ_UNIT();
    public abstract String getDataObjectBIZ_DATE();
    public abstract String getDataObjectBIZ_DJBH();

    public abstract NodeTaskDataSet getNodeTaskDataSet();
    public abstract void setNodeTaskDataSet(NodeTaskDataSet ntd);

    public abstract String getMDL_ID();
    public abstract String getFLOW_ID();
    public abstract String getNODE_ID();

    public abstract void setFLOW_ID(String FLOW_ID);
    public abstract void setNODE_ID(String NODE_ID);
    public abstract void setMDL_ID(String MDL_ID);
}
