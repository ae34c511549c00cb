/*
 * Loads a form's data sets once through a load service on a background thread and binds them to
 * the registered data components. load calls the service, copies the returned row set's data set
 * map into formDataModel, then either binds every data set or, when billDataSetID is set, makes
 * that entry the bill data set, listens to it and binds only it. Component binding and the
 * dataLoaded script are both posted to the UI thread of the current activity, so components must
 * be inserted before load runs to receive data. Later changes on the bill data set reach the
 * components through dataSetChanged.
 */
package com.jaltatec.form.model;

import com.jaltatec.builder.base.data.DataSetEvent;
import com.jaltatec.builder.base.data.DataSetListener;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.builder.base.json.JSONUtil;
import com.jaltatec.form.DMComponent;
import com.jaltatec.form.DataSetComponent;
import com.jaltatec.form.EFFormDataModel;
import com.jaltatec.form.application.util.FormAppUtil;
import com.jaltatec.form.base.DataComponent;
import com.jaltatec.form.base.IComponent;
import com.jaltatec.form.builder.IScriptObject;
import com.jaltatec.form.service.JSONFormModelLoadService;
import com.jaltatec.service.IService;
import com.jaltatec.util.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单读取后台JSON数据的模型，一次性读取所有数据。
 */
public class JSONFormModel extends DataComponent implements IComponent, DataSetComponent, DataSetListener, IScriptObject {
    private String id;
    //表单的数据模型
    private EFFormDataModel formDataModel = new EFFormDataModel();
    //表单的扩展数据模型
    private EFFormDataModel formExtModel = new EFFormDataModel();
    //主表DataSet的ID，为空时依次激活所有DataSet
    private String billDataSetID;

    private IService saveService;
    private IService loadService;

    private List<DMComponent> dmCompList;

    //脚本
    private Map scriptObject = new HashMap();
    private Map scriptContext = new HashMap();

    public IService getSaveService() {
        return saveService;
    }

    public void setSaveService(IService saveService) {
        this.saveService = saveService;
    }

    public IService getLoadService() {
        return loadService;
    }

    public void setLoadService(IService loadService) {
        this.loadService = loadService;
    }

    /**
     * This overload is chosen at compile time when the argument's static type is
     * JSONFormModelLoadService; it stores into the same field as the IService setter.
     */
    public void setLoadService(JSONFormModelLoadService loadService) {
        this.loadService = loadService;
    }

    //设置活动的DataSet，譬如设置Grid的当前GridDataSet，Form的当前单据
    public void setActiveDataSet(final EFDataSet dataSet) {
        if (dataSet == null) {
            return;
        }

        if (dmCompList == null || dmCompList.size() == 0) {
            return;
        }

        for (final DMComponent comp : dmCompList) {
            // Each component's setDataSet is posted to the UI thread, since load calls this from a
            // worker thread; setActiveDataSet itself returns before any binding happens.
            AppContext.getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    comp.setDataSet(dataSet);
                }
            });

        }
    }

    /**
     * 加载表单数据
     */
    public void load() {
        // load returns at once; the service call and model update run on a new thread, so callers
        // must not read formDataModel right after calling it.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (loadService != null) {
                    // The service receives five null arguments and its result is cast to EFRowSet;
                    // any other result type throws ClassCastException inside the worker thread.
                    EFRowSet rowSet = (EFRowSet) loadService.executeService(null, null, null, null, null);
                    if (rowSet != null) {
                        if (rowSet.getDataSetMap() != null) {
                            formDataModel.setDataSetMap(rowSet.getDataSetMap());
                            // With no bill ID every data set is posted to every component in
                            // HashMap key order; posted tasks run in order, so each component ends
                            // bound to the last key iterated, and no listener is attached in this
                            // branch.
                            if (billDataSetID == null) {
                                HashMap<String, EFDataSet> map = formDataModel.getDataSetMap();
                                for (String key : map.keySet()) {
                                    setActiveDataSet(map.get(key));
                                }
                            } else {
                                //设置主表数据源为键billDataSetID所对应的EFDataset
                                formDataModel.setBillDataSet(formDataModel.getDataSetMap().get(billDataSetID));
                                //给当前的主表dataSet增加监听——以更新控件
                                addFormModelDataSetListener(formDataModel);
                                setActiveDataSet(formDataModel.getBillDataSet());
                            }

                            // 数据加载完成后在主线程执行dataLoaded脚本
                            AppContext.getCurrentActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    FormAppUtil.executeCompScripts(JSONFormModel.this, scriptContext, "dataLoaded", null);
                                }
                            });
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 转换当前dataset 集合ID, 为data json
     */
    public String convert2DataJSON() {

        return JSONUtil.RowSet2JSON(formDataModel, true);
    }

    /*
     * 转换当前dataset 集合ID, 为ext json
     */
    public String convert2ExtJSON() {

        return JSONUtil.RowSet2JSON(formExtModel, true);
    }

    /**
     * 把json格式数据转换到form数据模型中
     */
    public void toModel(String dataJSON, String extJSON) {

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

    @Override
    public String getID() {
        return id;
    }

    @Override
    public void setID(String id) {
        this.id = id;
    }

    @Override
    public void creationComplete() {

    }

    /**
     * Events are forwarded only when they come from the current bill data set, compared by
     * reference, so events from a replaced or other data set are dropped.
     */
    public void dataSetChanged(DataSetEvent event) {
        //如果改动的是当前活动的模型内容
        if (event.getDataSet() == formDataModel.getBillDataSet() && dmCompList != null) {
            for (DMComponent comp : dmCompList) {
                comp.dataSetChanged(event);
            }
        }
    }

    /**
     * Appends without a duplicate check; a component inserted twice is bound and notified twice.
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

    @Override
    public Object loadByParam(Object param, Object userObject) {
        return null;
    }

    public EFFormDataModel getFormDataModel() {
        return formDataModel;
    }

    public void setFormDataModel(EFFormDataModel formDataModel) {
        this.formDataModel = formDataModel;
    }

    public String getBillDataSetID() {
        return billDataSetID;
    }

    public void setBillDataSetID(String billDataSetID) {
        this.billDataSetID = billDataSetID;
    }

    @Override
    public Map getScriptObject() {
        return scriptObject;
    }

    @Override
    public void setScriptObject(Map scriptObject) {
        this.scriptObject = scriptObject;
    }

    @Override
    public String getEventScript(String key) {
        // The stored value is cast to String; a missing key gives null, and a non-String value
        // supplied through setScriptObject throws ClassCastException.
        return (String) scriptObject.get(key);
    }

    @Override
    public void setEventScript(String key, String script) {
        scriptObject.put(key, script);
    }

    @Override
    public Map getScriptContext() {
        return scriptContext;
    }

    @Override
    public void setScriptContext(Map context) {
        scriptContext = context;
    }
}
