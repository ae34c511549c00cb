/*
 * Holds the plain input for one tree node. TreeNode copies these values when the tree is built.
 */
package com.jaltatec.tree.bean;

import java.util.Map;

/**
 * 树的数据：节点id、父节点id（根为null）、显示名称，是否带复选框，以及原始属性
 */
public class TreeBean {
    private String id;
    private String pId;
    private String name;
    /**
     * Defaults to false unless it is set before the TreeNode is built.
     */
    private boolean hasCheckBox;
    /**
     * May stay null; TreeNode then starts with an empty map.
     */
    private Map<String, Object> attrs;

    public TreeBean(String id, String pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public boolean isHasCheckBox() {
        return hasCheckBox;
    }

    public void setHasCheckBox(boolean hasCheckBox) {
        this.hasCheckBox = hasCheckBox;
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }

    public void setAttrs(Map<String, Object> attrs) {
        this.attrs = attrs;
    }
}
