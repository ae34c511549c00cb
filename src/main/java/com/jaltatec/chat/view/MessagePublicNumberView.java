/*
 * Lays out a row whose message body sits at the top of middleView with 10px side margins and no
 * avatar or sign view. It also registers a long-click listener on itself during construction.
 */
package com.jaltatec.chat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class MessagePublicNumberView extends MessageBaseView {
	public MessagePublicNumberView(Context context) {
		super(context);
		initView(context);
	}

	public MessagePublicNumberView(Context context, AttributeSet attrs) {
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
		chat_item_layout_content_layoutparams.leftMargin = 10;
		chat_item_layout_content_layoutparams.rightMargin = 10;
		middleView.addView(chat_item_layout_content,
				chat_item_layout_content_layoutparams);
		// Installed during construction, so it is in place before any caller sets another. The
		// handler only prints a line and shows a toast, using the context passed to the
		// constructor.
		this.setOnMessageLongClickListener(new OnMessageLongClickListener() {
			
			@Override
			public void onMessageLongClick(MessageBaseView messageBaseView, View messageView) {
				System.out.println("------------------------setOnMessageLongClickListener");
				Toast.makeText(context, "public long click", 500).show();
			}
			
		});
	}

}
