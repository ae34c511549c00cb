/*
 * Keeps one bill data set in an EFFormDataModel, built from JSON, and pushes it to registered
 * components whose data set ID matches its table name. toModel swaps in a new bill data set, moves
 * this object's listener onto it and binds it; creationComplete attaches the listener and binds
 * whatever bill data set exists then. Each change event from the listened data set is forwarded to
 * all components. Unlike the other form models here, binding happens on the calling thread with no
 * UI-thread posting.
 */
package com.jaltatec.form.model;

import com.jaltatec.builder.base.data.DataSetEvent;
import com.jaltatec.builder.base.data.DataSetListener;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.json.JSONUtil;
import com.jaltatec.form.DMComponent;
import com.jaltatec.form.DataSetComponent;
import com.jaltatec.form.EFFormDataModel;
import com.jaltatec.form.base.DataComponent;
import com.jaltatec.form.base.IComponent;
import com.jaltatec.form.builder.IScriptObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCarFormModel extends DataComponent implements IComponent, DataSetComponent, DataSetListener, IScriptObject {
    //组件ID
    private String id;
    //表单数据模型
    private EFFormDataModel formDataModel = new EFFormDataModel();
    //组件
    private List<DMComponent> dmCompList;

    //脚本
    private Map scriptObject = new HashMap();
    private Map scriptContext = new HashMap();


    //设置活动的DataSet，只设置DataSetID与表名一致的组件
    public void setActiveDataSet(final EFDataSet activeDataSet) {
        if (activeDataSet == null) {
            return;
        }

        if (dmCompList == null || dmCompList.size() == 0) {
            return;
        }

        for (final DMComponent comp : dmCompList) {
            // Matching is by equals on the table name: components with a null or different data
            // set ID are skipped, and a data set with a null table name throws
            // NullPointerException.
            if (activeDataSet.getTableName().equals(comp.getDataSetID())) {
                comp.setDataSet(activeDataSet);
            }
        }
    }

    private void load() {
    }

    private void save() {
    }

    /**
     * 转换当前dataset 集合ID, 为data json
     */
    public String convert2DataJSON() {

        return JSONUtil.RowSet2JSON(formDataModel, true);
    }

    /**
     * 处理数据变化
     */
    public void dataChanged() {

    }

    /**
     * 把json格式数据转换到form数据模型中
     */
    public void toModel(String dataJSON, String extJSON) {
        // extJSON is not read. The new data set replaces the bill data set, and the listener moves
        // from the old one to it.
        EFDataSet dataSet = JSONUtil.JSON2DataSet(dataJSON);
        // The listener is taken off the old bill data set first so that data set stops forwarding
        // events once it is replaced.
        if (formDataModel.getBillDataSet() != null) {
            formDataModel.getBillDataSet().removeDataSetListener(this);
        }
        formDataModel.setBillDataSet(dataSet);
        // Reads back the bill data set just stored, so the listener lands on the new data set; a
        // null parse result gets no listener and no binding.
        addFormModelDataSetListener(formDataModel);
        setActiveDataSet(formDataModel.getBillDataSet());
    }

    /**
     * 追加对formModel的dataSet的事件监听
     */
    protected void addFormModelDataSetListener(EFFormDataModel formDataModel) {
        EFDataSet dataSet = formDataModel.getBillDataSet();
        if (dataSet != null) {
            dataSet.addDataSetListener(this);
        }
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    /**
     * Uses whatever bill data set the model holds at creation; with none yet, both steps do
     * nothing and binding waits for toModel.
     */
    public void creationComplete() {
        //给当前的模型的主表dataSet增加监听
        addFormModelDataSetListener(formDataModel);
        //当前活动dataSet,进行表单赋值
        setActiveDataSet(formDataModel.getBillDataSet());

    }

    /**
     * dataSet改变，触发到组件中
     */
    public void dataSetChanged(DataSetEvent event) {
        // Events are not filtered by source data set; each received event goes to every component,
        // whatever its data set ID.
        if (dmCompList != null) {
            for (DMComponent comp : dmCompList) {
                comp.dataSetChanged(event);
            }
        }
    }

    /**
     * Appends without a duplicate check, creating the list on first use; components added after
     * toModel are not bound until the next toModel or creationComplete.
     */
    public void insertDMComponent(DMComponent dmComponent) {
        if (dmCompList == null) {
            dmCompList = new ArrayList<DMComponent>();
        }

        dmCompList.add(dmComponent);
    }

    public void removeDMComponent(DMComponent dmComponent) {
    }

    public List<DMComponent> getDmCompList() {
        return dmCompList;
    }

    public void setDmCompList(List<DMComponent> value) {
        this.dmCompList = value;
    }

    public EFDataSet getDataSet(String dataSetKey) {
        return null;
    }

    public List<String> getDataSetKey() {
        return null;
    }

    @Override
    public List<String> getDOMetaData(String obj_id) {
        return null;
    }

    public EFFormDataModel getFormDataModel() {
        return formDataModel;
    }

    public void setFormDataModel(EFFormDataModel formDataModel) {
        this.formDataModel = formDataModel;
    }

    public Object loadByParam(Object param, Object userObject) {
        return null;
    }

    public Map getScriptObject() {
        return scriptObject;
    }

    public void setScriptObject(Map scriptObject) {
        this.scriptObject = scriptObject;
    }

    public String getEventScript(String key) {
        return (String) scriptObject.get(key);
    }

    public void setEventScript(String key, String script) {
        scriptObject.put(key, script);
    }

    public Map getScriptContext() {
        return scriptContext;
    }

    public void setScriptContext(Map context) {
        this.scriptContext = context;
    }
}
