/*
 * Shows the show's bill data as a RecyclerView list in which each category data set yields a
 * header row followed by its row sets, bound to form components chosen by the column model.
 * reloadData fills dataSetList from the form model. getItemCount, getItemViewType and getItem all
 * walk that list, adding ShoppingCarDataManager.getItemCount per data set, to turn a flat adapter
 * position into a data set and an offset within it. Binding wires header and row checkboxes
 * through ShoppingCarDataManager, and row deletion edits the data set directly, notifies the
 * removal and lowers the arc menu badge. ItemSlideHelper, registered once the adapter is attached,
 * calls back here for slide range and hit testing, so those callbacks rely on mRecyclerView being
 * set first.
 */
package com.jaltatec.form.comp.shoppingshow;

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
import com.jaltatec.form.comp.shoppingcar.ItemSlideHelper;
import com.jaltatec.form.comp.shoppingcar.ShoppingCarDataManager;
import com.jaltatec.form.model.Column;
import com.jaltatec.form.model.JSONFormModel;
import com.jaltatec.frame.widget.EFArcMenuSuperScriptItem;
import com.jaltatec.mobilecomps.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingShowCategoryAdapter extends RecyclerView.Adapter implements ItemSlideHelper.Callback {

    private static final int TYPE_CATEGORY_ITEM = 0;//这个是每个类目的头
    private static final int TYPE_ITEM = 1;//这个是普通的类目Item
    private LayoutInflater mInflater;
    /**
     * Category data sets in display order; every position lookup walks this list, so its order
     * defines the flat layout. reloadData leaves at most one entry here.
     */
    private List<EFDataSet> dataSetList;
    private ShoppingShow shoppingShow;
    /**
     * Null until onAttachedToRecyclerView sets it; the ItemSlideHelper callbacks below read it.
     */
    private RecyclerView mRecyclerView;

    public ShoppingShowCategoryAdapter(ShoppingShow shoppingShow) {
        this.shoppingShow = shoppingShow;
        mInflater = LayoutInflater.from(shoppingShow.getContext());
        dataSetList = new ArrayList<>();

        // Runs after the inflater and the list are built, because reloadData clears and fills
        // dataSetList.
        reloadData();
    }

    /**
     * 重新加载数据
     */
    public void reloadData() {
        // When the form model, its data model or its bill data set is missing, this returns before
        // clearing dataSetList, so earlier contents stay in place.
        JSONFormModel formModel = (JSONFormModel) shoppingShow.getDataSetComponent();
        if (formModel == null || formModel.getFormDataModel() == null || formModel.getFormDataModel().getBillDataSet() == null)
            return;
        dataSetList.clear();
        // Only the first row of the bill data set is read; its data set map holds the categories
        // looked up by ID.
        EFRowSet billRowSet = (EFRowSet) formModel.getFormDataModel().getBillDataSet().getRowSetList().get(0);
        Map<String, EFDataSet> dataSetMap = billRowSet.getDataSetMap();
        if (dataSetMap != null) {
            // Only the entry stored under the show's data set ID is added, so the list ends up
            // with a single category.
            dataSetList.add(dataSetMap.get(shoppingShow.getDataSetID()));
            notifyDataSetChanged();
        }
    }

    /**
     * 根据position获得一个categroy或者这个子类目内的item,这个方法比较重要
     */
    public Object getItem(final int position) {
        // A position equal to getItemCount passes this check, runs through the loop without a
        // match and returns null.
        if (dataSetList == null || position < 0 || position > getItemCount())
            return null;
        int categroyFirstIndex = 0;
        // Example: two data sets with item counts 3 and 4; position 5 gives offset 5 in the first,
        // which is not below 3, so the start becomes 3 and the second data set is asked for offset
        // 2.
        for (EFDataSet dataSet : dataSetList) {
            int size = ShoppingCarDataManager.getItemCount(dataSet);
            int categoryIndex = position - categroyFirstIndex;
            // At offset 0 getItemViewType reports a header and onBindViewHolder casts this result
            // to EFDataSet; at other offsets it is cast to EFRowSet.
            if (categoryIndex < size)
                return ShoppingCarDataManager.getItem(dataSet, categoryIndex);
            categroyFirstIndex += size;
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View view ;
        switch (viewType) {
            case TYPE_CATEGORY_ITEM: {

                view = mInflater.inflate(R.layout.category_recyclerview_item_header, parent, false);
                // A hidden header is shrunk to zero size instead of being dropped, so it still
                // takes up its position and the offsets used by getItem and getItemViewType stay
                // valid.
                if (!shoppingShow.isShowHeaderItem()) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = 0;
                    params.width = 0;
                    view.setLayoutParams(params);
                }

                holder = new HeaderViewHolder(view);
            }
            break;
            case TYPE_ITEM: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_recyclerview_item, parent, false);

                holder = new ItemViewHolder(view);
            }
            break;
        }
        // Stays null for any view type other than the two constants; getItemViewType only ever
        // returns those two.
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        // The holder's type came from getItemViewType for this same position, which decides
        // whether getItem is cast to a data set or a row set.
        switch (holder.getItemViewType()) {
            case TYPE_CATEGORY_ITEM: {
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                final EFDataSet dataSet = (EFDataSet) getItem(position);
                headerViewHolder.textView.setText(dataSet.getTableName());
                headerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("--", "点击的位置：" + position);
                    }
                });
                if (shoppingShow.isShowCheckBox()) {
                    headerViewHolder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    headerViewHolder.checkBox.setVisibility(View.GONE);
                }
                // The header's checked state is taken from ShoppingCarDataManager for the whole
                // data set on every bind, so a recycled header never keeps an old state.
                headerViewHolder.checkBox.setChecked(ShoppingCarDataManager.isDataSetChecked(dataSet));
                headerViewHolder.checkBox.setDataSetID(shoppingShow.getDataSetID());
                headerViewHolder.checkBox.setDataSetComponent(shoppingShow.getDataSetComponent());
                headerViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the header's new state for the data set, then rebinds every row
                        // so each row binds again from the data.
                        ShoppingCarDataManager.setDataSetChecked(dataSet,headerViewHolder.checkBox.isChecked());
                        notifyDataSetChanged();
                    }
                });

            }
            break;
            case TYPE_ITEM: {
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                final EFRowSet rowSet = (EFRowSet) getItem(position);
                // Each column is matched by component type to one view of the holder; a view with
                // no matching column keeps whatever an earlier bind of this recycled holder gave
                // it.
                List<DataComponent> columnList = shoppingShow.getColumnModel().getChildren();
                for (int i = 0; i < columnList.size(); i++) {
                    Column column = (Column) columnList.get(i);

                    // Each branch points its component at the column's data set and column IDs,
                    // attaches the shared data set component and then calls dataChanged with the
                    // row's own data set.
                    if ("name".equals(column.getComponentType())) {
                        itemViewHolder.name.setDataSetID(column.getDataSetID());
                        itemViewHolder.name.setDataSetColID(column.getDataSetColID());
                        itemViewHolder.name.setDataSetComponent(shoppingShow.getDataSetComponent());
                        itemViewHolder.name.dataChanged(rowSet.getDataSet());
                    } else if ("description".equals(column.getComponentType())) {
                        itemViewHolder.description.setDataSetID(column.getDataSetID());
                        itemViewHolder.description.setDataSetColID(column.getDataSetColID());
                        itemViewHolder.description.setVisibility(column.isVisible() ? View.VISIBLE : View.GONE);
                        itemViewHolder.description.setDataSetComponent(shoppingShow.getDataSetComponent());
                        itemViewHolder.description.dataChanged(rowSet.getDataSet());
                    } else if ("unit".equals(column.getComponentType())) {
                        itemViewHolder.unit.setDataSetID(column.getDataSetID());
                        itemViewHolder.unit.setDataSetColID(column.getDataSetColID());
                        itemViewHolder.unit.setDataSetComponent(shoppingShow.getDataSetComponent());
                        // Unlike the other components, whose creationComplete runs only in the
                        // holder constructor, the spinner gets a fixed option mask and runs
                        // creationComplete again on every bind, before dataChanged.
                        itemViewHolder.unit.setEditMask("吨:吨;升:升;千克:千克;");
                        itemViewHolder.unit.creationComplete();
                        itemViewHolder.unit.setEditable(column.isEditable());
                        itemViewHolder.unit.dataChanged(rowSet.getDataSet());
                    } else if ("icon".equals(column.getComponentType())) {
                        itemViewHolder.icon.setDataSetID(column.getDataSetID());
                        itemViewHolder.icon.setDataSetColID(column.getDataSetColID());

                        // Load mode and URL prefix for the image are taken from the column each
                        // time the row is bound.
                        itemViewHolder.icon.setDefaultImageLoadMode(column.getDefaultImageLoadMode());
                        itemViewHolder.icon.setImageUrlPrefix(column.getImageUrlPrefix());
                        itemViewHolder.icon.setDataSetComponent(shoppingShow.getDataSetComponent());
                        itemViewHolder.icon.dataChanged(rowSet.getDataSet());
                    } else if ("price".equals(column.getComponentType())) {
                        // The column's visible flag hides or shows the whole price container, not
                        // only the input inside it.
                        if(column.isVisible()){
                            itemViewHolder.priceContainer.setVisibility(View.VISIBLE);
                        }else {
                            itemViewHolder.priceContainer.setVisibility(View.GONE);
                        }
                        itemViewHolder.price.setOriginalText(column.getHeaderText());
                        // Price and count are number inputs whose decimal degree comes from the
                        // column; editability is applied after dataChanged.
                        itemViewHolder.price.setTextType("number");
                        itemViewHolder.price.setDegree(column.getDegree());
                        itemViewHolder.price.setDataSetID(column.getDataSetID());
                        itemViewHolder.price.setDataSetColID(column.getDataSetColID());
                        itemViewHolder.price.setDataSetComponent(shoppingShow.getDataSetComponent());
                        itemViewHolder.price.dataChanged(rowSet.getDataSet());
                        itemViewHolder.price.setEditable(column.isEditable());
                    } else if ("count".equals(column.getComponentType())) {
                        itemViewHolder.count.setOriginalText(column.getHeaderText());
                        itemViewHolder.count.setTextType("number");
                        itemViewHolder.count.setDegree(column.getDegree());
                        itemViewHolder.count.setDataSetID(column.getDataSetID());
                        itemViewHolder.count.setDataSetColID(column.getDataSetColID());
                        itemViewHolder.count.setDataSetComponent(shoppingShow.getDataSetComponent());
                        itemViewHolder.count.dataChanged(rowSet.getDataSet());
                        itemViewHolder.count.setEditable(column.isEditable());
                    } else if ("checkBox".equals(column.getComponentType())) {
                        // Row checkbox visibility follows the show's checkbox flag, not the
                        // column's visible flag.
                        if (shoppingShow.isShowCheckBox()) {
                            itemViewHolder.checkBox.setVisibility(View.VISIBLE);
                        } else {
                            itemViewHolder.checkBox.setVisibility(View.GONE);
                        }
                        itemViewHolder.checkBox.setDataSetID(column.getDataSetID());
                        itemViewHolder.checkBox.setDataSetColID(column.getDataSetColID());

                        itemViewHolder.checkBox.setDataSetComponent(shoppingShow.getDataSetComponent());
                        itemViewHolder.checkBox.dataChanged(rowSet.getDataSet());

                        itemViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Rebinds all rows so the header checkbox re-reads
                                // ShoppingCarDataManager.isDataSetChecked after this row changed.
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
                itemViewHolder.deleteTextView.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not taken from the bind,
                        // because earlier deletions shift rows after this holder was bound.
                        int position =  holder.getAdapterPosition();
                        Object object =  getItem(position);
                        if(object instanceof  EFRowSet){
                            EFRowSet efRowSet = (EFRowSet)object;
                            EFDataSet efDataSet = efRowSet.getDataSet();
                            // For a non-null data set, the badge on the arc menu's first item
                            // drops by one after the removal attempt, whatever removeRowSet
                            // returned.
                            if(efDataSet!=null){
                                // The row removal is notified only when removeRowSet returns a row
                                // set.
                                ESPRowSet removedRowSet = efDataSet.removeRowSet(efRowSet);
                                if(removedRowSet!=null){
                                    notifyItemRemoved(position);
                                }
							// When the data set has no rows left, the position
							// ShoppingCarDataManager.getPosition gives for it in dataSetList is
							// notified as removed, and only then is it dropped from the list.
							if(efDataSet.getRowSetArray() == null||efDataSet.getRowSetArray().size()==0){
                                    int dataSetPosition = ShoppingCarDataManager.getPosition(dataSetList, efDataSet);
								    notifyItemRemoved(dataSetPosition);
								    dataSetList.remove(efDataSet);
							}
                            ((EFArcMenuSuperScriptItem)shoppingShow.getArcMenu().getItem(0)).superscriptAddNumber(-1);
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
            }
            break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions, including one equal to getItemCount, are reported as plain
        // items.
        if (dataSetList == null || position < 0 || position > getItemCount())
            return TYPE_ITEM;
        // Example with one data set of count 4: position 0 gives offset 0, a header; 1 and 2
        // satisfy 0 < offset < 3 and are items; 3 matches neither, the loop ends and the final
        // return makes it an item as well.
        int categroyFirstIndex = 0;
        for (EFDataSet dataSet : dataSetList) {
            int size = ShoppingCarDataManager.getItemCount(dataSet);
            int categoryIndex = position - categroyFirstIndex;
            if (categoryIndex == 0)
                return TYPE_CATEGORY_ITEM;
            if (categoryIndex > 0 && categoryIndex < size - 1)
                return TYPE_ITEM;
            categroyFirstIndex += size;
        }
        return TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes when rows above it are removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // Sums the per-data-set counts; this total must agree with the offsets that getItem and
        // getItemViewType compute from the same counts.
        int count = 0;
        if (dataSetList != null)
            for (EFDataSet dataSet : dataSetList) {
                count += ShoppingCarDataManager.getItemCount(dataSet);
            }
        return count;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        // 添加侧滑删除事件处理
        if (shoppingShow.isShowDeleteButton()) {
            // The slide helper is added only when the delete button is shown, so otherwise rows
            // get no slide handling.
            mRecyclerView.addOnItemTouchListener(new ItemSlideHelper(mRecyclerView.getContext(), this));
        }
    }

    @Override
    public int getHorizontalRange(RecyclerView.ViewHolder holder) {
        // The slide distance is the declared layout width of swipe_container; a holder without
        // that view gets 0.
        View view = (View) holder.itemView.findViewById(R.id.swipe_container);
        if (view != null) {
            return view.getLayoutParams().width;
        }

        return 0;
    }

    /**
     * Valid only after attachment, since mRecyclerView is set in onAttachedToRecyclerView.
     */
    @Override
    public RecyclerView.ViewHolder getChildViewHolder(View childView) {
        return mRecyclerView.getChildViewHolder(childView);
    }

    @Override
    public View findTargetView(float x, float y) {
        // Finds the row under the touch point for the slide helper.
        return mRecyclerView.findChildViewUnder(x, y);
    }

    /**
     * Looks up the header views once and runs creationComplete on the checkbox here; binding only
     * reconfigures them.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        FormCheckBox checkBox;
        TextView textView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            checkBox = (FormCheckBox)itemView.findViewById(R.id.header_checkBox);
            checkBox.creationComplete();
            textView = (TextView) itemView.findViewById(R.id.header_tv);
        }

    }

    /**
     * Looks up every view once and runs creationComplete on each form component, but not on the
     * delete text, price container or item container; onBindViewHolder later points the components
     * at data.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        FormLabel name;
        FormLabel description;
        LinearLayout priceContainer;
        FormTextInput price;
        FormTextInput count;
        FormSpinner unit;
        FormCheckBox checkBox;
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
            price.creationComplete();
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
     * Empties the list and refreshes the view, then replaces the shopping-car form model's data
     * set map with a new empty HashMap and clears the badge on the arc menu's first item.
     */
    public void clearShoppingCar() {
        if (dataSetList != null) {
            dataSetList.clear();
            notifyDataSetChanged();

            shoppingShow.getShoppingCarFormModel().getFormDataModel().setDataSetMap(new HashMap<String, EFDataSet>());
            EFArcMenuSuperScriptItem arcMenuItem = (EFArcMenuSuperScriptItem) shoppingShow.getArcMenu().getItem(0);
            arcMenuItem.clearSuperscriptNumber();
        }
    }

}
