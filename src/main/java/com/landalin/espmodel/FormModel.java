/*
 * Loads a bill's form data model through an ESPService and acts as the flow-driving data object
 * for workflow calls. Each load fills a JParamObject with the module ID and, when a DataContainer
 * is attached, its operation and flow context values, runs the provider service, and on a zero
 * error code stores the returned EFFormDataModel and the FLOW_TASK_LIST node task data set, then
 * hands the bill data set to matching DMComponents. The flow getters read those stored results, so
 * they return null until a load succeeds. loadByGuidWithoutMetaData does nothing while the module
 * ID is blank.
 */
package com.landalin.espmodel;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;
import com.jaltatec.flow.NodeTaskDataSet;
import com.jaltatec.form.EFFormDataModel;
import com.landalin.espcomp.interfaces.DMComponent;
import com.landalin.espflow.IFlowDriveDataObject;
import com.landalin.espform.base.DataComponent;
import com.landalin.espmodel.interfaces.DataSetComponent;
import com.landalin.espservice.ESPService;
import com.landalin.utils.CommonPo;

import java.util.ArrayList;
import java.util.List;

public class FormModel extends DataComponent implements DataSetComponent, IFlowDriveDataObject {
    protected JParamObject paramObject = null;
    protected ESPService providerService = null;
    /**
     * Error code that both load paths treat as success.
     */
    public static int RES_OK = 0;
    /**
     * Replaced only when a successful response carries a map; read by the flow getters and,
     * through getNodeTaskDataSet, by FlowResetUtil.
     */
    private NodeTaskDataSet nodeTaskDataSet;
    private String bizMDLID;
    private List<DMComponent> dmCompList;//Data Module Component用来管理所有DMComponent
    private EFFormDataModel formDataModel;


    public void loadByDJBHWithoutMetaData(String ZZJG, String DATE, String DJBH) throws Exception {
        // The shared PO is cleared before getPo so this load starts from a new parameter object
        // rather than the one left by an earlier request.
        CommonPo.setPoToNull();
        JParamObject po = CommonPo.getPo();
        po.SetValueByParamName("BIZ_UNIT", ZZJG);
        po.SetValueByParamName("BIZ_DATE", DATE);
        po.SetValueByParamName("BIZ_DJBH", DJBH);
        po.SetValueByParamName("BILL_TJLX", "COMM");
        loadFormDataModel(po);
    }


    /**
     * Unlike the private overload, this also copies FLOW_ID, BIZ_DJBH, NODE_ID and OBJ_GUID from
     * the container; keys the container lacks are sent as empty strings.
     */
    public void loadFormDataModel(JParamObject po) throws Exception {
        po.SetValueByParamName("MDL_ID", bizMDLID);
        if (dataContainer != null) {//初始化情况下dataContainer为null
            po.setValue("OP_ID", dataContainer.getValue("OP_ID", ""));
            po.setValue("POP_ID", dataContainer.getValue("POP_ID", ""));
            po.setValue("TASK_UNIT", dataContainer.getValue("TASK_UNIT", ""));
            po.setValue("FLOW_ID", dataContainer.getValue("FLOW_ID", ""));
            po.setValue("BIZ_DJBH", dataContainer.getValue("BIZ_DJBH", ""));
            po.setValue("NODE_ID", dataContainer.getValue("NODE_ID", ""));
            po.setValue("OBJ_GUID", dataContainer.getValue("OBJ_GUID", ""));
        }
        if (providerService != null) {
            // A null response or a non-zero ErrorCode leaves formDataModel and nodeTaskDataSet
            // from the previous load untouched.
            JResponseObject ro = providerService.executeService(po, null, null, null, null, null, null);
            if (ro != null && ro.ErrorCode == RES_OK) {
                formDataModel = (EFFormDataModel) ro.ResponseObject;
                // Without a response map, formDataModel is replaced but nodeTaskDataSet keeps its
                // previous value.
                if (ro.getResponseMap() != null){
                    nodeTaskDataSet = (NodeTaskDataSet) ro.getResponseMap().get("FLOW_TASK_LIST");
                }
                if (formDataModel != null) {
                    if (formDataModel.getBillDataSet() != null) {
                        setActiveDataSet(formDataModel.getBillDataSet());
                    }
                }
            }
        }
    }

    /**
     * Returns null when bizMDLID is null or only spaces, e.g. "  " shrinks to length 0; otherwise
     * stores the given object, or the shared CommonPo one when it is null, in the paramObject
     * field and returns it.
     */
    public JParamObject getParamObject(JParamObject paramObject) {
        if (bizMDLID == null || bizMDLID.replace(" ", "").length() == 0) {
            return null;
        } else {
            if (paramObject == null) {
                this.paramObject = CommonPo.getPo();
            } else {
                this.paramObject = paramObject;
            }
            return this.paramObject;
        }
    }

    /**
     * Hands dataSet to every registered DMComponent whose data set ID ends with the table name of
     * this component's own getDataSet(), not the argument's; with no components nothing happens.
     */
    void setActiveDataSet(EFDataSet dataSet) {
        if (dataSet != null) {
            if (dmCompList != null && dmCompList.size() != 0) {
                for (int i = 0; i < dmCompList.size(); i++) {
                    DMComponent dmComponent = dmCompList.get(i);
                    if (dmComponent.getDataSetID().endsWith(getDataSet().getTableName())) {
                        dmComponent.setDataSet(dataSet);
                    }
                }
            }
        }
    }

    /**
     * Puts F_GUID under the caller-named column key before loading.
     */
    public void loadByGuidWithoutMetaData(String F_GUID, String guidColID) throws Exception {
        JParamObject po;
        po = getParamObject(null);
        if (po != null) {
            po.setValue(guidColID, F_GUID);
            loadFormDataModel(po, null);
        }
    }

    /**
     * Sends only the module ID and the OP_ID, POP_ID and TASK_UNIT container values, then treats
     * the response like the public overload.
     */
    private void loadFormDataModel(JParamObject paramObject, String operateType) throws Exception {
        paramObject.setValue("MDL_ID", bizMDLID);
        if (dataContainer != null) {
            paramObject.setValue("OP_ID", dataContainer.getValue("OP_ID", ""));
            paramObject.setValue("POP_ID", dataContainer.getValue("POP_ID", ""));
            paramObject.setValue("TASK_UNIT", dataContainer.getValue("TASK_UNIT", ""));
        }
        if (providerService != null) {
            JResponseObject ro = providerService.executeService(paramObject, null, null, null, null, null, null);
            if (ro != null && ro.ErrorCode == RES_OK) {
                formDataModel = (EFFormDataModel) ro.ResponseObject;
                if (ro.getResponseMap() != null){
                    nodeTaskDataSet = (NodeTaskDataSet) ro.getResponseMap().get("FLOW_TASK_LIST");
                }
                if (formDataModel != null) {
                    if (formDataModel.getBillDataSet() != null) {
                        setActiveDataSet(formDataModel.getBillDataSet());
                    }
                }
            }
        }
    }


    public ESPService getproviderService() {
        return providerService;
    }

    public void setproviderService(ESPService es) {
        providerService = es;
    }

    @Override
    public String getDataObjectGUID() {
        if (nodeTaskDataSet == null)
            return null;
        else
            return nodeTaskDataSet.getOBJ_GUID();
    }

    /**
     * The task data set's unit wins unless it is null or only spaces, then the form data model's;
     * e.g. a task unit of " " yields the form's unit. The date and document-number getters below
     * use the same order.
     */
    @Override
    public String getDataObjectBIZ_UNIT() {
        if (nodeTaskDataSet != null) {
            String biz_unit = nodeTaskDataSet.getBIZ_UNIT();
            if (biz_unit != null && biz_unit.replace(" ", "").length() > 0) {
                return biz_unit;
            }
        }

        if (formDataModel != null)
            return formDataModel.getBIZ_UNIT();
        return null;
    }

    @Override
    public String getDataObjectBIZ_DATE() {
        if (nodeTaskDataSet != null) {
            String biz_date = nodeTaskDataSet.getBIZ_DATE();
            if (biz_date != null && biz_date.replace(" ", "").length() > 0) {
                return biz_date;
            }
        }

        if (formDataModel != null)
            return formDataModel.getBIZ_DATE();
        return null;
    }

    @Override
    public String getDataObjectBIZ_DJBH() {
        if (nodeTaskDataSet != null) {
            String biz_djbh = nodeTaskDataSet.getBIZ_DJBH();
            if (biz_djbh != null && biz_djbh.replace(" ", "").length() > 0) {
                return biz_djbh;
            }
        }

        if (formDataModel != null)
            return formDataModel.getBIZ_DJBH();
        return null;
    }

    @Override
    public NodeTaskDataSet getNodeTaskDataSet() {
        return nodeTaskDataSet;
    }

    @Override
    public void setNodeTaskDataSet(NodeTaskDataSet ntd) {

    }

    @Override
    public String getMDL_ID() {
        return bizMDLID;
    }

    @Override
    public String getFLOW_ID() {
        return nodeTaskDataSet == null ? null : nodeTaskDataSet.getFLOW_ID();
    }

    @Override
    public String getNODE_ID() {
        return nodeTaskDataSet == null ? null : nodeTaskDataSet.getNODE_ID();
    }

    @Override
    public void setFLOW_ID(String FLOW_ID) {

    }

    @Override
    public void setNODE_ID(String NODE_ID) {

    }


    /**
     * Sets the same field as setBizMDLID; the value is sent as MDL_ID on every load.
     */
    @Override
    public void setMDL_ID(String aMDL_ID) {
        bizMDLID = aMDL_ID;
    }


    @Override
    public Object loadByParam(Object param, Object userObject) {
        return null;
    }

    @Override
    public List<DMComponent> getDmCompList() {
        return dmCompList;
    }

    @Override
    public List<String> getDOMetaData(String obj_id) {
        return null;
    }

    @Override
    public EFDataSet getDataSet(String dataSetKey) {
        return null;
    }

    @Override
    public List<String> getDataSetKey() {
        return null;
    }

    @Override
    public void setDmCompList(List<DMComponent> value) {
        dmCompList = value;
    }

    /**
     * The list is created on first insert and allows duplicates, so a component added twice
     * receives the data set twice in setActiveDataSet.
     */
    @Override
    public void insertDMComponent(DMComponent dmComponent) {
        if (dmCompList == null) {
            dmCompList = new ArrayList<DMComponent>();
        }
        dmCompList.add(dmComponent);
    }

    @Override
    public void removeDMComponent(DMComponent dmComponent) {

    }

    public EFFormDataModel getFormDataModel() {
        return formDataModel;
    }

    public void setFormDataModel(EFFormDataModel formDataModel) {
        this.formDataModel = formDataModel;
    }


    public String getBizMDLID() {
        return bizMDLID;
    }

    public void setBizMDLID(String bizMDLID) {
        this.bizMDLID = bizMDLID;
    }
}
