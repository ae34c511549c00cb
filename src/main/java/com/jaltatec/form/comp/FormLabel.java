/*
 * A TextView form component that shows either fixed text or a value from a dataset column.
 * setDataSet moves this label's listener registration from the old dataset to the new one and
 * fills in the text at once. Later dataset events arrive through dataSetChanged, and both paths
 * end in dataChanged, which writes the current row's column value into the text. Font size, text
 * alignment and weight are only stored by their setters and take effect in creationComplete.
 * setLayout applies the size and turns the horizontal and vertical alignment into layout gravity,
 * so those setters must run before it. Many of the interface accessors are stubs returning null or
 * 0.
 */
package com.jaltatec.form.comp;

import android.content.Context;
import android.graphics.Color;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.jaltatec.util.AppContext;
import com.jaltatec.util.StringUtil;

/**
 * Form Label
 */
public class FormLabel extends TextView implements IComponent,
		IUIComponent, DMComponent, DMColComponent, DataSetListener {
	//id
	private String id;
	//原始文本
	private String originalText;
	//间隙
	private  int gap = 0;
	//宽度与高度
	private int width;
	private int height;
	//宽度百分比和高度百分比
	private int percentWidth;
	private int percentHeight;
	//view size
	private ViewSize size = new ViewSize(0, 0);
	//viewtextsize
	private String fontSize = "16";
	//水平对齐方式和竖直对齐方式
	private String horizontalAlign;
	private String verticalAlign;
	//是否自动识别文本中的电话号码链接
	private boolean autoLink ;
	//文本对齐方式
	private String textAlign = "left";
	// 粗体或非粗体
	private String fontWeight;
	// 背景色
	private int bkgColor;
	private boolean visible;
	/**
	 * Dataset this label listens to. setDataSet keeps this field and the listener registration in
	 * step.
	 */
	private EFDataSet dataSet;
	//数据集id
	private String dataSetID;
	// this view mainRowSet object
	private EFRowSet mainRowSet;
	// to get data from dataset as data from sql select
	private String dataSetColID;
	//数据区组件
	private DataSetComponent dataSetComponent;
	//父组件
	private IUIComponent parentComp;

	/**
	 * Only this constructor sets black text. The Context constructors keep the theme's default
	 * text colour.
	 */
	public FormLabel() {
		super(AppContext.getInstance());
		this.setTextColor(Color.BLACK);
	}

	public FormLabel(Context context) {
		super(context);
	}

	public FormLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 数据刷新处理方法
	 * @param dataSet
	 */
	@Override
	public void dataChanged(EFDataSet dataSet) {
		// dataSet must not be null. The text is always replaced. For example, if the current row's
		// column holds "Total", the label shows Total, and if there is no current row the label is
		// cleared to empty.
		mainRowSet = dataSet.getCurrentRowSet();
		String text = "";
		if (mainRowSet != null) {
			text = mainRowSet.getString(dataSetColID, "");
		}

			//设置文字的显示数据
		this.setText(text);

	}

	public String getOriginalText() {
		return originalText;
	}

	/**
	 * Displays the text at once. A later dataChanged overwrites what is shown but leaves
	 * originalText as it was.
	 */
	public void setOriginalText(String originalText) {
		this.originalText = originalText;
		this.setText(originalText);
	}

	public String getFontSize() {
		return fontSize;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	@Override
	public DataSetComponent getDataSetComponent() {
		return dataSetComponent;
	}

	/**
	 * 设置数据区的DataSetComponent
	 * @param datasetComponent
	 */
	@Override
	public void setDataSetComponent(DataSetComponent datasetComponent) {
		// Deregisters from the previous component before registering with the new one, so this
		// setter keeps the label inserted in at most one component. Passing null only detaches it.
		// Passing the same component removes and then re-inserts it.
		if (this.dataSetComponent != null) {
			this.dataSetComponent.removeDMComponent(this);
		}
		this.dataSetComponent = datasetComponent;
		if (this.dataSetComponent != null) {
			this.dataSetComponent.insertDMComponent(this);
		}
	}

	public int getBkgColor() {
		return bkgColor;
	}

	public void setBkgColor(int bkgColor) {
		// The stored value is the form's own colour code. getBkgColor returns it unconverted, and
		// only the view receives the result of formColorToColor.
		this.bkgColor = bkgColor;
		//设置view的背景颜色
		setBackgroundColor(StringUtil.formColorToColor(bkgColor));
	}

	@Override
	public void setLayout() {
		FormCompUtil.setLayoutSize(this);
		// Gravity is set only when the current params are LinearLayout params. Under any other
		// kind of parent, horizontalAlign and verticalAlign have no effect here.
		if (this.getLayoutParams() instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this
					.getLayoutParams();
			lp.gravity = FormCompUtil.getLayoutGravity(horizontalAlign,
					verticalAlign);
		}
	}

	/**
	 * 最后设置，在布局和数据设置完成之后
	 */
	@Override
	public void creationComplete() {
		try {
			// setTextSize takes scaled pixels, so "16" gives 16sp. A non-numeric value such as
			// "16px" throws, the stack trace is printed, and the text keeps its previous size.
			this.setTextSize(Integer.parseInt(fontSize));
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
		// "left" or "start" aligns the text left and centres it vertically, and "right" aligns it
		// right. Any other value, including null or "end", centres the text both ways.
		if ("left".equals(textAlign)||"start".equals(textAlign)) {
			this.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		} else if ("right".equals(textAlign)) {
			this.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		} else {
			this.setGravity(Gravity.CENTER);
		}
		// This only turns fake bold on. A value other than "bold" does not turn off bold that was
		// set earlier.
		if ("bold".equals(fontWeight)) {
			//粗体字
			this.getPaint().setFakeBoldText(true);
		}
	}

	public String getHorizontalAlign() {
		return horizontalAlign;
	}

	public void setHorizontalAlign(String horizontalAlign) {
		this.horizontalAlign = horizontalAlign;
	}

	public String getVerticalAlign() {
		return verticalAlign;
	}

	public void setVerticalAlign(String verticalAlign) {
		this.verticalAlign = verticalAlign;
	}

	@Override
	public void setDataSetID(String dataSetID) {
		this.dataSetID = dataSetID;
	}

	// 数据区列
	@Override
	public String getDataSetColID() {
		return dataSetColID;
	}

	@Override
	public void setDataSetColID(String dataSetColID) {
		this.dataSetColID = dataSetColID;
	}

	/**
	 * From here through setRlglID, the interface accessors are stubs that return null or 0 or
	 * ignore their argument.
	 */
	@Override
	public String getDataSetNameColID() {
		return null;
	}

	@Override
	public void setDataSetNameColID(String dataSetNameColID) {

	}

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
	// dataSetID
	@Override
	public String getDataSetID() {
		return dataSetID;
	}

	/**
	 * 设置数据集,从动态表单布局中读取数据到view
	 */
	@Override
	public void setDataSet(EFDataSet dataSet) {
		// Passing the same dataset again does nothing, so no second listener is added and no
		// refresh happens. Passing null removes the listener and leaves the current text shown.
		if (this.dataSet != dataSet) {
			// 如果原有的dataset不为空
			if (this.dataSet != null) {
				// 删除原dataset的监听器
				this.dataSet.removeDataSetListener(this);
			}
			// 替换为新的dataset
			this.dataSet = dataSet;
			// 如果新的dataset不为空
			if (this.dataSet != null) {
				// 将本组件作为监听器加到dataset
				this.dataSet.addDataSetListener(this);
			}
			// Fills in the text immediately instead of waiting for the next dataset event.
			if (this.dataSet != null) {
				dataChanged(dataSet);
			}
		}
	}

	@Override
	public EFDataSet getDataSet() {
		return dataSet;
	}

	@Override
	public EFRowSet getMainRowSet() {
		return mainRowSet;
	}

	@Override
	public void dataSetChanged(DataSetEvent dataSetEvent) {
		// Listener callback. It refreshes from the event's dataset, which may differ from the
		// dataSet field.
		dataChanged(dataSetEvent.getDataSet());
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
	public void setViewSize(ViewSize viewSize) {

		this.size = viewSize;

	}

	public String getTextAlign() {
		return textAlign;
	}

	public void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}

	public String getFontWeight() {
		return fontWeight;
	}

	public void setFontWeight(String fontWeight) {
		this.fontWeight = fontWeight;
	}

	@Override
	public IUIComponent getParentComp() {
		return parentComp;
	}

	@Override
	public void setParentComp(IUIComponent parentComp) {
		this.parentComp = parentComp;

	}

    public boolean isAutoLink() {
        return autoLink;
    }

    public void setAutoLink(boolean autoLink) {
        this.autoLink = autoLink;
		// Only enabling changes the view. true sets the phone-number link mask, while false stores
		// the flag and leaves any mask already set in place.
		if(autoLink)
			this.setAutoLinkMask(Linkify.PHONE_NUMBERS);
    }
}
