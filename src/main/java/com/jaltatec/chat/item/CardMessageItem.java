/*
 * Base view for chat messages whose body is a JSON object, stacking a title, a detail line and a
 * fixed kind label. setIMStruct002 parses the body once into json, then fills title and detail
 * through first, which picks the first key holding a non-empty primitive. Subclasses call first
 * after super to read other fields, and prepareForReuse blanks both texts so a recycled view shows
 * nothing stale.
 */
package com.jaltatec.chat.item;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltatec.chat.R;
import com.jaltatec.chat.item.manager.IMessageItem;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.message.struct.IMStruct002;
import com.jaltatec.util.JSONUtil;

/**
 * 卡片类消息体（表单、名片、应用、费用报销、OA）的共同部分：消息体是JSON，显示标题、说明和卡片种类
 */
public class CardMessageItem extends LinearLayout implements IMessageItem {

    protected final TextView titleView;
    protected final TextView detailView;
    /**
     * Null until setIMStruct002 runs, so first must only be called after binding.
     */
    protected JsonObject json;

    public CardMessageItem(Context context, String kind) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.radius_bg);
        // 200 dp in pixels; at density 2.0 the minimum width is 400 px.
        setMinimumWidth((int) (200 * getResources().getDisplayMetrics().density));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(getResources().getColor(R.color.black_deep_chat));
        addView(titleView);
        detailView = new TextView(context);
        detailView.setTextColor(getResources().getColor(R.color.chat_gray_dark));
        addView(detailView);
        TextView kindView = new TextView(context);
        kindView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        kindView.setTextColor(getResources().getColor(R.color.chat_gray_dark));
        kindView.setText(kind);
        addView(kindView);
    }

    @Override
    public View messageView() {
        return this;
    }

    @Override
    public ViewSize messageViewSize() {
        return null;
    }

    @Override
    public void setIMStruct002(IMStruct002 message) {
        try {
            json = JSONUtil.parseJson(message.getMessage());
        } catch (Exception e) {
            // If parsing throws, an empty object takes its place, so every lookup below yields an
            // empty string.
            json = new JsonObject();
        }
        titleView.setText(first("title", "formName", "name", "nickName"));
        detailView.setText(first("content", "formInfo", "description", "text"));
    }

    /** 第一个有值的字段 */
    protected String first(String... keys) {
        for (String key : keys) {
            JsonElement element = json.get(key);
            // Nested objects, arrays, JSON null and empty strings are skipped, and a number comes
            // back as its text, e.g. {"id": 7} gives "7".
            if (element != null && element.isJsonPrimitive() && !element.getAsString().isEmpty()) {
                return element.getAsString();
            }
        }
        return "";
    }

    @Override
    public boolean getIsInUse() {
        return isShown();
    }

    @Override
    public void setIsInUse(boolean isInUse) {

    }

    @Override
    public void prepareForReuse() {
        titleView.setText("");
        detailView.setText("");
    }
}
