/*
 * Lays out an outgoing chat row as the mirror of the incoming one. The avatar is pinned to the top
 * right of middleView, and the message body sits to its left with the outgoing bubble background.
 * A hidden supplement area sits under the body, and the sign view sits to the body's left. Unlike
 * the incoming row, no side padding is added to middleView.
 */
package com.jaltatec.chat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltatec.chat.R;
import com.jaltatec.utils.CommonUtils;

public class MessageOutgoingView extends MessageBaseView {

	public MessageOutgoingView(Context context) {
		super(context);
		initView(context);
	}

	public MessageOutgoingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("ResourceAsColor")
	private void initView(Context context) {
		RelativeLayout.LayoutParams chat_item_avatar_area_layoutparams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Anchoring to the right edge is what places outgoing messages on the right.
		chat_item_avatar_area_layoutparams
				.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		chat_item_avatar_area_layoutparams
				.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Must come before the body's LEFT_OF rule, which captures this id when added.
		chat_item_avatar_area.setId(R.id.chat_item_avatar_area);
		middleView.addView(chat_item_avatar_area,
				chat_item_avatar_area_layoutparams);

		// 消息体
		RelativeLayout.LayoutParams chat_item_layout_content_layoutparams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		chat_item_layout_content_layoutparams.addRule(RelativeLayout.LEFT_OF,
				chat_item_avatar_area.getId());
		chat_item_layout_content_layoutparams
				.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// A right margin, because the gap here lies between body and avatar; margins are raw
		// pixels, while the minimum height is converted from 40dp.
		chat_item_layout_content_layoutparams.rightMargin = 10;
		chat_item_layout_content_layoutparams.topMargin = 2;
		chat_item_layout_content
				.setMinimumHeight(CommonUtils.dip2px(context, 40));
		middleView.addView(chat_item_layout_content,
				chat_item_layout_content_layoutparams);
		chat_item_layout_content.setBackgroundResource(R.drawable.chatting_setmode_chattobg);
		// Needed before the supplement and sign view rules below refer to the body by id.
		chat_item_layout_content.setId(R.id.chat_item_layout_content);
		
		RelativeLayout.LayoutParams chat_item_layout_contentbottom_supplement_layoutparams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		chat_item_layout_contentbottom_supplement_layoutparams
				.addRule(RelativeLayout.BELOW,
						chat_item_layout_content.getId());
		// Aligning right edges keeps the supplement flush under the bubble's side nearest the
		// avatar.
		chat_item_layout_contentbottom_supplement_layoutparams
				.addRule(RelativeLayout.ALIGN_RIGHT,
						chat_item_layout_content.getId());
		chat_item_layout_contentbottom_supplement_layoutparams.topMargin = 2;
		// GONE, so it takes no space until shown.
		chat_item_layout_contentbottom_supplement.setVisibility(View.GONE);
		middleView.addView(chat_item_layout_contentbottom_supplement,
				chat_item_layout_contentbottom_supplement_layoutparams);

		// 标记视图，位于消息体左侧
		RelativeLayout.LayoutParams signView_layoutparams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Placed left of the body, on the side away from the avatar.
		signView_layoutparams.addRule(RelativeLayout.LEFT_OF, chat_item_layout_content.getId());
		signView_layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		signView_layoutparams.rightMargin = 10;
		middleView.addView(signView, signView_layoutparams);
	}

	public void setImagePadding() {
	}

}
