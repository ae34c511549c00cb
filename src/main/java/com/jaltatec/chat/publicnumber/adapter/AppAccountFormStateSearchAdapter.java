/*
 * Binds form-state search results to a RecyclerView. Each row shows a time and a description. The
 * description of an item whose selectionState is 1 is drawn in dark green, and every other
 * description in dark gray. Items are plain DataItem objects filled through setters, and the
 * adapter reads the given list on every bind.
 */
package com.jaltatec.chat.publicnumber.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltatec.chat.R;

import java.util.List;

/**
 * 单据状态查询结果：时间和状态说明，当前（选中）状态突出显示
 */
public class AppAccountFormStateSearchAdapter extends RecyclerView.Adapter<AppAccountFormStateSearchAdapter.Holder> {

    private final LayoutInflater inflater;
    /**
     * The caller's list, used as given; after changing it, the caller must notify the adapter.
     */
    private final List<DataItem> items;

    public AppAccountFormStateSearchAdapter(Context context, List<DataItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_form_state, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DataItem item = items.get(position);
        holder.time.setText(item.time);
        holder.description.setText(item.description);
        // Only the value 1 marks the current state; 0 or any other value gets the gray color.
        holder.description.setTextColor(item.selectionState == 1 ? Color.rgb(0x2E, 0x7D, 0x32) : Color.DKGRAY);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView description;

        Holder(View view) {
            super(view);
            time = view.findViewById(R.id.tv_time);
            description = view.findViewById(R.id.tv_description);
        }
    }

    public static class DataItem {
        /**
         * Read directly by the adapter, which as the enclosing class may access these private
         * fields.
         */
        private int selectionState;
        private String time;
        private String description;

        public void setSelectionState(int selectionState) {
            this.selectionState = selectionState;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
