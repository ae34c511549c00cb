/*
 * Shows a tree in a ListView. The full pre-order node list is built once, and the visible list
 * shown by getCount and getView is recomputed from it after each expand or collapse. Clicks on
 * rows are caught by a listener that the constructor puts on the ListView. Subclasses supply only
 * the row view.
 */
package com.jaltatec.tree.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 树形ListView的适配器：显示可见节点，点击有子节点的节点时展开或收起，再通知点击监听器
 */
public abstract class TreeListViewAdapter extends BaseAdapter {

    /**
     * Called after any expand or collapse, with the node that was tapped.
     */
    public interface OnTreeNodeClickListener {
        void onClick(AdapterView<?> parent, View view, TreeNode node, int position);
    }

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected ListView mTree;
    /** 全部节点（先序） */
    protected List<TreeNode> mAllNodes;
    /** 可见节点 */
    protected List<TreeNode> mNodes;
    /**
     * Optional; it may be null.
     */
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public TreeListViewAdapter(ListView mTree, Context context, List<TreeBean> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        this.mContext = context;
        this.mTree = mTree;
        this.mInflater = LayoutInflater.from(context);
        // The full list must exist before the visible list is filtered from it.
        this.mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
        this.mNodes = TreeHelper.filterVisibleNode(mAllNodes);
        // This replaces any item click listener already set on the ListView.
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The node is taken before expandOrCollapse because that call replaces mNodes,
                // after which the same position may hold a different node.
                TreeNode node = mNodes.get(position);
                expandOrCollapse(position);
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(parent, view, node, position);
                }
            }
        });
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    public List<TreeNode> getAllNodes() {
        return mAllNodes;
    }

    /**
     * This does not notify the list. The rows change only after notifyDataSetChanged.
     */
    public void setVisibleNodes(List<TreeNode> nodes) {
        this.mNodes = nodes;
    }

    /** 展开或收起position处的节点（叶子不变） */
    public void expandOrCollapse(int position) {
        // Positions outside the visible list are ignored.
        if (position < 0 || position >= mNodes.size()) {
            return;
        }
        TreeNode node = mNodes.get(position);
        if (!node.isLeaf()) {
            // Collapsing resets all descendants, so reopening a node shows only its direct
            // children.
            node.setExpand(!node.isExpand());
            mNodes = TreeHelper.filterVisibleNode(mAllNodes);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change when rows above are expanded or collapsed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNode node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // 按层级缩进
        convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
        return convertView;
    }

    /**
     * Subclasses build or reuse the row view for the node. Indentation is applied afterward.
     */
    public abstract View getConvertView(TreeNode node, int position, View convertView, ViewGroup parent);
}
