/*
 * Builds the parameters for terminating a workflow task and sends them through
 * FlowDriverManager.breakTask. The operator is read from the last row of the data object's node
 * task data set, the requested task type is stamped on row 0, and flow, node, module and business
 * identifiers are copied from the data object into JParamObject. The static setObject calls carry
 * no target, so they run after JParamObject.assign(PO).
 */
package com.landalin.espflow.util;

import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.flow.NodeTaskDataSet;
import com.landalin.espflow.FlowDriverManager;
import com.landalin.espflow.IFlowDriveDataObject;
import com.landalin.utils.CommonPo;

public class FlowResetUtil {
    public static void submitTask(IFlowDriveDataObject flowDriveDataObject, String taskType, JParamObject PO) throws Exception{
        // A null data object, a null task data set or one with no rows returns without calling the
        // service.
        if(flowDriveDataObject == null) return;
        NodeTaskDataSet nodeTaskDataSet = flowDriveDataObject.getNodeTaskDataSet();
        if(nodeTaskDataSet == null) return;
        if(nodeTaskDataSet.getRowCount() == 0) return;
        if(PO == null) PO = CommonPo.getPo();
        JParamObject.assign(PO);
        //此处默认取最后更新的行为最新的节点
        EFRowSet nodeRowSet = nodeTaskDataSet.getRowSet(nodeTaskDataSet.last());
        // Row 0 carries the task type; it is read back below with "0" as the default when the row
        // holds no value.
        EFRowSet allRowSet = nodeTaskDataSet.getRowSet(0);
        allRowSet.putString("BREAK_TASK_TYPE",taskType);
        JParamObject.setObject("OP_USER", nodeRowSet.getObject("OP_USER",""));
        JParamObject.setObject("OP_USER_NAME", nodeRowSet.getObject("OP_USER_NAME",""));
        JParamObject.setObject("OP_LEVEL", "00");
        JParamObject.setObject("FLOW_ID", flowDriveDataObject.getFLOW_ID());
        JParamObject.setObject("NODE_ID", flowDriveDataObject.getNODE_ID());
        JParamObject.setObject("BIZ_MDL", flowDriveDataObject.getMDL_ID());
        // The module ID is sent under both BIZ_MDL and MDL_ID.
        JParamObject.setObject("MDL_ID", flowDriveDataObject.getMDL_ID());
        JParamObject.setObject("OBJ_GUID", flowDriveDataObject.getDataObjectGUID());
        JParamObject.setObject("BIZ_UNIT", flowDriveDataObject.getDataObjectBIZ_UNIT());
        JParamObject.setObject("BIZ_DATE", flowDriveDataObject.getDataObjectBIZ_DATE());
        JParamObject.setObject("BIZ_DJBH", flowDriveDataObject.getDataObjectBIZ_DJBH());
        //设定任务执行类型
        JParamObject.setObject("BREAK_TASK_TYPE",allRowSet.getObject("BREAK_TASK_TYPE", "0"));
        JParamObject.setObject("BIZ_LOGIN_UNIT",flowDriveDataObject.getDataObjectBIZ_UNIT());
        //终止任务
        FlowDriverManager.breakTask(PO);
    }
}
