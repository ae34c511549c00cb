/*
 * Holds the settings of one table column as plain mutable properties: header text, width,
 * alignment, visibility, editability, the data set column it is bound to, a component type,
 * precision, edit masks, image settings and linked column IDs. It keeps no logic beyond getters
 * and setters, so each value is exactly what the last setter stored, or its field default.
 */
package com.jaltatec.form.model;

import com.jaltatec.form.base.DataComponent;
import com.jaltatec.form.base.IComponent;

/**
 * 该类用于存放表格的列信息
 */
public class Column extends DataComponent implements IComponent {
    //列头显示的文字
    private String headerText;
    //列宽
    private float width;
    //对齐方式
    private String textAlign;
    //是否显示
    private boolean visible;
    //默认是否可编辑
    private boolean editable;
    //该Colum对应的DataSet的列ID
    private String dataSetColID;
    //组件的类型
    private String componentType;
    //精度
    private int degree = 4;
    //输入的格式
    private String editMask = "\u5428:\u5428;\u5347:\u5347;\u5343\u514b:\u5343\u514b";
    /**
     * Starts as an empty string, while editMask starts with a non-empty default; the two are
     * stored independently and neither setter touches the other.
     */
    private String initEditMask = "";

    //图片名
    private String imageName;
    //图片url路径
    private String imageUrlPrefix;

    //默认图片加载模式
    private String defaultImageLoadMode;
    //本列变化时需要联动的其他列的dataSetColID
    private String linkedDataSetColIDs;

    /**
     * Leaves fields at their Java defaults except degree (4), editMask and initEditMask: visible
     * and editable start false, width 0, and the other strings null.
     */
    public Column() {

    }

    public void setLabel(String label) {
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    /**
     * Width is a float stored as given; there is no range check, so zero or negative values pass
     * through unchanged.
     */
    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }


    public String getDataSetColID() {
        return dataSetColID;
    }

    public void setDataSetColID(String dataSetColID) {
        this.dataSetColID = dataSetColID;
    }

    public String getComponentType() {
        return componentType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageUrlPrefix() {
        return imageUrlPrefix;
    }

    public void setImageUrlPrefix(String imageUrlPrefix) {
        this.imageUrlPrefix = imageUrlPrefix;
    }

    public String getDefaultImageLoadMode() {
        return defaultImageLoadMode;
    }

    public void setDefaultImageLoadMode(String defaultImageLoadMode) {
        this.defaultImageLoadMode = defaultImageLoadMode;
    }

    /**
     * All linked IDs are held in one String; this class does no splitting or parsing of it.
     */
    public String getLinkedDataSetColIDs() {
        return linkedDataSetColIDs;
    }

    public void setLinkedDataSetColIDs(String linkedDataSetColIDs) {
        this.linkedDataSetColIDs = linkedDataSetColIDs;
    }

    /**
     * Returns 4 when setDegree was never called; setDegree accepts any int, including negatives.
     */
    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public String getEditMask() {
        return editMask;
    }

    public void setEditMask(String editMask) {
        this.editMask = editMask;
    }

    public String getInitEditMask() {
        return initEditMask;
    }

    public void setInitEditMask(String initEditMask) {
        this.initEditMask = initEditMask;
    }
}
