/*
 * Lays out a row holding only the message body, pinned to the top of middleView with no avatar,
 * sign view or supplement.
 */
package com.jaltatec.chat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MessageRecallView extends MessageBaseView {

	public MessageRecallView(Context context) {
		super(context);
		initView(context);
	}

	public MessageRecallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("ResourceAsColor")
	private void initView(Context context) {
		// 消息体
		RelativeLayout.LayoutParams chat_item_layout_content_layoutparams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		chat_item_layout_content_layoutparams
				.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The 100px side margins are ten times those of the other rows and keep the body well away
		// from both edges.
		chat_item_layout_content_layoutparams.leftMargin = 100;
		chat_item_layout_content_layoutparams.rightMargin = 100;
		middleView.addView(chat_item_layout_content,
				chat_item_layout_content_layoutparams);
	}
	
}
