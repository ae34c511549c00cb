/*
 * Turns flat TreeBean lists into a linked tree of TreeNode and keeps that tree as a pre-order
 * list. Visibility and icons are derived from the expand flags. The adapter keeps the full list
 * and shows the filtered list these methods return.
 */
package com.jaltatec.tree.bean;

import com.jaltatec.tree.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的工具：由TreeBean建节点、把新加载的子节点挂进树、求可见节点和选中的叶子节点
 */
public class TreeHelper {

    /** 把TreeBean按id和pId建成树，按先序排列；层级小于defaultExpandLevel的节点展开 */
    public static List<TreeNode> getSortedNodes(List<TreeBean> beans, int defaultExpandLevel) {
        // Node order follows the bean order, and children keep that order too.
        List<TreeNode> nodes = new ArrayList<>();
        for (TreeBean bean : beans) {
            nodes.add(new TreeNode(bean));
        }
        // Each pair of nodes is compared, so the cost grows with the square of the count. A node
        // whose pId matches no id stays parentless and is treated as a root. With duplicate ids, a
        // child is added under every match, but its parent is the last match.
        for (TreeNode node : nodes) {
            for (TreeNode other : nodes) {
                if (other.getpId() != null && other.getpId().equals(node.getId())) {
                    node.getChildren().add(other);
                    other.setParent(node);
                }
            }
        }
        // Roots and their subtrees are added depth-first, which gives the pre-order list that the
        // visibility filter and index-based insertion rely on.
        List<TreeNode> result = new ArrayList<>();
        for (TreeNode node : nodes) {
            if (node.isRoot()) {
                addNode(result, node, defaultExpandLevel);
            }
        }
        return result;
    }

    private static void addNode(List<TreeNode> result, TreeNode node, int defaultExpandLevel) {
        result.add(node);
        // Roots are level 0. A defaultExpandLevel of 1 expands only roots, and 0 expands nothing.
        if (node.getLevel() < defaultExpandLevel) {
            node.setExpand(true);
        }
        // The icon is set after the expand flag so that it matches the node's state.
        setNodeIcon(node);
        for (TreeNode child : node.getChildren()) {
            addNode(result, child, defaultExpandLevel);
        }
    }

    /** 有子节点时按展开与否显示箭头，叶子不显示 */
    public static void setNodeIcon(TreeNode node) {
        if (node.isLeaf()) {
            // -1 means no icon.
            node.setIcon(-1);
        } else {
            node.setIcon(node.isExpand() ? R.drawable.tree_ex : R.drawable.tree_ec);
        }
    }

    /** 所有父节点都展开的节点 */
    public static List<TreeNode> filterVisibleNode(List<TreeNode> allNodes) {
        List<TreeNode> result = new ArrayList<>();
        for (TreeNode node : allNodes) {
            if (node.isVisible()) {
                // Icons are refreshed here because expand states may have changed since the last
                // filter.
                setNodeIcon(node);
                result.add(node);
            }
        }
        return result;
    }

    /** 选中的叶子节点 */
    public static List<TreeNode> filterCheckedLeafNodes(List<TreeNode> allNodes) {
        ArrayList<TreeNode> result = new ArrayList<>();
        for (TreeNode node : allNodes) {
            if (node.isLeaf() && node.isChecked()) {
                result.add(node);
            }
        }
        return result;
    }

    /**
     * 把新加载的节点挂到parent下（parent为null时作为根节点），紧跟在parent及其已有子孙之后放入allNodes。
     * parent收起，由调用者再展开。返回可见节点
     */
    public static List<TreeNode> addChildNodesToTree(List<TreeNode> allNodes, TreeNode parent, List<TreeBean> beans) {
        int index = allNodes.size();
        if (parent != null) {
            // New nodes must follow the last existing descendant to keep pre-order. For example,
            // with [A, A1, A1a, B] and parent A, the index starts at 1, skips A1 and A1a, and
            // stops at 3.
            index = allNodes.indexOf(parent) + 1;
            while (index < allNodes.size() && isDescendant(allNodes.get(index), parent)) {
                index++;
            }
        }
        for (TreeBean bean : beans) {
            TreeNode node = new TreeNode(bean);
            if (parent != null) {
                node.setParent(parent);
                parent.getChildren().add(node);
            }
            // Incrementing the index keeps the new nodes in bean order.
            allNodes.add(index++, node);
        }
        if (parent != null) {
            // Collapsing also collapses all descendants, through TreeNode.setExpand.
            parent.setExpand(false);
        }
        return filterVisibleNode(allNodes);
    }

    private static boolean isDescendant(TreeNode node, TreeNode ancestor) {
        // Walks up the parent chain. Cost is the depth of the node.
        for (TreeNode p = node.getParent(); p != null; p = p.getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }
}
