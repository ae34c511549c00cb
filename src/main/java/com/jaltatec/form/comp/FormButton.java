/*
 * A form button that shows a label, applies alignment, font size and text colour from form
 * properties, and runs the component's "click" scripts when tapped. Properties are set first
 * through the setters. setLayout then sizes the view through FormCompUtil and sets the text
 * gravity. creationComplete wires the click listener and, when clicking is enabled, installs a
 * rounded background that switches between the up colour and the focus colour. Event scripts live
 * in scriptObject keyed by event name, and scriptContext is handed to FormAppUtil whenever a
 * script runs.
 */
package com.jaltatec.form.comp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.jaltatec.builder.base.data.DataSetEvent;
import com.jaltatec.builder.base.data.DataSetListener;
import com.jaltatec.form.application.util.FormAppUtil;
import com.jaltatec.form.base.IComponent;
import com.jaltatec.form.builder.IScriptObject;
import com.jaltatec.form.util.FormCompUtil;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.util.AppContext;
import com.jaltatec.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

public class FormButton extends Button implements IComponent, IScriptObject,IUIComponent,DataSetListener {


    private String id;
    private String label;
    private String horizontalAlign;
    private String verticalAlign;
    private String fontSize;
    private String url; // 背景图片
    private int color; // 字体颜色
    private int backgroundUpColor; // 正常状态下的ButtonColor
    private int backgroundDownColor;// 按下背景颜色
    private int backgroundDisableColor;//禁用状背景颜色
    private int foucsColor;//焦点状态背景颜色
    /**
     * Read only by creationComplete; when false the button keeps the background it already had and
     * no state selector is installed.
     */
    private boolean clickEnable = true;
    private ImageLoader imageLoader;
    /**
     * Maps an event name to its script text; getEventScript and setEventScript read and write
     * single entries.
     */
    private Map scriptObject = new HashMap<>();
    /**
     * Passed unchanged to FormAppUtil.executeCompScripts on each click.
     */
    private Map scriptContext = new HashMap();
    private int gap = 0;
    private int width;
    private int height;
    private int percentWidth;//宽度百分比
    private int percentHeight;//高度百分比
    private IUIComponent parentComp;
    /**
     * Starts at a zero size, so getViewSize returns a usable object before any size is assigned,
     * unless setViewSize later stores null.
     */
    private ViewSize size = new ViewSize(0, 0);


    /**
     * Uses the application-wide context from AppContext rather than one from a caller. Only this
     * constructor sets the default white text; the Context constructors keep the theme's text
     * colour.
     */
    public FormButton() {
        super(AppContext.getInstance());
        //FormButton默认字体颜色设为白色
        setTextColor(Color.rgb(255, 255, 255));
    }

    public FormButton(Context context) {
        super(context);
    }

    public FormButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        setText(label);
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    /**
     * Missing alignments default to "middle" on both axes before the gravity is computed, so an
     * unconfigured button centres its text. The defaults are written back into the fields and show
     * up in the getters afterwards.
     */
    public void setLayout() {
        FormCompUtil.setLayoutSize(this);
        //设置文字的对齐方式
        if (horizontalAlign == null) {
            horizontalAlign = "middle";
        }
        if (verticalAlign == null) {
            verticalAlign = "middle";
        }

        setGravity(FormCompUtil.getLayoutGravity(horizontalAlign,
                verticalAlign));

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void creationComplete() {
        // The listener is attached whatever clickEnable holds; that flag only controls the
        // background styling below.
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buttonClick();
            }
        });
        // Both drawables use a 40 px corner radius and a 1 px stroke in the same colour as the
        // fill, so no separate border shows. Colours pass through StringUtil.formColorToColor
        // first, as setColor does for text. clickEnable and the colours are read at this point, so
        // they must be set before this call; setter calls made later do not restyle the button.
        if (clickEnable) {
            //正常图片
            GradientDrawable drawable1 = getDrawable(40,
                    StringUtil.formColorToColor(backgroundUpColor), 1,
                    StringUtil.formColorToColor(backgroundUpColor));
            // 点击
            GradientDrawable drawable2 = getDrawable(40,
                    StringUtil.formColorToColor(foucsColor), 1,
                    StringUtil.formColorToColor(foucsColor));
            StateListDrawable stateListDrawable = getSelector(drawable1, drawable2);


            setBackgroundDrawable(stateListDrawable);
        }

    }

    /**
     * Runs whatever the form registered for the "click" event. Any exception from the script layer
     * is printed and swallowed, so it does not propagate out of the click handler.
     */
    public void buttonClick() {
        try {
            FormAppUtil.executeCompScripts(this, this.scriptContext, "click",
                    null);
        } catch (Exception e) {
            e.printStackTrace();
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

    public String getFontSize() {
        return fontSize;
    }

    /**
     * Parses the string as a whole number and passes it to setTextSize, which takes scaled pixels:
     * "16" gives 16sp. Input such as "12.5", "16px" or null fails to parse. In that case the
     * stored string still changes but the displayed size stays as before.
     */
    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
        int size = 0;
        try {
            size = Integer.parseInt(fontSize);
            setTextSize(size);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {

        this.url = url;

        imageLoader = ImageLoader.getInstance();
        imageLoader.loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {


            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    public int getColor() {
        return color;
    }

    /**
     * Keeps the raw form colour for getColor while applying the converted value to the text.
     */
    public void setColor(int color) {
        this.color = color;
        setTextColor(StringUtil.formColorToColor(color));

    }


    /**
     * StateListDrawable shows the drawable of the first added state set that the current state
     * satisfies, so the order of entries matters. The focused and pressed entries come before the
     * bare enabled entry; otherwise every enabled button would match normalDraw. For example, an
     * enabled, pressed button matches the second entry and shows pressedDraw. A disabled button
     * that is neither focused nor pressed matches only the empty set and shows normalDraw.
     */
    private StateListDrawable getSelector(Drawable normalDraw, Drawable pressedDraw) {
        StateListDrawable seletor = new StateListDrawable();
        //有焦点状态
        seletor.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, pressedDraw);
        //enabled = true, pressed = true
        seletor.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDraw);

        seletor.addState(new int[]{android.R.attr.state_focused}, pressedDraw);
        //pressed = true
        seletor.addState(new int[]{android.R.attr.state_pressed}, pressedDraw);
        //enabled = true
        seletor.addState(new int[]{android.R.attr.state_enabled}, normalDraw);
        //NULL
        seletor.addState(new int[]{}, normalDraw);
        return seletor;
    }

    /**
     * 圆角+颜色+边框 的Drawable
     *
     * @param radius      int,圆角的弧度（0即为直角）
     * @param color       int,内容填充的颜色
     * @param strokeWidth int,边框宽度
     * @param strokeColor int,边框颜色
     * @return 生成的Drawable
     */
    private GradientDrawable getDrawable(int radius, int color,
                                         int strokeWidth, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;

    }

    public int getBackgroundUpColor() {
        return backgroundUpColor;
    }

    public void setBackgroundUpColor(int backgroundUpColor) {
        this.backgroundUpColor = backgroundUpColor;

    }

    public boolean isClickEnable() {
        return clickEnable;
    }

    public void setClickEnable(boolean clickEnable) {
        this.clickEnable = clickEnable;

    }

    public int getBackgroundDisableColor() {
        return backgroundDisableColor;
    }

    public void setBackgroundDisableColor(int backgroundDisableColor) {
        this.backgroundDisableColor = backgroundDisableColor;
    }

    public int getFoucsColor() {
        return foucsColor;
    }

    public void setFoucsColor(int foucsColor) {
        this.foucsColor = foucsColor;
    }

    public int getBackgroundDownColor() {
        return backgroundDownColor;
    }

    public void setBackgroundDownColor(int backgroundDownColor) {
        this.backgroundDownColor = backgroundDownColor;
    }

    @Override
    public void dataSetChanged(DataSetEvent dataSetEvent) {

    }

    public Map getScriptObject() {
        return this.scriptObject;
    }

    /**
     * Replaces the map rather than merging into it, so scripts registered earlier through
     * setEventScript are dropped.
     */
    public void setScriptObject(Map scriptObject) {
        this.scriptObject = scriptObject;
    }

    /**
     * Returns null when no script is registered for the name; a non-String value stored under it
     * throws ClassCastException.
     */
    public String getEventScript(String actionName) {
        return (String) this.scriptObject.get(actionName);
    }

    public void setEventScript(String eventName, String script) {
        this.scriptObject.put(eventName, script);
    }

    public Map getScriptContext() {
        return this.scriptContext;
    }

    public void setScriptContext(Map context) {
        this.scriptContext = context;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    /**
     * These component dimensions are plain fields; nothing in this class applies them to the view
     * directly.
     */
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

    public int getPercentWidth() {
        return percentWidth;
    }

    public void setPercentWidth(int percentW) {
        this.percentWidth = percentW;
    }

    public int getPercentHeight() {
        return percentHeight;
    }

    public void setPercentHeight(int percentH) {
        this.percentHeight = percentH;
    }

    public ViewSize getViewSize() {
        return this.size;
    }

    public void setViewSize(ViewSize size) {
        this.size = size;
    }

    public IUIComponent getParentComp() {
        return this.parentComp;
    }

    public void setParentComp(IUIComponent comp) {
        this.parentComp = comp;
    }
}
