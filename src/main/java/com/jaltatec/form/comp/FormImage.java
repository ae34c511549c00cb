/*
 * Shows an image named by a column of the current row of a bound data set. setDataSet moves the
 * listener registration and calls dataChanged, which also runs on each data-set event. dataChanged
 * takes the name from the row, resolves it to a URL using a prefix or a load mode, writes the URL
 * back into the row and passes it to the shared Universal Image Loader. With no name, the default
 * image is shown. The name persists in imageName between calls, so a row with an empty column
 * reuses the previous name.
 */
package com.jaltatec.form.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jaltatec.builder.base.data.DataSetEvent;
import com.jaltatec.builder.base.data.DataSetListener;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.form.DMColComponent;
import com.jaltatec.form.DMComponent;
import com.jaltatec.form.DataSetComponent;
import com.jaltatec.form.base.IComponent;
import com.jaltatec.form.util.FormCompUtil;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.frame.utils.EFAppAccountUtils;
import com.jaltatec.mobilecomps.R;
import com.jaltatec.util.AppContext;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FormImage extends ImageView implements IComponent, IUIComponent, DMComponent,
        DMColComponent, DataSetListener {
    /**
     * Data set this view listens to; only setDataSet replaces it, keeping the listener
     * registration in step.
     */
    EFDataSet dataSet;

    // 主记录DataSetColID
    private String dataSetColID;
    private String id;
    private int gap = 0;
    private int width;
    private int height;
    // 百分比宽度
    private int percentWidth;
    // 百分比高度
    private int percentHeight;
    private ViewSize size = new ViewSize(0, 0);

    private IUIComponent parentComp;
    // 主记录DataSetID
    private String dataSetID;

    private EFRowSet mainRowSet;
    /**
     * Chooses the built-in location when no prefix is set: "http" uses a fixed server path, "file"
     * uses the account image folder, and any other value resolves no URL.
     */
    private String defaultImageLoadMode;
    /**
     * When non-empty, it takes precedence over defaultImageLoadMode, and the name is appended
     * after a slash.
     */
    private String imageUrlPrefix;
    /**
     * Shared Universal Image Loader instance; displayImage loads the image and sets it
     * asynchronously.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * Last non-empty name or URL, set from the row or from setImageName; dataChanged shortens it
     * in place when stripping an extension.
     */
    private String imageName;


    public FormImage() {
        super(AppContext.getInstance());
    }

    public FormImage(Context context) {
        super(context);
    }

    public FormImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public void setID(String id) {
        this.id = id;
    }

    @Override
    public void creationComplete() {
    }

    /**
     * Sizing happens only here, because creationComplete is empty.
     */
    @Override
    public void setLayout() {
        FormCompUtil.setLayoutSize(this);

    }


    /**
     * A null data set, a missing current row or an empty column leaves imageName as it was.
     */
    @Override
    public void dataChanged(EFDataSet dataSet) {
        // 得到主对象记录集(有些主对象的你记录集发现变化)
        mainRowSet = dataSet != null ? dataSet.getCurrentRowSet() : null;
        if (mainRowSet != null) {
            //当前行图片名称
            String imageData = mainRowSet.getString(dataSetColID, "");

            if (imageData != null && !"".equals(imageData)) {
                this.imageName = imageData;


            }
        }
        if (imageName != null && !"".equals(imageName)) {

            String imageUrl = null;
            //如果包含. 去除.后的内容
            if (imageName.contains(".")
                    && !imageName.toLowerCase().startsWith("http://")
                    && !imageName.toLowerCase().startsWith("file://")) {
                imageName = imageName.replace(imageName.substring(imageName
                        .lastIndexOf("."), imageName.length()), "");
            }
            if (imageName.toLowerCase().startsWith("http://")
                    || imageName.toLowerCase().startsWith("file://")) {
                imageUrl = imageName;
            } else {
                if (imageUrlPrefix != null && !"".equals(imageUrlPrefix)) {
                    imageUrl = imageUrlPrefix + "/" + imageName;
                } else {
                    if (defaultImageLoadMode != null && !"".equals(defaultImageLoadMode)) {
                        if ("http".equals(defaultImageLoadMode)) {

                            imageUrl = "http://files.example/mobile/APPS/image/"
                                    + imageName;

                        } else if ("file".equals(defaultImageLoadMode)) {

                            imageUrl = "file://" + EFAppAccountUtils.getAppAccountImagePath() + "/" + imageName;

                        }
                    }
                }

            }
            // The resolved URL is written into the row's column before display. When no URL
            // resolves, nothing is loaded and the current image stays.
            if (imageUrl != null) {
                if (mainRowSet != null)
                    mainRowSet.putString(dataSetColID, imageUrl);
                imageLoader.displayImage(imageUrl, this);
            }
        } else {
            // An empty name shows the bundled default image.
            setImageResource(R.drawable.default_img);
        }
    }

    @Override
    public int getGap() {
        return gap;
    }

    @Override
    public void setGap(int gap) {
        this.gap = gap;
    }

    @Override
    public void setCompWidth(int width) {
        this.width = width;
    }

    @Override
    public int getCompWidth() {
        return this.width;
    }

    @Override
    public void setCompHeight(int height) {
        this.height = height;
    }

    @Override
    public int getCompHeight() {
        return this.height;
    }

    @Override
    public int getPercentWidth() {
        return percentWidth;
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
    public ViewSize getViewSize() {
        return size;
    }

    @Override
    public void setViewSize(ViewSize size) {
        this.size = size;
    }

    /**
     * Returns null even though setDataSetColID stores the column, which dataChanged reads
     * directly.
     */
    @Override
    public String getDataSetColID() {
        return null;
    }

    @Override
    public void setDataSetColID(String dataSetColID) {
        this.dataSetColID = dataSetColID;
    }

    /**
     * From here through setDataSetComponent these interface members are unsupported: getters
     * return null (0 for the precision), and setters discard their argument.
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
    public void setIsUserInternalDataSetID(Boolean value) {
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
    public Object getProperty(String key, Object defVal) {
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
    public String getEditMask() {
        return null;
    }

    @Override
    public void setEditMask(String editMask) {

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
    public DataSetComponent getDataSetComponent() {
        return null;
    }

    @Override
    public void setDataSetComponent(DataSetComponent dataSetComponent) {

    }

    @Override
    public void setDataSetID(String dataSetID) {
        this.dataSetID = dataSetID;

    }

    /**
     * Returns null, as do getDataSet and getMainRowSet below, whatever was stored.
     */
    @Override
    public String getDataSetID() {
        return null;
    }

    /**
     * Moves the listener registration when a different instance arrives, then calls dataChanged
     * even with null. With no row, the retained imageName or the default image is shown.
     */
    @Override
    public void setDataSet(EFDataSet dataSet) {
        if (this.dataSet != dataSet) {
            if (this.dataSet != null)
                this.dataSet.removeDataSetListener(this);
            this.dataSet = dataSet;
            if (this.dataSet != null)
                this.dataSet.addDataSetListener(this);

            dataChanged(dataSet);
        }

    }

    @Override
    public EFDataSet getDataSet() {
        return null;
    }

    @Override
    public EFRowSet getMainRowSet() {
        return null;
    }

    @Override
    public void dataSetChanged(DataSetEvent dataSetEvent) {
        // Each data-set event resolves and displays the image again.
        dataChanged(dataSetEvent.getDataSet());
    }

    @Override
    public IUIComponent getParentComp() {
        return parentComp;
    }

    @Override
    public void setParentComp(IUIComponent comp) {
        parentComp = comp;
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * Only stores the name; it takes effect at the next dataChanged.
     */
    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getDefaultImageLoadMode() {
        return defaultImageLoadMode;
    }

    public void setDefaultImageLoadMode(String defaultImageLoadMode) {
        this.defaultImageLoadMode = defaultImageLoadMode;
    }

    public String getImageUrlPrefix() {
        return imageUrlPrefix;
    }

    public void setImageUrlPrefix(String imageUrlPrefix) {
        this.imageUrlPrefix = imageUrlPrefix;
    }
}
