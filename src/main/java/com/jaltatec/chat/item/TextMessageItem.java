/*
 * Displays a text message as a TextView styled at 16sp, in the chat text colour, and at most
 * two-thirds of the screen width. The body bytes are decoded as UTF-8 and passed through
 * SmileUtils.getSmiledText before being shown.
 */
package com.jaltatec.chat.item;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.item.manager.IMessageItem;
import com.jaltatec.chat.utils.SmileUtils;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.message.struct.IMStruct002;
import com.jaltatec.ui.util.DisplayUtil;

import java.io.UnsupportedEncodingException;

/**
 *文本消息体
 */
public class TextMessageItem extends TextView implements IMessageItem {

	public TextMessageItem(Context context) {
		super(context);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// The width cap is integer arithmetic on the screen width, so a 1080-pixel screen gives
		// 1080*2/3 = 720.
		setMaxWidth(DisplayUtil.getMobileWidth(context)*2/3);
		setTextColor(getResources().getColor(R.color.black_deep_chat));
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
        byte[] body = message.getBody();
        try {
            // UTF-8 is always available on Java, so the catch is not expected to run. If it did,
            // the previous text would stay on a reused view.
            setText( SmileUtils.getSmiledText(getContext(),new String(body,"utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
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

    }
}
