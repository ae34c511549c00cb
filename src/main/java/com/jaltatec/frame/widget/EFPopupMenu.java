/*
 * Wraps a PopupWindow around an inflated list so callers can show a dropdown of text-and-icon
 * items beneath an anchor view. Items live in one list that the private adapter reads each time a
 * row is bound. The styling setters only store resource ids, colors and sizes, which the adapter
 * applies as rows are built. The content view, list and adapter are created once in the
 * constructor, and show positions the window relative to whichever anchor is passed.
 */
package com.jaltatec.frame.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltatec.mobilemanager.R;

import java.io.Serializable;
import java.util.ArrayList;

public class EFPopupMenu {
    private PopupWindow popupWindow;
    private Context context;
    // 菜单项
    private ArrayList<PopupMenuItemModel> itemList;
    private ListView listView;
    private PopAdapter adapter;
    private LinearLayout rootMenuLL;
    /**
     * -1 marks "not set", so getView keeps the default selector background.
     */
    private int menuItemBackgroundResid = -1;//popup菜单列表背影
    private ColorStateList textColorStateList;//popup菜单列表字体颜色
    /**
     * -1 marks "not set", so rows keep the size from the item layout.
     */
    private int textSize = -1;//popup菜单列表字体大小

    public EFPopupMenu(Context context) {
        this.context = context;
        // 初始化
        itemList = new ArrayList<>(5);
        View popuView = LayoutInflater.from(context).inflate(
                R.layout.ef_popmenu, null);
        initView(popuView);
    }

    private void initView(View contentView) {
        listView = (ListView) contentView.findViewById(R.id.listView);
        adapter = new PopAdapter();
        listView.setAdapter(adapter);
        // Width is a fixed dimension resource and height wraps the list. The last argument makes
        // the window focusable so it receives touches and key events.
        popupWindow = new PopupWindow(contentView, (int) context.getResources().getDimension(R.dimen.ef_pop_menu_width), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets outside touches and the back key dismiss the window on older
        // platform versions, which require one for that.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        rootMenuLL = (LinearLayout) contentView.findViewById(R.id.popup_view_cont);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * 添加多项
     *
     * @param itemList
     */
    public void addItems(ArrayList<PopupMenuItemModel> itemList) {
        // Each element is appended individually, so the caller's list object itself is not kept.
        for (PopupMenuItemModel itemModel : itemList) {
            this.itemList.add(itemModel);
        }
    }

    /**
     * 添加单项
     *
     * @param item
     */
    public void addItem(PopupMenuItemModel item) {
        itemList.add(item);
    }


    /**
     * 显示
     */
    public void show(View view) {
        int padding = 5;
        // Shifts the popup left so its right edge sits 5dp inside the anchor's right edge. With a
        // 200px popup, an 80px anchor and 5dp = 10px at density 2, xPos = -200 + 80 - 10 = -130.
        int xPos = -popupWindow.getWidth() + view.getWidth() - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, view.getResources().getDisplayMetrics());
        popupWindow.showAsDropDown(view, xPos, 0);
        // Focus and outside-touch flags are set after showing, so update() is needed to apply them
        // to the window already on screen.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        popupWindow.dismiss();// 关闭
    }

    public void setBackgroundResource(int resid){
        rootMenuLL.setBackgroundResource(resid);
    }

    public void setBackgroundColor(int color){
        rootMenuLL.setBackgroundColor(color);
    }

    public void setMenuItemBackground(int resid){
        this.menuItemBackgroundResid = resid;
    }
    public void setTextColorResid(int resid){
        // The resource is resolved here into a ColorStateList so each row can use state-dependent
        // text colors.
        textColorStateList = context.getResources().getColorStateList(resid);
    }

    public void setTextSize(int textSize){
        this.textSize = textSize;
    }

    /**
     * Adapter over itemList that recycles row views through a ViewHolder stored in each row's tag.
     */
    private final class PopAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public PopupMenuItemModel getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.ef_pomenu_item, null);
                holder = new ViewHolder();
                view.setTag(holder);
                holder.groupItem = (TextView) view.findViewById(R.id.textView);
                // The default background is set only when a row is first inflated; a custom
                // menuItemBackgroundResid replaces it on every bind below.
                holder.groupItem.setBackgroundResource(R.drawable.ef_selector_transparent_background);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            PopupMenuItemModel itemModel = itemList.get(position);
            holder.groupItem.setText(itemModel.getText());
            Drawable drawable = Drawable.createFromPath(itemModel.getImagePath());
            if(drawable != null){
                // The icon is scaled to a square 1.5 times the text size, e.g. 14px text gives a
                // 21x21 icon, and is placed to the left of the label.
                drawable.setBounds(0, 0, (int)(holder.groupItem.getTextSize() * 3 / 2), (int)(holder.groupItem.getTextSize() * 3 / 2));
                holder.groupItem.setCompoundDrawables(drawable, null, null, null);
            }
            if(menuItemBackgroundResid != -1){
                holder.groupItem.setBackgroundResource(menuItemBackgroundResid);
            }
            if(textColorStateList != null){
                holder.groupItem.setTextColor(textColorStateList);
            }
            if(textSize != -1){
                // The stored value goes to TextView.setTextSize(float), which treats it as scaled
                // pixels.
                holder.groupItem.setTextSize(textSize);
            }
            return view;
        }

        private final class ViewHolder {
            TextView groupItem;
        }

    }

    /**
     * 对应菜单项的bean
     */
    public class PopupMenuItemModel implements Serializable {
        private String imagePath;
        private String text;

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }


    public boolean isShowing() {
        return popupWindow.isShowing();
    }
}
