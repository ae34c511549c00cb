package com.jaltatec.thirdpartycomps.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 *
 * StickyListHeaders适配器,适配器要实现协议,必须提供headers
 */
public interface StickyListHeadersAdapter extends ListAdapter {
    /**
     * Bounded by the total number of items. This is used to group the items into headers. This can
     * be either sequential or non-sequential ie. 1 1 1 2 2 1
     *通过列表项的个数进行限制。这是为了将物品分成头。这可以
     *可按顺序或不按顺序，即1 1 1 2 2 1
     *
     * @param position position of the list item
     * @return headerId of the specified list item
     */
    long getHeaderId(int position);

    /**
     * Supplies the view for the header. This will be recycled similar to others in the ListView
     * 为头部提供视图。这将类似于其他ListView中的回收
     * @param position of the list item
     * @param convertView view to be recycled
     * @param parent ViewGroup
     * @return the header view
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
