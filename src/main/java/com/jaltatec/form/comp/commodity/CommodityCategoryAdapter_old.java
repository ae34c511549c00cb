/*
 * Flattens every EFDataSet in a model's data set map into one RecyclerView list, where each set
 * fills a run of consecutive positions sized by ShoppingCarDataManager.getItemCount. getItem and
 * getItemViewType walk dataSetList in the same order, subtracting each set's count from the
 * position until it lands inside one set. The first index of a set is drawn as a category header
 * and the rest as commodity rows. Rows are bound through the owning Commodity_old's column model
 * and data set component. The shopping button pushes the row into the cart model while animating
 * toward the arc menu. The list is a snapshot of the map, so changes show only after reloadData.
 */
package com.jaltatec.form.comp.commodity;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltatec.builder.base.data.DataSetEvent;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.form.base.DataComponent;
import com.jaltatec.form.comp.FormImage;
import com.jaltatec.form.comp.FormLabel;
import com.jaltatec.form.comp.FormParabolaAnimation;
import com.jaltatec.form.comp.shoppingcar.ShoppingCarDataManager;
import com.jaltatec.form.model.Column;
import com.jaltatec.form.model.MDModel;
import com.jaltatec.form.model.ShoppingCarFormModel;
import com.jaltatec.frame.arcmenu.ArcMenu;
import com.jaltatec.frame.widget.EFArcMenuSuperScriptItem;
import com.jaltatec.mobilecomps.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The owning Commodity_old must have its column model set before rows are bound, because
 * onBindViewHolder reads it for every commodity row.
 */
public class CommodityCategoryAdapter_old extends RecyclerView.Adapter {

    private static final int TYPE_CATEGORY_ITEM = 0;//分类的布局条目
    private static final int TYPE_ITEM = 1;//普通布局
    /**
     * Data sets in the order the map's key set yields them; this order fixes which positions
     * belong to which category, and every position lookup walks it from the start.
     */
    private List<EFDataSet> dataSetList;
    private LayoutInflater mInflater;
    /**
     * Owner that supplies the context, column model, data set component, arc menu and cart model
     * used while binding.
     */
    private Commodity_old commodity;

    /**
     * A null model, data model or map leaves the list empty, so getItemCount returns 0 until
     * reloadData finds data.
     */
    public CommodityCategoryAdapter_old(Commodity_old commodity, MDModel formModel) {
        this.commodity = commodity;
        mInflater = LayoutInflater.from(commodity.getContext());
        dataSetList = new ArrayList<>();

        if (formModel != null && formModel.getMdmDataModel() != null) {
            Map<String, EFDataSet> dataSetMap = formModel.getMdmDataModel().getDataSetMap();
            if (dataSetMap != null) {
                Set<String> set = dataSetMap.keySet();
                for (String key : set) {
                    dataSetList.add(dataSetMap.get(key));
                }
            }
        }

    }

    /**
     * Replaces the snapshot and redraws every row; if the model, its data model or its map is
     * null, the old list is kept and no change is signalled.
     */
    public void reloadData(MDModel formModel) {

        if (formModel != null && formModel.getMdmDataModel() != null) {
            Map<String, EFDataSet> dataSetMap = formModel.getMdmDataModel().getDataSetMap();
            if (dataSetMap != null) {
                // Cleared only after the map is known to be non-null, so a missing map never
                // blanks the list.
                dataSetList.clear();
                Set<String> set = dataSetMap.keySet();
                for (String key : set) {
                    dataSetList.add(dataSetMap.get(key));
                }
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Maps a flat position to an object inside one data set. Example with counts 3 and 4: position
     * 5 gives categoryIndex 5 in the first set, which is not below 3, so the offset grows to 3.
     * The second set then gives categoryIndex 2, so ShoppingCarDataManager.getItem(second set, 2)
     * is returned. Null comes back when no set holds the position.
     */
    public Object getItem(int position) {
        if (dataSetList == null || position < 0 || position > getItemCount())
            return null;

        int categroyFirstIndex = 0;
        for (EFDataSet tempDataSet : dataSetList) {
            int size = ShoppingCarDataManager.getItemCount(tempDataSet);
            int categoryIndex = (position - categroyFirstIndex);
            if (categoryIndex < size) {
                return ShoppingCarDataManager.getItem(tempDataSet, categoryIndex);
            } else {
                categroyFirstIndex += size;
            }
        }
        return null;

    }

    /**
     * Header rows use the adapter's cached inflater and commodity rows use the parent's inflater;
     * a viewType other than the two constants returns a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_CATEGORY_ITEM:
                view = mInflater.inflate(R.layout.category_commodity_item_header, parent, false);
                holder = new HeaderViewHolder(view);
                break;
            case TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.category_commodity_item, parent, false);
                holder = new ItemViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_CATEGORY_ITEM:

                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // The header path casts getItem's result to EFDataSet and shows its table name as
                // the category title.
                EFDataSet dataSet = (EFDataSet) getItem(position);
                headerViewHolder.textView.setText(dataSet.getTableName());

                // Header and row taps only log the position captured when the row was bound.
                headerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("--", "点击的位置：" + position);
                    }
                });
                break;
            case TYPE_ITEM:

                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                EFRowSet rowSet = (EFRowSet) getItem(position);


                // Each column's component type picks which widget receives that column's data set
                // ID, column ID and the shared data set component. dataChanged with the row's data
                // set then lets that widget render its value. Columns of any other type are
                // skipped, and every child is cast to Column.
                List<DataComponent> columnList = commodity.getColumnModel().getChildren();
                for (int i = 0; i < columnList.size(); i++) {
                    Column column = (Column) columnList.get(i);
                    if ("name".equals(column.getComponentType())) {
                        itemViewHolder.name.setDataSetID(column.getDataSetID());
                        itemViewHolder.name.setDataSetColID(column.getDataSetColID());
                        itemViewHolder.name.setDataSetComponent(commodity.getDataSetComponent());
                        itemViewHolder.name.dataChanged(rowSet.getDataSet());
                    } else if ("price".equals(column.getComponentType())) {
                        itemViewHolder.price.setDataSetID(column.getDataSetID());
                        itemViewHolder.price.setDataSetColID(column.getDataSetColID());
                        itemViewHolder.price.setDataSetComponent(commodity.getDataSetComponent());
                        itemViewHolder.price.dataChanged(rowSet.getDataSet());
                    } else if ("description".equals(column.getComponentType())) {
                        itemViewHolder.description.setDataSetID(column.getDataSetID());
                        itemViewHolder.description.setDataSetColID(column.getDataSetColID());
                        itemViewHolder.description.setDataSetComponent(commodity.getDataSetComponent());
                        itemViewHolder.description.dataChanged(rowSet.getDataSet());
                    } else if ("icon".equals(column.getComponentType())) {
                        itemViewHolder.icon.setDataSetID(column.getDataSetID());
                        itemViewHolder.icon.setDataSetColID(column.getDataSetColID());
                        itemViewHolder.icon.setDataSetComponent(commodity.getDataSetComponent());
                        itemViewHolder.icon.dataChanged(rowSet.getDataSet());
                    } else if ("actionIcon".equals(column.getComponentType())) {
                        itemViewHolder.shoppingButton.setDataSetID(column.getDataSetID());
                        itemViewHolder.shoppingButton.setDataSetColID(column.getDataSetColID());
                        itemViewHolder.shoppingButton.setDataSetComponent(commodity.getDataSetComponent());
                        itemViewHolder.shoppingButton.dataChanged(rowSet.getDataSet());
                    }
                }

                // 绑定点击事件
                itemViewHolder.shoppingButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //获取arcMenu
                        ArcMenu arcMenu = commodity.getArcMenu();
                        // The badge is always the arc menu's first item; it rises by one per tap
                        // before the parabola animation runs from the tapped button to that item
                        // in opaque red (0xffff0000 as ARGB).
                        EFArcMenuSuperScriptItem arcMenuItem = (EFArcMenuSuperScriptItem) arcMenu.getItem(0);
                        arcMenuItem.superscriptAddNumber(1);

                        FormParabolaAnimation formParabolaAnimation = new FormParabolaAnimation();
                        formParabolaAnimation.setBackgroundColor(0xffff0000);
                        formParabolaAnimation.playParabolaAnimation(v, arcMenuItem);

                        //将rowSet以选中状态添加到购物车数据中
                        ShoppingCarFormModel shoppingCarFormModel = commodity.getShoppingCarFormModel();
                        // With no cart model the tap only animates and updates the badge; nothing
                        // is stored.
                        if (shoppingCarFormModel != null) {
                            // Cart rows are grouped by the row's table name. The first tap for a
                            // table creates an empty EFDataSet under that name and registers it in
                            // the cart's form data model, and later taps reuse it.
                            EFDataSet dataSet = shoppingCarFormModel.getFormDataModel()
                                    .getDataSet(rowSet.getDataSet().getTableName());
                            if (dataSet == null) {
                                dataSet = new EFDataSet();
                                dataSet.setTableName(rowSet.getDataSet().getTableName());
                                shoppingCarFormModel.getFormDataModel().setDataSet(dataSet.getTableName(), dataSet);
                            }
                            rowSet.setRowSelected(true);
                            dataSet.insertRowSet(rowSet);
                            // Notifies the cart model after the insert so it can react to the new
                            // row.
                            shoppingCarFormModel.dataSetChanged(new DataSetEvent(dataSet, 0));
                        }
                    }
                });


                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("--", "点击的位置：" + position);
                    }
                });

                break;
        }
    }

    /**
     * Uses the same walk as getItem: a set's index 0 is a header, indices 1 to size - 2 are rows,
     * and anything else moves the offset on. Example with counts 3 and 4: positions 0 and 3 give
     * headers, and 1 gives a row. Positions 2 and 6 fall through every set to the final TYPE_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        if (dataSetList == null || position < 0 || position > getItemCount())
            return TYPE_ITEM;

        int categoryFirstIndex = 0;
        for (EFDataSet tempDataSet : dataSetList) {
            int size = ShoppingCarDataManager.getItemCount(tempDataSet);

            //categoryIndex是数据集内的索引
            int categoryIndex = (position - categoryFirstIndex);
            if (categoryIndex == 0) {//第一个Rowset，是一个分类
                return TYPE_CATEGORY_ITEM;
            } else if (categoryIndex > 0 && categoryIndex < size - 1) {//普通的Rowset
                return TYPE_ITEM;
            } else {
                categoryFirstIndex += size;
            }
        }

        //理论上不应该走到这一步
        return TYPE_ITEM;
    }

    /**
     * IDs equal positions, so a row's ID changes whenever rows before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sum of every set's count; 0 when the list is empty.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        if (dataSetList != null) {
            for (EFDataSet tempDataSet : dataSetList) {
                size += ShoppingCarDataManager.getItemCount(tempDataSet);
            }
        }
        return size;
    }


    /**
     * 普通的ViewHolder
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        FormLabel name;
        FormLabel description;
        FormLabel price;
        FormImage icon;
        FormImage shoppingButton;

        /**
         * Looks up the five widgets of the category_commodity_item layout once, so binding only
         * sets data on them.
         */
        public ItemViewHolder(final View itemView) {
            super(itemView);

            name = (FormLabel) itemView.findViewById(R.id.co_name);
            description = (FormLabel) itemView.findViewById(R.id.co_description);
            price = (FormLabel) itemView.findViewById(R.id.co_price);
            icon = (FormImage) itemView.findViewById(R.id.co_imageView);
            shoppingButton = (FormImage) itemView.findViewById(R.id.button_shopping);
        }
    }

    /**
     * 头部ViewHolder
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        /**
         * Caches the title view of the category_commodity_item_header layout.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.co_header_tv);
        }
    }

}
