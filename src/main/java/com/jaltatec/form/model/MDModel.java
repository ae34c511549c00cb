/*
 * Binds master-data sets held in an EFMDMDataModel to registered data components, keyed by DCT_ID.
 * creationComplete starts a worker thread that first binds any data set already stored under
 * DCT_ID, then calls the load service, replaces the model's data set map and binds the DCT_ID
 * entry or else one arbitrary entry. toModel parses JSON into the DCT_ID slot and binds it.
 * Binding always goes through setActiveDataSet, which posts each component's setDataSet to the UI
 * thread.
 */
package com.jaltatec.form.model;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.builder.base.json.JSONUtil;
import com.jaltatec.form.DMComponent;
import com.jaltatec.form.DataSetComponent;
import com.jaltatec.form.base.DataComponent;
import com.jaltatec.form.base.IComponent;
import com.jaltatec.mdm.EFMDMDataModel;
import com.jaltatec.service.IService;
import com.jaltatec.util.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MDModel extends DataComponent implements IComponent, DataSetComponent {
    private String id;
    private EFMDMDataModel mdmDataModel = new EFMDMDataModel();
    private String DCT_ID;
    private IService loadService;
    private IService saveService;
    private List<DMComponent> dmCompList;

    @Override
    public void creationComplete() {
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Binds data already in the model, for example from an earlier toModel, before the
                // service call; if nothing is stored under DCT_ID the null check in
                // setActiveDataSet makes this a no-op.
                setActiveDataSet(mdmDataModel.getDataSet(DCT_ID));
                if(loadService!=null){
                    // All five service arguments are null; a non-EFRowSet result throws
                    // ClassCastException on the worker thread, and a null result leaves the model
                    // untouched.
                    EFRowSet rowSet = (EFRowSet)loadService.executeService(null, null, null, null, null);
                    if(rowSet!=null){
                        mdmDataModel.setDataSetMap(rowSet.getDataSetMap());
                        HashMap<String, EFDataSet> map = mdmDataModel.getDataSetMap();
                        if(map!=null){
                            Iterator<String> iterator = map.keySet().iterator();
                            // The data set under DCT_ID is bound when present; otherwise the first
                            // key is bound. HashMap order is not fixed, so with several data sets
                            // and no DCT_ID entry the choice can vary.
                            if(map.containsKey(DCT_ID)){
                                setActiveDataSet(map.get(DCT_ID));
                            } else if(iterator.hasNext()){
                                String key = iterator.next();
                                setActiveDataSet(map.get(key));
                            }
                        }
                    }
                }
            }
        }.start();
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
            // Posted to the current activity's UI thread; from the worker thread in
            // creationComplete the tasks queue up, while a call made on the UI thread runs each
            // binding at once.
            AppContext.getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    comp.setDataSet(dataSet);
                }
            });

        }
    }


    /**
     * 转换当前dataset 集合ID, 为data json
     */
    public String convert2DataJSON() {

        // Passes the whole mdmDataModel to RowSet2JSON rather than a single data set.
        return JSONUtil.RowSet2JSON(mdmDataModel, true);
    }



    /**
     * 把json格式数据转换到form数据模型中
     */
    public void toModel(String dataJSON, String extJSON) {
        // extJSON is not read; the parsed data set is stored under DCT_ID, then fetched back from
        // the model and bound.
        mdmDataModel.setDataSet(DCT_ID,JSONUtil.JSON2DataSet(dataJSON));
        setActiveDataSet(mdmDataModel.getDataSet(DCT_ID));
    }

    @Override
    public List<DMComponent> getDmCompList() {
        return dmCompList;
    }

    @Override
    public void setDmCompList(List<DMComponent> value) {
        this.dmCompList = value;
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
    public List<String> getDOMetaData(String obj_id) {
        return null;
    }

    /**
     * Creates the list on first use and appends; components must be inserted before
     * creationComplete's worker binds, or they miss that binding.
     */
    public void insertDMComponent(DMComponent dmComponent) {
        if (dmCompList == null) {
            dmCompList = new ArrayList<DMComponent>();
        }

        dmCompList.add(dmComponent);
    }

    public void removeDMComponent(DMComponent dmComponent) {
    }

    @Override
    public Object loadByParam(Object param, Object userObject) {
        return null;
    }

    public String getDCT_ID() {
        return DCT_ID;
    }

    public void setDCT_ID(String DCT_ID) {
        this.DCT_ID = DCT_ID;
    }

    public EFMDMDataModel getMdmDataModel() {
        return mdmDataModel;
    }

    public void setMdmDataModel(EFMDMDataModel mdmDataModel) {
        this.mdmDataModel = mdmDataModel;
    }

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
}
