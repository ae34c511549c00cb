/*
 * Displays images picked through AndroidImagePicker from the shared list Bimp.tempSelectBitmap in
 * a four-column grid. While fewer than nine images are held, an "add" cell follows the last image.
 * Tapping that cell opens the multi-picker, appends the chosen items and calls adapter.update.
 * That starts a background thread which raises Bimp.max toward the list size and posts messages to
 * a Handler, which refreshes the grid. The dataset link is kept in step through
 * setDataSetComponent, and most data-binding members from the interfaces hold no state.
 */
package com.jaltatec.form.comp.multiple_images_selector;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltatec.builder.base.data.DataSetEvent;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.form.DMColComponent;
import com.jaltatec.form.DMComponent;
import com.jaltatec.form.DataSetComponent;
import com.jaltatec.form.base.IComponent;
import com.jaltatec.form.comp.IUIComponent;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.mobilecomps.R;
import com.jaltatec.util.AppContext;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;

import java.util.List;

public class ImageSelectorGrid extends GridView implements IComponent, IUIComponent, DMComponent, DMColComponent {
    private float x = 0;
    private float y = 0;
    private int width;
    private int height;
    /**
     * Backs getID, setID and setId alike.
     */
    private String id_2;
    private String horizontalAlign;
    private String verticalAlign;

    private Boolean visible;
    private Boolean editable;
    private int tabIndex = 0;
    private int fontColor = 0;
    private int fontSize = 12;
    private String editMask;

    private GridAdapter adapter;

    private IUIComponent parentComp;

    private int percentWidth;
    private int percentHeight;

    /**
     * Starts at 0 by 0; filled by setLayoutSize and returned by getViewSize.
     */
    private ViewSize size = new ViewSize(0, 0);

    /**
     * Relative layout parameters
     **/
    private String layoutType = "horizontal";// layout type
    private int requestColCount;// column count for grid layout
    private double horizontalGap;// horizontal gap
    private double verticalGap;// vertical gap

    // gap between components
    private int gap = 0;

    //ID
    private String dataSetID;
    private String dataSetColID;

    private EFDataSet dataSet;

    private EFRowSet mainRowSet;// current row

    private DataSetComponent dataSetComponent;

    public ImageSelectorGrid(Context _context) {
        super(_context);
    }

    /**
     * Uses the application context from AppContext, so the component can be built without an
     * activity.
     */
    public ImageSelectorGrid() {
        super(AppContext.getInstance());
    }


    @Override
    public void dataChanged(EFDataSet dataSet) {
    }

    @Override
    public DataSetComponent getDataSetComponent() {
        return dataSetComponent;
    }

    @Override
    public void setDataSetComponent(DataSetComponent dsc) {
        // Unregisters from the old component before registering with the new one, so this grid is
        // listed in one component at most; passing null only detaches it.
        if (dataSetComponent != null) {
            dataSetComponent.removeDMComponent(this);
        }
        dataSetComponent = dsc;
        if (dataSetComponent != null) {
            dataSetComponent.insertDMComponent(this);
        }
    }

    @Override
    public void setLayout() {
        setLayoutGravity();// alignment
        // Full parent width and a fixed height; on a density of 2.0, 350dp gives 700px.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(350)));
        setHorizontalSpacing(dp2px(3));
        setVerticalSpacing(dp2px(5));
    }

    @Override
    public void creationComplete() {

        // A transparent selector removes the pressed highlight on cells.
        setSelector(new ColorDrawable(Color.TRANSPARENT));                         // transparent
        // Always four columns; requestColCount is not read here.
        setNumColumns(4);
        setVerticalScrollBarEnabled(false);
        // update runs before setAdapter, but the refresh it posts arrives through the Handler
        // after this method has returned.
        adapter = new GridAdapter(AppContext.getInstance());
        adapter.update();
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // the cell after the last image is the "add image" cell
                if (arg2 == Bimp.tempSelectBitmap.size()) {
                    // The list is refreshed even when the picker returns nothing, because update
                    // runs outside the null and empty check.
                    AndroidImagePicker.getInstance().pickMulti(AppContext.getInstance(), true, new AndroidImagePicker.OnImagePickCompleteListener() {
                        @Override
                        public void onImagePickComplete(List<ImageItem> items) {
                            if (items != null && items.size() > 0) {
                                Bimp.tempSelectBitmap.addAll(items);
                            }
                            adapter.update();
                        }
                    });
                }
            }
        });

    }

    // size from the parent's size by percentage, falling back to the fixed width and height
    public void setLayoutSize() {
        // The view's parent must implement IUIComponent, or this cast throws ClassCastException.
        IUIComponent tempComp = (IUIComponent) getParent();
        int parentWidth = tempComp.getViewSize().getWidth();
        int parentHeight = tempComp.getViewSize().getHeight();

        // Integer math truncates: a parent 333 wide at 50 percent gives 166; a percentage of 0
        // gives 0, so the fixed width or height is used instead.
        int widthps = parentWidth * percentWidth / 100;
        int heightps = parentHeight * percentHeight / 100;

        if (widthps == 0) {
            widthps = width;
        }

        if (heightps == 0) {
            heightps = height;
        }

        size.setWidth(widthps);
        size.setHeight(heightps);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthps, heightps);
        // The right and bottom margins both take the parent's gap.
        layoutParams.rightMargin = tempComp.getGap();
        layoutParams.bottomMargin = tempComp.getGap();
        setLayoutParams(layoutParams);
    }

    public void setLayoutGravity() {
        // default is centered horizontally and at the bottom
        int h = Gravity.CENTER;
        // Any value other than "left" or "right" (or "top" or "middle" below) keeps the default.
        if (horizontalAlign == null) {
            h = Gravity.CENTER;
        } else if (horizontalAlign.equals("left")) {
            h = Gravity.LEFT;
        } else if (horizontalAlign.equals("right")) {
            h = Gravity.RIGHT;
        }
        int v = Gravity.BOTTOM;
        if (verticalAlign == null) {
            v = Gravity.BOTTOM;
        } else if (verticalAlign.equals("top")) {
            v = Gravity.TOP;
        } else if (verticalAlign.equals("middle")) {
            v = Gravity.CENTER_VERTICAL;
        }
        // The vertical and horizontal flags are ORed into one gravity value.
        setGravity(v | h);
    }

    public String getHorizontalAlign() {
        return this.horizontalAlign;
    }

    public void setHorizontalAlign(String horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    public String getVerticalAlign() {
        return this.verticalAlign;
    }

    public void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    @Override
    public String getDataSetColID() {
        return dataSetColID;
    }

    public void setDataSetID(String dataSetID) {
        this.dataSetID = dataSetID;
    }

    public void setDataSetColID(String dataSetColID) {
        this.dataSetColID = dataSetColID;
    }

    /**
     * From here to setRlglID the interface members keep no state: setters drop their value, and
     * getters return null or 0; getProperty returns null even when a defaultValue is given.
     */
    @Override
    public String getDataSetNameColID() {
        return null;
    }

    @Override
    public void setDataSetNameColID(String value) {

    }

    @Override
    public String getInternalDataSetID() {
        return null;
    }

    @Override
    public void setInternalDataSetID(String dataSetID) {

    }

    @Override
    public void setViewDataSetID(String viewDataSetID) {

    }

    @Override
    public String getViewDataSetID() {
        return null;
    }

    @Override
    public void setViewDataSetColID(String viewDataSetColID) {

    }

    @Override
    public String getViewDataSetColID() {
        return null;
    }

    @Override
    public void setValueDataSetColID(String valueDataSetColID) {

    }

    @Override
    public String getValueDataSetColID() {
        return null;
    }

    @Override
    public Boolean getIsUserInternalDataSetID() {
        return null;
    }

    @Override
    public void setIsUserInternalDataSetID(Boolean v) {

    }

    @Override
    public String getIdentifier() {
        return null;
    }

    @Override
    public Object getPropertyMap() {
        return null;
    }

    @Override
    public void setPropertyMap(Object value) {

    }

    @Override
    public Object getProperty(String key, Object defaultValue) {
        return null;
    }

    @Override
    public void setProperty(String key, Object value) {

    }

    @Override
    public int getNumberPrecision() {
        return 0;
    }

    @Override
    public void seNumberPrecision(int value) {

    }

    @Override
    public String getNumberFormat() {
        return null;
    }

    @Override
    public void setNumberFormat(String numberFormat) {

    }

    @Override
    public String getColumnType() {
        return null;
    }

    @Override
    public void setColumnType(String value) {

    }

    @Override
    public String getEditorType() {
        return null;
    }

    @Override
    public void setEditorType(String value) {

    }

    @Override
    public String getDateFormat() {
        return null;
    }

    @Override
    public void setDateFormat(String dateFormat) {

    }

    @Override
    public String getFormulaOne() {
        return null;
    }

    @Override
    public void setFormulaOne(String formulaOne) {

    }

    @Override
    public String getFkeyID() {
        return null;
    }

    @Override
    public void setFkeyID(String fkey) {

    }

    @Override
    public String getRlglID() {
        return null;
    }

    @Override
    public void setRlglID(String rlglID) {

    }

    @Override
    public String getDataSetID() {
        return dataSetID;
    }

    /**
     * Stores the dataset, then calls dataChanged, which does nothing.
     */
    @Override
    public void setDataSet(EFDataSet dataSet) {
        this.dataSet = dataSet;
        dataChanged(dataSet);
    }

    @Override
    public EFDataSet getDataSet() {
        return dataSet;
    }

    @Override
    public EFRowSet getMainRowSet() {
        return mainRowSet;
    }

    /**
     * Forwards the event's dataset to the same empty dataChanged.
     */
    @Override
    public void dataSetChanged(DataSetEvent event) {
        dataChanged(event.getDataSet());
    }

    @Override
    public String getID() {
        return this.id_2;
    }

    @Override
    public void setID(String id) {
        this.id_2 = id;
    }

    @Override
    public int getGap() {
        return this.gap;
    }

    @Override
    public void setGap(int gap) {
        this.gap = gap;
    }

    @Override
    public ViewSize getViewSize() {
        return size;
    }

    @Override
    public void setViewSize(ViewSize size) {
        this.size = size;
    }

    /**
     * Returns null even after setEditMask, which drops its value.
     */
    @Override
    public String getEditMask() {
        return null;
    }

    @Override
    public void setEditMask(String editMask) {

    }

    public void setCompWidth(int width) {
        this.width = width;
    }

    public int getCompWidth() {
        return width;
    }

    public void setCompHeight(int height) {
        this.height = height;
    }

    public int getCompHeight() {
        return height;
    }

    @Override
    public void setPercentWidth(int percentW) {
        this.percentWidth = percentW;
    }

    @Override
    public int getPercentHeight() {
        return percentHeight;
    }

    @Override
    public void setPercentHeight(int percentH) {
        this.percentHeight = percentH;
    }

    @Override
    public int getPercentWidth() {
        return percentWidth;
    }

    /**
     * Writes the same id_2 as setID; the View's int id is untouched.
     */
    public void setId(String id) {
        this.id_2 = id;
    }

    /**
     * Overrides View.getX, so callers reading the view's position get this stored field.
     */
    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    /**
     * Takes an int, so it overloads rather than overrides View.setY(float); a float argument
     * reaches View's own method.
     */
    public void setY(int y) {
        this.y = y;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public int getTabIndex() {
        return this.tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        // -1 is ignored and keeps the previous index.
        if (tabIndex != -1) {
            this.tabIndex = tabIndex;
        }
    }

    public Boolean getEditable() {
        return this.editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public int getRequestColCount() {
        return requestColCount;
    }

    public void setRequestColCount(int requestColCount) {
        this.requestColCount = requestColCount;
    }

    public double getHorizontalGap() {
        return horizontalGap;
    }

    public void setHorizontalGap(double horizontalGap) {
        this.horizontalGap = horizontalGap;
    }

    public double getVerticalGap() {
        return verticalGap;
    }

    public void setVerticalGap(double verticalGap) {
        this.verticalGap = verticalGap;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, so 3dp at
        // density 1.5 gives 4.5 + 0.5, which is 5.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public IUIComponent getParentComp() {
        return this.parentComp;
    }

    @Override
    public void setParentComp(IUIComponent parentComp) {
        this.parentComp = parentComp;
    }

    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * -1 means no selection; the value is only stored and returned.
         */
        private int selectedPosition = -1;    // selected position
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        /**
         * Image count plus one for the add cell, so 3 images give 4 cells; exactly 9 images give 9
         * cells with no add cell.
         */
        public int getCount() {
            if (Bimp.tempSelectBitmap.size() == 9) {
                return 9;
            }
            return (Bimp.tempSelectBitmap.size() + 1);
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Shows the selected image, or the "add image" icon after the last one
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Reuses the recycled cell's holder, so findViewById runs only when a cell is first
            // inflated.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The cell just past the last image shows the add icon, decoded from resources on each
            // bind.
            if (position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                // Every other cell shows the bitmap of the picked item at that index.
                holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * With no Looper given, the Handler binds to the thread that creates the adapter, the main
         * thread when built in creationComplete, so the refresh runs there.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Refreshes the grid's adapter field, which is this adapter when it was
                        // built by creationComplete.
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // raises Bimp.max up to the selection count, refreshing the grid at each step
        public void loading() {
            // Raises Bimp.max by one per pass until it reaches the selection size, and posts a
            // refresh after each step and once at the end. For example, max 2 and size 5 post 4
            // refreshes.
            new Thread(new Runnable() {
                public void run() {
                    // The loop ends only once Bimp.max reaches the list size, read again on each
                    // pass, so items added meanwhile extend it.
                    while (true) {
                        if (Bimp.max >= Bimp.tempSelectBitmap.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            Bimp.max += 1;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }
                }
            }).start();
        }
    }
}
