/*
 * Shows the data sets of a shopping car form model as one flat RecyclerView list, where each data
 * set is a category header row followed by its product rows. The adapter copies the model's data
 * sets into dataSetList and maps flat positions to a data set or a row through
 * ShoppingCarDataManager. Binding sets up the form widgets of each product row from the column
 * model of the owning ShoppingCar. Header and row check boxes share the rows' selection flags, so
 * a click rebinds the whole list. Deleting a row updates the data set, the form model and the arc
 * menu's superscript count.
 */
package com.jaltatec.form.comp.shoppingcar;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.builder.base.data.ESPRowSet;
import com.jaltatec.form.base.DataComponent;
import com.jaltatec.form.comp.FormCheckBox;
import com.jaltatec.form.comp.FormImage;
import com.jaltatec.form.comp.FormLabel;
import com.jaltatec.form.comp.FormSpinner;
import com.jaltatec.form.comp.FormTextInput;
import com.jaltatec.form.model.Column;
import com.jaltatec.form.model.ShoppingCarFormModel;
import com.jaltatec.frame.widget.EFArcMenuSuperScriptItem;
import com.jaltatec.mobilecomps.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every data set adds getItemCount(dataSet) positions, its header plus its rows, so positions
 * count headers too.
 */
public class ShoppingCarCategoryAdapter extends RecyclerView.Adapter implements ItemSlideHelper.Callback {
    /**
     * View type for a data set's header row; it is also used when the header is hidden.
     */
    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * One entry per category, in the iteration order of the form model's data set map; this order
     * fixes the list layout.
     */
    private List<EFDataSet> dataSetList;
    /**
     * Built once from the ShoppingCar's context and reused for header inflation.
     */
    private LayoutInflater mInflater;
    /**
     * Set only in onAttachedToRecyclerView; the slide helper callbacks use it and need the adapter
     * to be attached first.
     */
    private RecyclerView mRecyclerView;
    private ShoppingCar shoppingCar;

    /**
     * A null model, or a model without a data model or data set map, leaves the list empty rather
     * than failing.
     */
    public ShoppingCarCategoryAdapter(ShoppingCar shoppingCar, ShoppingCarFormModel formModel) {
        this.shoppingCar = shoppingCar;
        mInflater = LayoutInflater.from(shoppingCar.getContext());
        dataSetList = new ArrayList<>();
        if (formModel != null && formModel.getFormDataModel() != null && formModel.getFormDataModel().getDataSetMap() != null) {
            Map<String, EFDataSet> dataSetMap = formModel.getFormDataModel().getDataSetMap();
            for (String key : dataSetMap.keySet()) {
                dataSetList.add(dataSetMap.get(key));
            }
        }
    }

    /**
     * When the chain of model objects has a null link, the old list is kept and no change is
     * notified.
     */
    public void reloadData(ShoppingCarFormModel formModel) {
        //加载数据
        if (formModel != null && formModel.getFormDataModel() != null && formModel.getFormDataModel().getDataSetMap() != null) {
            dataSetList.clear();
            Map<String, EFDataSet> dataSetMap = formModel.getFormDataModel().getDataSetMap();
            for (String key : dataSetMap.keySet()) {
                dataSetList.add(dataSetMap.get(key));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Walks the categories, subtracting each category's count until the offset fits. Example:
     * counts 3 and 4 and position 4 give offset 4 in the first, which is not below 3, so the base
     * becomes 3; in the second the offset is 1, which returns that data set's first row.
     */
    public Object getItem(int position) {
        if (dataSetList == null || position < 0 || position > getItemCount()) {
            return null;
        }
        int categroyFirstIndex = 0;
        for (EFDataSet dataSet : dataSetList) {
            int size = ShoppingCarDataManager.getItemCount(dataSet);
            int categoryIndex = position - categroyFirstIndex;
            if (categoryIndex < size) {
                return ShoppingCarDataManager.getItem(dataSet, categoryIndex);
            }
            categroyFirstIndex += size;
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case TYPE_CATEGORY_ITEM:
                view = mInflater.inflate(R.layout.category_recyclerview_item_header, parent, false);
                // Header views are still created and bound when hidden, so the position arithmetic
                // stays the same for both settings.
                if (!shoppingCar.isShowHeaderItem()) {
                    //隐藏头布局
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // Zero width and height let the header take no space while it keeps its place
                    // in the list.
                    params.height = 0;
                    params.width = 0;
                    view.setLayoutParams(params);
                }
                holder = new HeaderViewHolder(view);
                break;
            case TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_recyclerview_item, parent, false);
                holder = new ItemViewHolder(view);

                break;
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case TYPE_CATEGORY_ITEM:
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                //分类布局
                final EFDataSet dataSet = (EFDataSet) getItem(position);
                headerViewHolder.textView.setText(dataSet.getTableName());
                headerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("--", "点击的位置：" + position);
                    }
                });
                if (shoppingCar.isShowCheckBox()) {
                    headerViewHolder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    headerViewHolder.checkBox.setVisibility(View.GONE);
                }
                // Checked only when every row of the data set is selected; a data set with no row
                // array shows unchecked.
                headerViewHolder.checkBox.setChecked(ShoppingCarDataManager.isDataSetChecked(dataSet));
                headerViewHolder.checkBox.setDataSetID(shoppingCar.getDataSetID());
                headerViewHolder.checkBox.setDataSetComponent(shoppingCar.getDataSetComponent());
                headerViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Applies the header's state to every row of this data set, then rebinds
                        // everything so the row check boxes show it.
                        ShoppingCarDataManager.setDataSetChecked(dataSet, headerViewHolder.checkBox.isChecked());
                        notifyDataSetChanged();
                    }
                });
                break;
            case TYPE_ITEM:
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                //商品布局
                final EFRowSet rowSet = (EFRowSet) getItem(position);
                //解析列模型
                List<DataComponent> columnList = shoppingCar.getColumnModel().getChildren();
                // Each column is routed to the matching row widget by its component type string; a
                // type that matches no branch is ignored.
                for (int i = 0; i < columnList.size(); i++) {
                    Column column = (Column) columnList.get(i);
                    if ("name".equals(column.getComponentType())) {
                        itemViewHolder.name.setDataSetID(column.getDataSetID());
                        itemViewHolder.name.setDataSetColID(column.getDataSetColID());
                        itemViewHolder.name.setDataSetComponent(shoppingCar.getDataSetComponent());
                        itemViewHolder.name.dataChanged(rowSet.getDataSet());
                    } else if ("description".equals(column.getComponentType())) {
                        itemViewHolder.description.setDataSetID(column.getDataSetID());
                        itemViewHolder.description.setDataSetColID(column.getDataSetColID());
                        itemViewHolder.description.setDataSetComponent(shoppingCar.getDataSetComponent());
                        itemViewHolder.description.dataChanged(rowSet.getDataSet());
                    } else if ("unit".equals(column.getComponentType())) {
                        itemViewHolder.unit.setDataSetID(column.getDataSetID());
                        itemViewHolder.unit.setDataSetColID(column.getDataSetColID());
                        itemViewHolder.unit.setDataSetComponent(shoppingCar.getDataSetComponent());
                        // The edit mask is set before creationComplete and before dataChanged, so
                        // the spinner is built with it before data is loaded.
                        itemViewHolder.unit.setEditMask(column.getEditMask());
                        itemViewHolder.unit.creationComplete();
                        itemViewHolder.unit.dataChanged(rowSet.getDataSet());
                        // The initial value is applied after the data is loaded, and only when the
                        // column gives a non-empty initial edit mask.
                        if (!column.getInitEditMask().equals("")) {
                            itemViewHolder.unit.setInitValue(column.getInitEditMask());
                        }
                    } else if ("icon".equals(column.getComponentType())) {
                        itemViewHolder.icon.setDataSetID(column.getDataSetID());
                        itemViewHolder.icon.setDataSetColID(column.getDataSetColID());
                        itemViewHolder.icon.setDataSetComponent(shoppingCar.getDataSetComponent());
                        itemViewHolder.icon.setImageUrlPrefix(column.getImageUrlPrefix());
                        itemViewHolder.icon.dataChanged(rowSet.getDataSet());
                    } else if ("price".equals(column.getComponentType())) {
                        // Visibility is set on the whole price container, so the price widget and
                        // its surrounding layout hide together.
                        if (column.isVisible()) {
                            itemViewHolder.priceContainer.setVisibility(View.VISIBLE);
                        } else {
                            itemViewHolder.priceContainer.setVisibility(View.GONE);
                        }
                        itemViewHolder.price.setOriginalText(column.getHeaderText());
                        itemViewHolder.price.setTextType("number");
                        itemViewHolder.price.setDegree(column.getDegree());
                        itemViewHolder.price.setDataSetID(column.getDataSetID());
                        itemViewHolder.price.setDataSetColID(column.getDataSetColID());
                        itemViewHolder.price.setDataSetComponent(shoppingCar.getDataSetComponent());
                        itemViewHolder.price.dataChanged(rowSet.getDataSet());
                        itemViewHolder.price.setEditable(column.isEditable());
                    } else if ("count".equals(column.getComponentType())) {
                        itemViewHolder.count.setOriginalText(column.getHeaderText());
                        itemViewHolder.count.setTextType("number");
                        itemViewHolder.count.setDegree(column.getDegree());
                        itemViewHolder.count.setDataSetID(column.getDataSetID());
                        itemViewHolder.count.setDataSetColID(column.getDataSetColID());
                        itemViewHolder.count.setDataSetComponent(shoppingCar.getDataSetComponent());
                        itemViewHolder.count.dataChanged(rowSet.getDataSet());
                        itemViewHolder.count.setEditable(column.isEditable());
                        // Linked column IDs are handed to the count input along with the rest of
                        // its column setup.
                        itemViewHolder.count.setLinkedDataSetColIDs(column.getLinkedDataSetColIDs());
                    } else if ("checkBox".equals(column.getComponentType())) {
                        if (shoppingCar.isShowCheckBox()) {
                            itemViewHolder.checkBox.setVisibility(View.VISIBLE);
                        } else {
                            itemViewHolder.checkBox.setVisibility(View.GONE);
                        }
                        itemViewHolder.checkBox.setDataSetID(column.getDataSetID());
                        itemViewHolder.checkBox.setDataSetColID(column.getDataSetColID());
                        itemViewHolder.checkBox.setDataSetComponent(shoppingCar.getDataSetComponent());
                        itemViewHolder.checkBox.dataChanged(rowSet.getDataSet());
                        itemViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A rebind is needed so the header check box recomputes whether
                                // all rows of its data set are selected.
                                notifyDataSetChanged();

                            }
                        });
                    }
                }

                itemViewHolder.deleteTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current adapter position is read at click time because earlier
                        // deletions shift rows, so the position captured at bind time may be
                        // stale.
                        int position = holder.getAdapterPosition();
                        Object object = getItem(position);
                        if (object instanceof EFRowSet) {
                            EFRowSet efRowSet = (EFRowSet) object;
                            EFDataSet efDataSet = efRowSet.getDataSet();
                            if (efDataSet != null) {
                                ESPRowSet removedRowSet = efDataSet.removeRowSet(efRowSet);
                                //DataSet移除成功，删除对应的item
                                if (removedRowSet != null) {
                                    // The row's view is removed only when the data set actually
                                    // reported a removed row.
                                    notifyItemRemoved(position);
                                }
                                //判断该DataSet是否还有商品，若没有，则删除对应的roduct_category_item（分类name布局）
                                if (efDataSet.getRowSetArray() == null || efDataSet.getRowSetArray().size() == 0) {
                                    // The header's position is computed before the data set leaves
                                    // dataSetList, because getPosition adds up the counts of the
                                    // data sets that come before it.
                                    int dataSetPosition = ShoppingCarDataManager.getPosition(dataSetList, efDataSet);
                                    notifyItemRemoved(dataSetPosition);
                                    dataSetList.remove(efDataSet);
                                    //从数据模型中移除
                                    shoppingCar.getShoppingCarFormModel().getFormDataModel().removeDataSet(efDataSet.getTableName());
                                }
                                //修改商品数量显示
                                EFArcMenuSuperScriptItem arcMenuItem = (EFArcMenuSuperScriptItem) shoppingCar.getArcMenu().getItem(0);
                                // The first arc menu item's superscript is lowered by one for each
                                // deleted row, even when the category goes away as well.
                                arcMenuItem.superscriptAddNumber(-1);
                            }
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

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        FormCheckBox checkBox;
        TextView textView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            checkBox = (FormCheckBox) itemView.findViewById(R.id.header_checkBox);
            checkBox.creationComplete();
            textView = (TextView) itemView.findViewById(R.id.header_tv);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        FormCheckBox checkBox;
        //商品层
        FormLabel name;
        FormLabel description;
        FormTextInput count;
        FormTextInput price;
        LinearLayout priceContainer;
        FormSpinner unit;
        FormImage icon;

        TextView deleteTextView;
        LinearLayout itemContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);
            checkBox = (FormCheckBox) itemView.findViewById(R.id.checkBox);
            checkBox.creationComplete();
            name = (FormLabel) itemView.findViewById(R.id.name);
            name.creationComplete();

            description = (FormLabel) itemView.findViewById(R.id.description);
            description.creationComplete();
            count = (FormTextInput) itemView.findViewById(R.id.count);
            count.creationComplete();
            price = (FormTextInput) itemView.findViewById(R.id.price);
            priceContainer = (LinearLayout) itemView.findViewById(R.id.price_container);
            price.creationComplete();
            unit = (FormSpinner) itemView.findViewById(R.id.unit);
            unit.creationComplete();
            icon = (FormImage) itemView.findViewById(R.id.imageView);
            icon.creationComplete();

            deleteTextView = (TextView) itemView.findViewById(R.id.tv_delete);
            itemContainer = (LinearLayout) itemView.findViewById(R.id.item_container);

        }
    }

    /**
     * Uses the same walk as getItem: offset 0 in a category is a header, and any other case ends
     * as TYPE_ITEM. Example: with counts 3 and 4, position 3 is offset 0 of the second category,
     * so it is a header; position 2 passes both categories and ends at the final TYPE_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        if (dataSetList == null || position < 0 || position > getItemCount()) {
            return TYPE_ITEM;
        }
        int categoryFirstIndex = 0;
        for (EFDataSet dataSet : dataSetList) {
            int size = ShoppingCarDataManager.getItemCount(dataSet);
            int categoryIndex = position - categoryFirstIndex;
            if (categoryIndex == 0) {
                return TYPE_CATEGORY_ITEM;
            } else if ((categoryIndex > 0) && (categoryIndex < size - 1)) {
                return TYPE_ITEM;
            }
            categoryFirstIndex += size;
        }
        return TYPE_ITEM;
    }

    @Override
    public long getItemId(int i) {
        // The ID is just the position, so IDs move when rows are deleted.
        return i;
    }


    @Override
    public int getItemCount() {
        // A data set with no row list still counts as 1, its header.
        int count = 0;
        if (dataSetList != null) {
            for (EFDataSet dataSet : dataSetList) {
                count += ShoppingCarDataManager.getItemCount(dataSet);
            }
        }
        return count;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        //需要在添加到RecyclerView上时，添加ItemTouchListener
        mRecyclerView = recyclerView;
        // Swipe-to-delete touch handling is added only when the car shows a delete button;
        // otherwise the slide callbacks are never used.
        if (shoppingCar.isShowDeleteButton()) {
            mRecyclerView.addOnItemTouchListener(new ItemSlideHelper(mRecyclerView.getContext(), this));
        }
    }


    @Override
    public int getHorizontalRange(RecyclerView.ViewHolder holder) {
        // The swipe distance is the width declared in the layout params of the row's
        // swipe_container; views without one cannot slide.
        View container = holder.itemView.findViewById(R.id.swipe_container);
        if (container != null) {
            return container.getLayoutParams().width;
        }

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder getChildViewHolder(View childView) {
        return mRecyclerView.getChildViewHolder(childView);
    }

    @Override
    public View findTargetView(float x, float y) {
        return mRecyclerView.findChildViewUnder(x, y);
    }

    /**
     * Clears the adapter list before it touches the form model, so the view empties even when the
     * car has no form data model.
     */
    public void clearShoppingCar() {
        if (dataSetList != null) {
            dataSetList.clear();
            notifyDataSetChanged();
            if (shoppingCar.getShoppingCarFormModel() != null && shoppingCar.getShoppingCarFormModel().getFormDataModel() != null) {
                Map<String, EFDataSet> dataSetMap = shoppingCar.getShoppingCarFormModel().getFormDataModel().getDataSetMap();
                // The counts are reset before the map is cleared, because resetShoppingCount walks
                // the map's data sets.
                resetShoppingCount(dataSetMap);
                dataSetMap.clear();
                EFArcMenuSuperScriptItem arcMenuItem = (EFArcMenuSuperScriptItem) shoppingCar.getArcMenu().getItem(0);
                // The superscript is cleared outright instead of being reduced row by row.
                arcMenuItem.clearSuperscriptNumber();
            }
        }
    }

    /**
     * 将数量项置空
     */
    private void resetShoppingCount(Map<String, EFDataSet> dataSetMap) {
        for (Map.Entry<String, EFDataSet> entry : dataSetMap.entrySet()) {
            EFDataSet efDataSet = entry.getValue();
            List<EFRowSet> efRowSetList = efDataSet.getRowSetArray();
            if (efRowSetList == null) {
                continue;
            }
            // The column model is searched again for every data set; the first column of type
            // count wins.
            String dataSetColID = "";
            //解析列模型，获取count对应的列
            List<DataComponent> columnList = shoppingCar.getColumnModel().getChildren();
            for (int i = 0; i < columnList.size(); i++) {
                Column column = (Column) columnList.get(i);
                if ("count".equals(column.getComponentType())) {
                    dataSetColID = column.getDataSetColID();
                    break;
                }

            }
            for (int i = 0; i < efRowSetList.size(); i++) {
                // Each row's count column is set to an empty string, which also covers rows that
                // the cleared map still references elsewhere.
                efRowSetList.get(i).putString(dataSetColID, "");
            }
        }
    }


}
