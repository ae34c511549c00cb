/*
 * Builds the row view for each tree node, overriding getConvertView from TreeListViewAdapter. Rows
 * reuse a ViewHolder stored as the view tag. A checkbox click writes the new state back to its
 * TreeNode and refreshes the list, and the next bind reads it from isChecked().
 */
package com.jaltatec.tree.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatec.tree.R;
import com.jaltatec.tree.bean.TreeBean;
import com.jaltatec.tree.bean.TreeListViewAdapter;
import com.jaltatec.tree.bean.TreeNode;

import java.util.List;

public class SimpleTreeAdapter extends TreeListViewAdapter implements
        View.OnClickListener {
    public SimpleTreeAdapter(ListView mTree, Context context,
                             List<TreeBean> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);

    }

    @Override
    public View getConvertView(TreeNode node, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A new row is inflated without attaching it to parent, and its child views are looked up
        // once; a recycled row gets them back from its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tree_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.id_treenode_icon);

            viewHolder.avatar = (ImageView) convertView
                    .findViewById(R.id.image_avatar);

            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.id_treenode_checkbox);
            viewHolder.label = (TextView) convertView
                    .findViewById(R.id.id_treenode_label);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An icon of -1 means no icon; INVISIBLE rather than GONE keeps the icon's space in the
        // row.
        if (node.getIcon() == -1) {
            //不显示图标
            viewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            //显示指定图标
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.getIcon());
        }


        // The node becomes the checkbox tag so that onClick can tell which node was toggled; this
        // adapter is the listener for every row.
        if (node.isHasCheckBox()) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setTag(node);
            viewHolder.checkBox.setOnClickListener(this);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // The checked state is set on every bind, even when the box is hidden, so a recycled row
        // never keeps the previous node's state.
        viewHolder.checkBox.setChecked(node.isChecked());

        viewHolder.label.setText(node.getName());
        // Only leaf nodes with a checkbox get the user avatar and the half-transparent gray
        // background (alpha 0x88); all other rows get the department logo.
        if (node.isLeaf() && node.isHasCheckBox()) {
            //是叶子结点,设置用户头像
            viewHolder.avatar.setImageResource(R.drawable.default_user_avatar);
            convertView.setBackgroundColor(0x88f6f6f6);
        } else {
            //设置部门LOGO
            viewHolder.avatar.setImageResource(R.drawable.default_dept_logo);
            convertView.setBackgroundColor(0xffffff);
        }

        return convertView;
    }

    private final class ViewHolder {
        ImageView icon;
        ImageView avatar;
        CheckBox checkBox;
        TextView label;
    }

    @Override
    public void onClick(View v) {
        // The click has already toggled the box, so isChecked() is the new state;
        // notifyDataSetChanged then rebinds the rows.
        if (R.id.id_treenode_checkbox == v.getId()) {
            CheckBox checkBox = (CheckBox) v;
            boolean ischecked = checkBox.isChecked();
            Log.i("", "checkBox-onClick------ischecked:" + ischecked);
            TreeNode node = (TreeNode) v.getTag();
            node.setChecked(ischecked);
            Log.i("", "checkBox-onClick------node:" + node);
            notifyDataSetChanged();
        }
    }

}
