/*
 * A node of a tree with two-way links: a parent reference and a list of children. Level,
 * visibility and leaf status are computed on each call by walking these links. Only the expand and
 * checked flags are stored as state. Because the links are fields, serializing one node also
 * serializes the whole tree reachable from it.
 */
package com.jaltatec.tree.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 树的节点：一个TreeBean加上它在树中的位置（父、子、层级）以及展开和选中状态
 */
public class TreeNode implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String pId;
    private String name;
    private boolean hasCheckBox;
    private boolean checked;
    private boolean expand;
    /**
     * -1 means no icon until TreeHelper.setNodeIcon runs.
     */
    private int icon = -1;
    /**
     * Bean entries are copied into this map, so replacing entries in the bean's map later does not
     * affect the node.
     */
    private HashMap<String, Object> attrs = new HashMap<>();
    private TreeNode parent;
    /**
     * Filled only by TreeHelper. The list order is the display order.
     */
    private List<TreeNode> children = new ArrayList<>();

    public TreeNode(TreeBean bean) {
        this.id = bean.getId();
        this.pId = bean.getpId();
        this.name = bean.getName();
        this.hasCheckBox = bean.isHasCheckBox();
        // A null bean map leaves the node with an empty map.
        if (bean.getAttrs() != null) {
            attrs.putAll(bean.getAttrs());
        }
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

    public Map<String, Object> getAttrs() {
        return attrs;
    }

    public boolean isHasCheckBox() {
        return hasCheckBox;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExpand() {
        return expand;
    }

    /** 收起时，子孙节点一并收起 */
    public void setExpand(boolean expand) {
        this.expand = expand;
        if (!expand) {
            for (TreeNode child : children) {
                child.setExpand(false);
            }
        }
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public TreeNode getParent() {
        return parent;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    /** 没有（已加载的）子节点即为叶子 */
    public boolean isLeaf() {
        // A node whose children are loaded later counts as a leaf until they are added.
        return children.isEmpty();
    }

    public boolean isRoot() {
        return parent == null;
    }

    public int getLevel() {
        // Walks up to the root, so a root is 0 and its child is 1.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /** 父节点都展开时可见 */
    public boolean isVisible() {
        // For example, a grandchild is visible only when both its parent and grandparent are
        // expanded.
        return parent == null || (parent.isExpand() && parent.isVisible());
    }

    @Override
    public String toString() {
        return name + "(" + id + ")";
    }
}
