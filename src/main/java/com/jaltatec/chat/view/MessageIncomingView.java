/*
 * Lays out an incoming chat row inside the base class's middleView. The avatar sits at the top
 * left, the message body to its right, a sign view to the right of the body, and a hidden
 * supplement area under the body. Both constructors run initView after the base constructor, so
 * the inherited child views already exist when they are positioned here.
 */
package com.jaltatec.chat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltatec.chat.R;
import com.jaltatec.utils.CommonUtils;

public class MessageIncomingView extends MessageBaseView {

	public MessageIncomingView(Context context) {
		super(context);
		initView(context);
	}

	public MessageIncomingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("ResourceAsColor")
	private void initView(Context context) {
		RelativeLayout.LayoutParams chat_item_avatar_area_layoutparams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Anchoring the avatar to the left edge is what puts incoming messages on the left.
		chat_item_avatar_area_layoutparams
				.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		chat_item_avatar_area_layoutparams
				.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The id must be set before the body's RIGHT_OF rule reads it below, because a rule stores
		// the id value at the moment it is added.
		chat_item_avatar_area.setId(R.id.chat_item_avatar_area);
		middleView.addView(chat_item_avatar_area,
				chat_item_avatar_area_layoutparams);

		// 消息体
		RelativeLayout.LayoutParams chat_item_layout_content_layoutparams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		chat_item_layout_content_layoutparams.addRule(RelativeLayout.RIGHT_OF,
				chat_item_avatar_area.getId());
		chat_item_layout_content_layoutparams
				.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Margins are raw pixels, while the minimum height is converted from 40dp.
		chat_item_layout_content_layoutparams.leftMargin = 10;
		chat_item_layout_content_layoutparams.topMargin = 2;
		chat_item_layout_content
				.setMinimumHeight(CommonUtils.dip2px(context, 40));
		middleView.addView(chat_item_layout_content,
				chat_item_layout_content_layoutparams);
		// 消息体背景
		chat_item_layout_content.setBackgroundResource(R.drawable.chat_from_bg_normal);
		// Set before the sign view and supplement rules refer to the body by this id.
		chat_item_layout_content.setId(R.id.chat_item_layout_content);

		// 标记视图，位于消息体右侧
		RelativeLayout.LayoutParams signView_layoutparams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		signView_layoutparams.addRule(RelativeLayout.RIGHT_OF,chat_item_layout_content.getId());
		signView_layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		signView_layoutparams.leftMargin = 10;
		middleView.addView(signView, signView_layoutparams);

		RelativeLayout.LayoutParams chat_item_layout_contentbottom_supplement_layoutparams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		chat_item_layout_contentbottom_supplement_layoutparams
				.addRule(RelativeLayout.BELOW,
						chat_item_layout_content.getId());
		// The right edge follows the body's right edge, so the supplement lines up under the
		// bubble.
		chat_item_layout_contentbottom_supplement_layoutparams
				.addRule(RelativeLayout.ALIGN_RIGHT,
						chat_item_layout_content.getId());
		chat_item_layout_contentbottom_supplement_layoutparams.leftMargin = 10;
		chat_item_layout_contentbottom_supplement_layoutparams.topMargin = 2;
		// Hidden and taking no space until a caller shows it.
		chat_item_layout_contentbottom_supplement.setVisibility(View.GONE);
		middleView.addView(chat_item_layout_contentbottom_supplement,
				chat_item_layout_contentbottom_supplement_layoutparams);

		// A 42dp right padding keeps incoming bubbles from reaching the far edge of the row.
		middleView.setPadding(0, 0,
				(int) (CommonUtils.dip2px(context, 42.0f)), 0);
	}

	public void setImagePadding() {
	}

}
