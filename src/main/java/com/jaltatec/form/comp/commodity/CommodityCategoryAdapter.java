/*
 * Adapts a two-level data set to a flat list for the Commodity view. Each top-level row is a
 * category whose first nested data set holds its items. Positions run through the categories in
 * order, and the first position of each category is shown as a header. Counting, view-type and row
 * lookup each walk the categories again and add up CommodityDataManager counts; no index is cached
 * between calls. Binding connects the Commodity's column model to label and image components per
 * row. The cart button shares the row into the cart model's data set named by the category's group
 * column, then plays a badge animation.
 */
package com.jaltatec.form.comp.commodity;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatec.builder.base.data.DataSetEvent;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.builder.base.data.ESPRowSet;
import com.jaltatec.form.base.DataComponent;
import com.jaltatec.form.comp.FormImage;
import com.jaltatec.form.comp.FormLabel;
import com.jaltatec.form.comp.FormParabolaAnimation;
import com.jaltatec.form.model.Column;
import com.jaltatec.form.model.ColumnGroup;
import com.jaltatec.form.model.ColumnModel;
import com.jaltatec.form.model.MDModel;
import com.jaltatec.form.model.ShoppingCarFormModel;
import com.jaltatec.frame.widget.EFArcMenuSuperScriptItem;
import com.jaltatec.mobilecomps.R;

import java.util.List;
import java.util.Map;

public class CommodityCategoryAdapter extends RecyclerView.Adapter {

    /**
     * Built from the Commodity's context and used for header rows; item rows inflate from the
     * parent's context instead.
     */
    private LayoutInflater mInflater;
    private Commodity commodity;

    /**
     * View types produced by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Top-level data set looked up by the Commodity's dataSetID in the MDModel's data set map. It
     * is null when any step of that lookup is missing, and the list is then empty.
     */
    private EFDataSet hierarchyDataSet;

    public CommodityCategoryAdapter(Commodity commodity, MDModel formModel) {
        this.commodity = commodity;
        this.mInflater = LayoutInflater.from(commodity.getContext());
        // A null model, data model or map leaves hierarchyDataSet null.
        if (formModel != null && formModel.getMdmDataModel()!=null) {
            Map<String ,EFDataSet> dataSetMap = formModel.getMdmDataModel().getDataSetMap();
            if (dataSetMap!=null) {
                hierarchyDataSet = dataSetMap.get(commodity.getDataSetID());
            }
        }
    }

    /**
     * Only notifies when the map exists; with a null model or map, the previous data set and
     * display are kept.
     */
    public void reloadData(MDModel formModel){
        if (formModel != null && formModel.getMdmDataModel() != null) {
            Map<String, EFDataSet> dataSetMap = formModel.getMdmDataModel().getDataSetMap();
            if (dataSetMap != null) {
                this.hierarchyDataSet = dataSetMap.get(commodity.getDataSetID());
                notifyDataSetChanged();
            }
        }
    }
    /**
     * Returns TYPE_CATEGORY_ITEM when a position is a category's first index and TYPE_ITEM
     * otherwise. With category counts 3 and 2, position 0 is index 0 of the first category, a
     * header. Position 1 is index 1, below 3 - 1, an item. Position 2 matches nothing in the first
     * category, becomes -1 in the second, and ends on the default item type. Position 3 is index 0
     * of the second category, a header.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_ITEM;
        if (hierarchyDataSet == null || position < 0 || position > getItemCount()) {
            return viewType;
        }
        int categoryFirstIndex = 0;

        List<ESPRowSet> oneLevelRowSetList = hierarchyDataSet.getRowSetList();
        if (oneLevelRowSetList != null) {
            for (ESPRowSet espRowSet : oneLevelRowSetList) {
                EFRowSet oneLevelRowSet = (EFRowSet) espRowSet;
                Map<String, EFDataSet> twoLevelDataSetMap = oneLevelRowSet.getDataSetMap();
                // A category without nested data ends the walk, so later categories are never
                // reached for any position.
                if (twoLevelDataSetMap == null || twoLevelDataSetMap.size() == 0) {
                   return viewType;
                }
                // Takes the entry that the map's key iterator yields first; with one nested data
                // set per category, that is the only one.
                EFDataSet twoLevelDataSet = twoLevelDataSetMap.get(twoLevelDataSetMap.keySet().iterator().next());
                int categoryItemCount = CommodityDataManager.getItemCount(twoLevelDataSet);
                int categoryIndex = position - categoryFirstIndex;

                if (categoryIndex == 0) {
                    viewType = TYPE_CATEGORY_ITEM;
                    return viewType;
                } else if (categoryIndex > 0 && categoryIndex < categoryItemCount - 1) {
                    viewType = TYPE_ITEM;
                    return viewType;
                }
                categoryFirstIndex += categoryItemCount;
            }
        }
        return viewType;
    }

    /**
     * Sums CommodityDataManager counts over categories in row order. It stops at the first
     * category without nested data and returns the total so far, which is 0 when that is the first
     * row.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (hierarchyDataSet == null) {
          return itemCount;
        }
        List<ESPRowSet> oneLevelRowSetList = hierarchyDataSet.getRowSetList();
        if (oneLevelRowSetList != null) {
            for (ESPRowSet espRowSet : oneLevelRowSetList) {
                EFRowSet oneLevelRowSet = (EFRowSet) espRowSet;
                Map<String, EFDataSet> twoLevelDataSetMap = oneLevelRowSet.getDataSetMap();
                if (twoLevelDataSetMap == null || twoLevelDataSetMap.size() == 0) {
                   return itemCount;
                }
                EFDataSet twoLevelDataSet = twoLevelDataSetMap.get(twoLevelDataSetMap.keySet().iterator().next());
                itemCount += CommodityDataManager.getItemCount(twoLevelDataSet);
            }
        }

        return itemCount;
    }

    /**
     * Maps a flat position to a row by subtracting each category's count until the position falls
     * inside one; counts 3 and 2 put position 4 at index 1 of the second category. Index 0 of a
     * category is fetched the same way and serves as the header row. Returns null outside the
     * data, or when a category without nested data comes first.
     */
    public EFRowSet getItem(int position) {
        if (hierarchyDataSet == null || position < 0 || position > getItemCount())
            return null;
        int categoryFirstIndex = 0;
        List<ESPRowSet> oneLevelRowSetList = hierarchyDataSet.getRowSetList();
        if (oneLevelRowSetList != null) {
            for (ESPRowSet espRowSet : oneLevelRowSetList) {
                EFRowSet oneLevelRowSet = (EFRowSet) espRowSet;
                Map<String, EFDataSet> twoLevelDataSetMap = oneLevelRowSet.getDataSetMap();
                if (twoLevelDataSetMap == null || twoLevelDataSetMap.size() == 0) {
                    return null;
                }
                EFDataSet twoLevelDataSet = twoLevelDataSetMap.get(twoLevelDataSetMap.keySet().iterator().next());
                int categoryItemCount = CommodityDataManager.getItemCount(twoLevelDataSet);
                int categoryIndex = position - categoryFirstIndex;
                if (categoryIndex < categoryItemCount) {
                    return CommodityDataManager.getItem(twoLevelDataSet, categoryIndex);
                }
                categoryFirstIndex += categoryItemCount;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever rows before an item are added or removed.
        return position;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;
        RecyclerView.ViewHolder holder = null;

        // Any view type other than the two constants yields a null holder.
        switch (viewType) {
            case TYPE_CATEGORY_ITEM:
                itemView = mInflater.inflate(R.layout.category_commodity_item_header, parent, false);
                holder = new HeaderViewHolder(itemView);
                break;
            case TYPE_ITEM:
                LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
                itemView = mInflater.inflate(R.layout.category_commodity_item, parent, false);
                holder = new ItemViewHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ColumnModel columnModel = commodity.getColumnModel();
        if (columnModel == null || columnModel.getChildren() == null || columnModel.getChildren().size() == 0) {
            return;
        }
        final ColumnGroup columnGroup = (ColumnGroup) commodity.getColumnModel().getChildren().get(0);
        if (columnGroup == null || columnGroup.getChildren() == null || columnGroup.getChildren().size() == 0) {
            return;
        }
        // The columns bound per item are the children of that same first child, each cast to
        // Column below.
        final List<DataComponent> itemChildComponents = ((DataComponent) columnModel.getChildren().get(0)).getChildren();
        switch (holder.getItemViewType()) {
            case TYPE_CATEGORY_ITEM:

                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                final EFRowSet itemHeaderRowSet = getItem(position);
                // Header text is the group column's value in the row at this position, with ""
                // passed as getString's default.
                final String groupTitle = itemHeaderRowSet.getString(columnGroup.getDataSetColID(), "");
                headerViewHolder.textView.setText(groupTitle);
                // position is captured at bind time and only logged.
                headerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Log.i("--","点击的位置："+position);
                    }
                });
                break;
            case TYPE_ITEM:
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                final EFRowSet rowSet = getItem(position);
               for (int i=0 ; i<itemChildComponents.size(); i++) {
                   Column column = (Column) itemChildComponents.get(i);
                    // The column's componentType chooses which view in the holder it drives; types
                    // other than the five listed are ignored.
                    if ("name".equals(column.getComponentType())) {
                        itemViewHolder.name.setDataSetID(column.getDataSetID());
                        itemViewHolder.name.setDataSetColID(column.getDataSetColID());
                        itemViewHolder.name.setDataSetComponent(commodity.getDataSetComponent());
                        // Each component receives the column's binding and then the data set that
                        // owns this row; the component decides what it renders from them.
                        itemViewHolder.name.dataChanged(rowSet.getDataSet());
                    } else if ("price".equals(column.getComponentType())) {
                        if (column.isVisible()) {
                            itemViewHolder.priceContainer.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE keeps the price area's space, so row layout does not
                            // shift.
                            itemViewHolder.priceContainer.setVisibility(View.INVISIBLE);
                        }
                        itemViewHolder.price.setDataSetID(column.getDataSetID());
                        itemViewHolder.price.setDataSetColID(column.getDataSetColID());
                        itemViewHolder.price.setDataSetComponent(commodity.getDataSetComponent());
                        itemViewHolder.price.dataChanged(rowSet.getDataSet());
                    } else if ("description".equals(column.getComponentType())) {
                        itemViewHolder.description.setDataSetID(column.getDataSetID());
                        itemViewHolder.description.setDataSetColID(column.getDataSetColID());
                        itemViewHolder.description.setDataSetComponent(commodity.getDataSetComponent());
                        itemViewHolder.description.dataChanged(rowSet.getDataSet());
                    }else if ("icon".equals(column.getComponentType())) {
                        itemViewHolder.icon.setDataSetID(column.getDataSetID());
                        itemViewHolder.icon.setDataSetColID(column.getDataSetColID());
                        itemViewHolder.icon.setDataSetComponent(commodity.getDataSetComponent());
                        // Image columns also pass their image name, URL prefix and default load
                        // mode before the data is applied.
                        itemViewHolder.icon.setImageName(column.getImageName());
                        itemViewHolder.icon.setImageUrlPrefix(column.getImageUrlPrefix());
                        itemViewHolder.icon.setDefaultImageLoadMode(column.getDefaultImageLoadMode());

                        itemViewHolder.icon.dataChanged(rowSet.getDataSet());
                    }else if ("actionIcon".equals(column.getComponentType())) {
                        itemViewHolder.shoppingButton.setDataSetID(column.getDataSetID());
                        itemViewHolder.shoppingButton.setDataSetColID(column.getDataSetColID());
                        itemViewHolder.shoppingButton.setDataSetComponent(commodity.getDataSetComponent());
                        itemViewHolder.shoppingButton.setImageName(column.getImageName());
                        itemViewHolder.shoppingButton.setImageUrlPrefix(column.getImageUrlPrefix());
                        itemViewHolder.shoppingButton.setDefaultImageLoadMode(column.getDefaultImageLoadMode());
                       itemViewHolder.shoppingButton.dataChanged(rowSet.getDataSet());
                    }//actionIcon
               }

                // Adds this row to the cart model at most once, then plays the add-to-cart
                // animation.
                itemViewHolder.shoppingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShoppingCarFormModel shoppingCarFormModel = commodity.getShoppingCarFormModel();
                        if (shoppingCarFormModel==null) {
                            return;
                        }
                        if (commodity.getColumnModel() == null || commodity.getColumnModel().getChildren() == null)
                            return;
                        String tableName;
                        // The item's data set has the category row as its parent; that row's value
                        // in the group column names the cart data set that collects the category's
                        // items.
                        EFRowSet groupRowSet = rowSet.getDataSet().getParentRowSet();
                        String groupColumnName = columnGroup.getDataSetColID();
                        EFDataSet shoppingDataSet = null;
                        if (groupRowSet != null) {
                            tableName = groupRowSet.getString(groupColumnName, "");
                            shoppingDataSet = shoppingCarFormModel.getFormDataModel().getDataSet(tableName);
                            // The first item added from a category creates the cart data set and
                            // registers it under that name.
                            if (shoppingDataSet == null) {
                                shoppingDataSet = new EFDataSet();
                                shoppingDataSet.setTableName(tableName);
                                shoppingCarFormModel.getFormDataModel().setDataSet(tableName,shoppingDataSet);
                            } else {
                                List<ESPRowSet> rowSetList = shoppingDataSet.getRowSetList();
                                if (rowSetList != null) {
                                    for (ESPRowSet efRowSet : rowSetList) {
                                        EFRowSet shoppingRowSet = (EFRowSet) efRowSet;
                                        // Duplicates are found by identity of the data map: cart
                                        // rows share the item row's map object, so an item already
                                        // added matches by reference.
                                        if (rowSet.getDataMap() == shoppingRowSet.getDataMap()) {
                                            //购物车中已经有该商品
                                            Toast.makeText(commodity.getContext(), "商品已加入购物车", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                }
                            }
                            // Writes componentType keys into the item's own data map, which the
                            // cart row then shares.
                            CommodityCategoryAdapter.this.transformRowSet(rowSet, itemChildComponents);
                            EFRowSet shoppingRowSet = new EFRowSet();
                            // Cart rows start out selected.
                            shoppingRowSet.setRowSelected(true);
                            shoppingRowSet.setDataMap(rowSet.getDataMap());
                            shoppingDataSet.addRowSet(shoppingRowSet);
                            // Tells the cart model that this data set changed.
                            shoppingCarFormModel.dataSetChanged(new DataSetEvent(shoppingDataSet, 0));
                        } else {
                            // Without a category row, nothing is added and no animation plays.
                            return;
                        }
                        //***********动画部分*****************
                        EFArcMenuSuperScriptItem shoppingItem = (EFArcMenuSuperScriptItem) commodity.getArcMenu().getItem(0);
                        if (shoppingItem == null) {
                            return;
                        }
                        shoppingItem.superscriptAddNumber(1);
                        FormParabolaAnimation animation = new FormParabolaAnimation();
                        animation.setBackgroundColor(Color.RED);
                        animation.playParabolaAnimation(v, shoppingItem);
                        //***********动画部分*****************
                    }
                });
                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Log.i("--","点击的位置："+position);
                    }
                });

                break;
        }
    }

    /**
     * 对每个组件，若rowset中尚无以组件类型为键的值，则把其绑定列的值以组件类型为键放入rowset
     *
     * @param rowSet          要添加到购物车中的rowset
     * @param itemChildComponents 第二级 所有组件的集合
     */
    private EFRowSet transformRowSet(EFRowSet rowSet, List<DataComponent> itemChildComponents) {
        for (int i = 0; i < itemChildComponents.size(); i++) {
            Column itemChildComponent = (Column) itemChildComponents.get(i);
            // Example: a column of type "price" copies its bound column's value under the key
            // "price" the first time. A later call finds that key and leaves it, so adding again
            // does not overwrite it.
            Object assignObject = rowSet.getObject(itemChildComponent.getComponentType(), null);
            if (assignObject == null) {
                Object object = rowSet.getObject(itemChildComponent.getDataSetColID(), null);
                rowSet.putObject(itemChildComponent.getComponentType(), object);
            }
        }
        // Returns the same row it was given, changed in place.
        return rowSet;
    }

    /**
     * Holder for a header row, with a single title text view.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.co_header_tv);
        }
    }

    /**
     * Finds the item row's views once per holder, so binding only sets data on them.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        FormLabel name, description, price;
        LinearLayout priceContainer;
        FormImage shoppingButton, icon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            name = (FormLabel) itemView.findViewById(R.id.co_name);
            description = (FormLabel) itemView.findViewById(R.id.co_description);
            price = (FormLabel) itemView.findViewById(R.id.co_price);
            priceContainer = (LinearLayout) itemView.findViewById(R.id.price_container);
            icon = (FormImage) itemView.findViewById(R.id.co_imageView);
            shoppingButton = (FormImage) itemView.findViewById(R.id.button_shopping);
        }
    }
}
