/*
 * An ImageView form component that shows a picture loaded by URL through Universal Image Loader.
 * The URL comes either directly from setSourceURL or from a dataset. dataSetChanged forwards the
 * event's dataset to dataChanged, which reads the column named by dataSetColID from the current
 * row and passes any non-empty value on to setSourceURL. Layout sizing is applied through
 * FormCompUtil in creationComplete, and setLayout does nothing. Most of the data-binding accessors
 * required by the implemented interfaces are stubs that return null or 0 or ignore their argument.
 */
package com.jaltatec.form.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jaltatec.builder.base.data.DataSetEvent;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.form.DMColComponent;
import com.jaltatec.form.DMComponent;
import com.jaltatec.form.DataSetComponent;
import com.jaltatec.form.base.IComponent;
import com.jaltatec.form.util.FormCompUtil;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.util.AppContext;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 *与表单bean 对应的imageview 类
 */
public class FormImage_old extends ImageView implements IComponent, IUIComponent,
		DMComponent, DMColComponent {
	private String id;
	// 显示图片的地址
	private String sourceURL;
	private int gap = 0;
	private int width;
	private int height;
	private int percentWidth;
	private int percentHeight;
	/**
	 * Starts as 0 by 0 and is replaced as a whole by setViewSize. It is not recalculated here.
	 */
	private ViewSize size = new ViewSize(0, 0);
	/**
	 * Taken from the library singleton on each setSourceURL call, and null until the first URL is
	 * set.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Overwritten by every dataChanged call with the dataset's current row, which may be null.
	 */
	private EFRowSet mainRowSet;// this view mainRowSet object
	/**
	 * Column whose string value dataChanged uses as the image URL.
	 */
	private String dataSetColID; // to get data from dataset as data from sql
									// select
	private String dataSetID;
	private IUIComponent parentComp;// this view's parent

	/**
	 * Uses the application-wide context from AppContext instead of a caller-supplied one.
	 */
	public FormImage_old() {
		super(AppContext.getInstance());
	}

	public FormImage_old(Context context) {
		super(context);
	}

	public FormImage_old(Context context, AttributeSet attrs) {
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


	/**
	 * Sizing is applied here, once creation is finished, because setLayout is empty for this
	 * component.
	 */
	@Override
	public void creationComplete() {
		FormCompUtil.setLayoutSize(this);
	}

	public String getSourceURL() {
		return sourceURL;
	}

	/**
	 * Stores the URL and starts display at once through the Universal Image Loader singleton,
	 * which fetches the image asynchronously and sets it on this view. The singleton must already
	 * be initialised with a configuration before the first call.
	 */
	public void setSourceURL(String sourceURL) {
		this.sourceURL = sourceURL;
		imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(sourceURL, this);
	}

	@Override
	public void setLayout() {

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
	public void setCompWidth(int compWidth) {
		this.width = compWidth;
	}

	@Override
	public int getCompWidth() {
		return width;
	}

	@Override
	public void setCompHeight(int compHeight) {
		this.height = compHeight;
	}

	@Override
	public int getCompHeight() {
		return height;
	}

	@Override
	public int getPercentWidth() {
		return percentWidth;
	}

	@Override
	public void setPercentWidth(int percentWidth) {
		this.percentWidth = percentWidth;
	}

	@Override
	public int getPercentHeight() {
		return percentHeight;
	}

	@Override
	public void setPercentHeight(int percentHeight) {
		this.percentHeight = percentHeight;
	}

	@Override
	public ViewSize getViewSize() {
		return size;
	}

	@Override
	public void setViewSize(ViewSize size) {
		this.size = size;

	}

	@Override
	public String getDataSetColID() {
		return null;
	}

	/**
	 * 设置数据集列id
	 *
	 * @param dataSetColID
	 */
	@Override
	public void setDataSetColID(String dataSetColID) {
		this.dataSetColID = dataSetColID;

	}

	@Override
	public String getDataSetNameColID() {
		return null;
	}

	@Override
	public void setDataSetNameColID(String dataSetNameColID) {

	}

	/**
	 * Listener entry point. Only the event's dataset is used, and dataChanged does the refresh.
	 */
	@Override
	public void dataSetChanged(DataSetEvent dataSetEvent) {
		dataChanged(dataSetEvent.getDataSet());
	}

	/**
	 * 说明: 数据刷新处理方法
	 *
	 * @param dataSet
	 */
	@Override
	public void dataChanged(EFDataSet dataSet) {
		// dataSet must not be null, because getCurrentRowSet is called on it without a check. If
		// there is no current row, sourceURL stays "" and nothing is loaded.
		mainRowSet = dataSet.getCurrentRowSet();
		String sourceURL = "";
		if (mainRowSet != null) {

			sourceURL = mainRowSet.getString(dataSetColID, "");
		}
		// Empty values are skipped. For example, a row whose column holds "" keeps the picture
		// already shown rather than clearing it. Any other value is sent to setSourceURL.
		if ("".equals(sourceURL)==false) {
			this.setSourceURL(sourceURL);
		}

	}


	/**
	 * From here through getMainRowSet, the interface accessors are stubs that return null or do
	 * nothing. The one exception is setDataSetID, which keeps its argument in dataSetID.
	 */
	@Override
	public String getInternalDataSetID() {
		return null;
	}

	@Override
	public void setInternalDataSetID(String internalDataSetID) {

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
	public void setIsUserInternalDataSetID(Boolean isUserInternalDataSetID) {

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
	public void setPropertyMap(Object propertyMap) {

	}

	@Override
	public Object getProperty(String key, Object defVal) {
		return null;
	}

	@Override
	public void setProperty(String key, Object val) {

	}

	@Override
	public int getNumberPrecision() {
		return 0;
	}

	@Override
	public void seNumberPrecision(int numberprecision) {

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
	public void setColumnType(String columnType) {

	}

	@Override
	public String getEditorType() {
		return null;
	}

	@Override
	public void setEditorType(String editorType) {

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
	public void setFormulaOne(String FormulaOne) {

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
	public void setFkeyID(String fkeyID) {

	}
    @Override
    public String getRlglID() {
        return null;
    }

    @Override
    public void setRlglID(String RlglID) {

    }
    @Override
	public DataSetComponent getDataSetComponent() {
		return null;
	}

	@Override
	public void setDataSetComponent(DataSetComponent theDataSetComponent) {

	}

	/**
	 * 设置数据集id，如ds1
	 *
	 * @param dataSetID
	 */
	@Override
	public void setDataSetID(String dataSetID) {
		this.dataSetID = dataSetID;

	}

	@Override
	public String getDataSetID() {
		return null;
	}

	@Override
	public void setDataSet(EFDataSet dataset) {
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
	public IUIComponent getParentComp() {
		return parentComp;
	}

	@Override
	public void setParentComp(IUIComponent parentComp) {
		this.parentComp = parentComp;

	}

}
