/*
 * Shows the chat settings screen for one contact. It loads the contact by the id in the intent and
 * shows the isBother and isTop flags as pairs of on/off switch images. Each toggle is written
 * straight back through WeChatDBManager. onCreate must create the database manager and image
 * loader before initView and initData, because both read the loaded user and use the loader.
 * onClick treats the visible image as the current state, so each image pair must stay in step with
 * the user's flags. On stop, the matching chat list entry is reloaded and posted on EventBus so
 * that conversation can be refreshed.
 */
package com.jaltatec.chat.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.model.ChatListItem;
import com.jaltatec.chat.model.MessageEvent;
import com.jaltatec.chat.utils.ImageUtil;
import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.mobilecomps.contacts.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天设置界面
 *
 */
@SuppressLint({"SimpleDateFormat", "SdCardPath"})
public class ChatSingleSettingActivity extends BaseActivity implements View.OnClickListener {
	// In each pair exactly one image is visible; a visible iv_switch_chattotop means pinned, and a
	// visible iv_switch_block_groupmsg means isBother is on.
	private ImageView iv_switch_chattotop;
	private ImageView iv_switch_unchattotop;
	private ImageView iv_switch_block_groupmsg;
	private ImageView iv_switch_unblock_groupmsg;
	private int userId;
	private String userNick;
	// Conversation type from the intent, defaulting to 0. It is passed to UserInfoActivity, to
	// message removal and to the chat list lookup in notifyChange.
	private  byte chatType;
	private RelativeLayout rl_switch_chattotop;
	private RelativeLayout rl_switch_block_groupmsg;
	private RelativeLayout re_clear;
	private ProgressDialog progressDialog;
	private WeChatDBManager weChatDBManager;
	private User user;
	private String avatar;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	String sex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singlechat_setting);
		weChatDBManager=new WeChatDBManager(this);
		// 初始化imageLoder
		initImageLoader();
		// Falls back to id 1 when the intent has no id. The contact is then loaded from the local
		// database, and its remark, not its nickname, becomes the name shown on screen.
		userId = getIntent().getIntExtra("id", 1);
		user = weChatDBManager.getOneFriendById(userId);
		userNick = user.getReMark();
		avatar = user.getAvatar();
		chatType = getIntent().getByteExtra("chattype", (byte) 0);
		progressDialog = new ProgressDialog(this);
		initView();
		initData();

	}

	private void initView() {
		rl_switch_chattotop = (RelativeLayout) findViewById(R.id.rl_switch_chattotop);
		rl_switch_block_groupmsg = (RelativeLayout) findViewById(R.id.rl_switch_block_groupmsg);
		re_clear = (RelativeLayout) findViewById(R.id.re_clear);
		iv_switch_chattotop = (ImageView) findViewById(R.id.iv_switch_chattotop);
		iv_switch_unchattotop = (ImageView) findViewById(R.id.iv_switch_unchattotop);
		iv_switch_block_groupmsg = (ImageView) findViewById(R.id.iv_switch_block_groupmsg);
		iv_switch_unblock_groupmsg = (ImageView) findViewById(R.id.iv_switch_unblock_groupmsg);
		//是否免打扰
		if(user.getIsBother()){
			// isBother true shows the block image and hides its partner; onClick later reads this
			// visibility back as the current state.
			iv_switch_block_groupmsg.setVisibility(View.VISIBLE);
			iv_switch_unblock_groupmsg.setVisibility(View.INVISIBLE);
		}else{
			iv_switch_block_groupmsg.setVisibility(View.INVISIBLE);
			iv_switch_unblock_groupmsg.setVisibility(View.VISIBLE);
		}
		//置顶
		if(user.getIsTop()){
			iv_switch_chattotop.setVisibility(View.VISIBLE);
			iv_switch_unchattotop.setVisibility(View.INVISIBLE);
		}else{
			iv_switch_chattotop.setVisibility(View.INVISIBLE);
			iv_switch_unchattotop.setVisibility(View.VISIBLE);
		}

	}
	private void initData(){
		rl_switch_chattotop.setOnClickListener(this);
		rl_switch_block_groupmsg.setOnClickListener(this);
		re_clear.setOnClickListener(this);
		ImageView iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		TextView tv_username = (TextView) findViewById(R.id.tv_username);
		tv_username.setText(userNick);
		// 加载头像
		if (avatar != null && avatar.contains("http")) {
			// Only strings containing http are loaded as URLs. Anything else is sent through an
			// empty URI, so the options fall back to the default avatar drawable.
			imageLoader.displayImage(avatar, iv_avatar, options);
		} else {
			// 默认头像
			imageLoader.displayImage("", iv_avatar, options);
		}
		iv_avatar.setTag(avatar);
		//查看用户信息
		iv_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the contact's profile with the same id and chat type this screen received.
				startActivity(new Intent(ChatSingleSettingActivity.this, UserInfoActivity.class)
						.putExtra("id", userId)
						.putExtra("chattype",chatType)
				);
			}
		});
		//跳转到群聊创建界面
		ImageView iv_avatar2=(ImageView)findViewById(R.id.iv_avatar2);
		iv_avatar2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the whole User as the selectuser extra. CreatChatRoomActivity only checks
				// that this extra exists, which puts it in create-new-group mode.
				startActivity(new Intent(ChatSingleSettingActivity.this, CreatChatRoomActivity.class)
						.putExtra("selectuser", user)
				);
			}
		});
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rl_switch_block_groupmsg) {
			// The visible block image stands for isBother being on, so a click flips it: visible
			// calls removeOutBlacklist, hidden calls moveToBlacklist.
			if (iv_switch_block_groupmsg.getVisibility() == View.VISIBLE) {
				removeOutBlacklist(user);
			} else {
				moveToBlacklist(user);
			}
		} else if (id == R.id.re_clear) {
			// Shows the progress dialog. A Handler on the UI thread then removes this
			// conversation's messages after a fixed 2000 ms delay and dismisses the dialog in the
			// same runnable.
			progressDialog.setMessage("\u6b63\u5728\u6e05\u7a7a\u6d88\u606f...");
			progressDialog.show();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					JFMessageManager.getInstance().removeMessages(userId, chatType);
					progressDialog.dismiss();
				}
			}, 2000);
		} else if (id == R.id.rl_switch_chattotop) {
			// The images flip first. The database is written only when the stored isTop differs
			// from the new state, so a click that matches the stored value causes no write.
			if (iv_switch_chattotop.getVisibility() == View.VISIBLE) {
				iv_switch_chattotop.setVisibility(View.INVISIBLE);
				iv_switch_unchattotop.setVisibility(View.VISIBLE);

				if(user.getIsTop()){
					user.setIsTop(false);
					weChatDBManager.insertOrUpdateUser(user);
				}
			} else {
				iv_switch_chattotop.setVisibility(View.VISIBLE);
				iv_switch_unchattotop.setVisibility(View.INVISIBLE);
				if(!user.getIsTop()){
					user.setIsTop(true);
					weChatDBManager.insertOrUpdateUser(user);
				}
			}
		}

	}


	/**
	 * 移入黑名单
	 */
	private void moveToBlacklist(final User targetUser) {
		// Changes the shared user object in place, so notifyChange in onStop sees the updated
		// flag.
		targetUser.setIsBother(true);
		weChatDBManager.insertOrUpdateUser(targetUser);
		iv_switch_block_groupmsg.setVisibility(View.VISIBLE);
		iv_switch_unblock_groupmsg.setVisibility(View.INVISIBLE);
	}

	/**
	 * 把指定用户移出黑名单
	 */
	private void removeOutBlacklist(final User targetUser) {
		targetUser.setIsBother(false);
		weChatDBManager.insertOrUpdateUser(targetUser);
		iv_switch_block_groupmsg.setVisibility(View.INVISIBLE);
		iv_switch_unblock_groupmsg.setVisibility(View.VISIBLE);
	}
	@Override
	public void back(View view) {
		finish();
	}

	public void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// The options carry default_useravatar, which is what the empty-URI loads in initData end
		// up showing.
		options = ImageUtil.getImageLoaderOptions(R.drawable.default_useravatar);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every stop, even when nothing was toggled, so the chat list receives a refresh
		// event each time this screen leaves view.
		notifyChange(user);
	}

	/**
	 * 免打扰或置顶修改之后,通知聊天列表刷新该会话
	 */
	private void notifyChange(User member) {
		// Looks up the chat list row for this contact id and chat type, then posts it with code 1
		// on the default EventBus.
		ChatListItem chatListItem= weChatDBManager.getChatListItem(member.getId(),
				chatType);
		EventBus.getDefault().post(new MessageEvent(chatListItem, 1));
	}
}
