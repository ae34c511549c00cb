/*
 * Lets the user edit the remark name shown for another user, either as a friend remark or, when
 * the launching intent carries a group id, as that user's remark inside the group. onCreate picks
 * the mode and pre-fills the field from the local database. The save button checks the text and
 * calls the matching server update. On success, that update's callback writes the new name to the
 * database and closes the screen.
 */
package com.jaltatec.chat.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.chat.utils.GroupNameUtil;
import com.jaltatec.mobilecomps.contacts.User;
import com.jaltatec.util.ToastUtil;

public class UserRemarkActivity extends BaseActivity {

	private EditText et_usernick;
	private TextView save;
	/**
	 * Id of the user being renamed, read from the "id" extra and falling back to 1 when the extra
	 * is absent.
	 */
	private int userId;

	private String newRemark;
	//在外部聊天进行备注时 type ="remark"
	//传入 groupId 在群内进行备注时 type ="groupRemark"
	private String type = "remark";
	private WeChatDBManager weChatDBManager;
	private User user;
	private int groupId;
	private String groupRemark;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = getIntent().getIntExtra("id", 1);
		// Only the presence of a "groupId" extra selects group mode, and type must be set here
		// before the pre-fill branch below reads it.
		if (getIntent().hasExtra("groupId")) {
			groupId = getIntent().getIntExtra("groupId", 1);
			type = "groupRemark";
		}
		weChatDBManager = new WeChatDBManager(this);
		setContentView(R.layout.activity_userremark);
		et_usernick = (EditText) findViewById(R.id.et_usernick);
		if (type.equals("groupRemark")) {
			//群内备注
			user = GroupNameUtil.getGroupUser(groupId, userId, weChatDBManager);
			// The field starts with the name GroupNameUtil resolves for this member, so the user
			// edits what the group currently shows.
			groupRemark = GroupNameUtil.getGroupUserName(user);
			et_usernick.setText(groupRemark);
		}else {
			//聊天列表备注
			user = weChatDBManager.getOneFriendById(userId);
			et_usernick.setText(user.getReMark());
		}
		save = (TextView) findViewById(R.id.tv_save);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newRemark = et_usernick.getText().toString().trim();
				// Trimmed input that is empty or exactly "0" gets an inline error and no request
				// is sent; input "  Bob " is sent as "Bob".
				if (newRemark.equals("") || newRemark.equals("0")) {
					et_usernick.setError("备注名不能为空");
				} else {
					if (type.equals("groupRemark")) {
						updateGroupUserRemark(newRemark);
					} else {
						updateRemark(newRemark);
					}
				}
			}
		});

	}

	/**
	 * 修改群内备注
	 * 
	 * @param remarkName
	 */
	private void updateGroupUserRemark(final String remarkName) {

		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在更新...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		GetHttpUtil.updateOtherGroupUserRemark(this, groupId, userId, remarkName, new  GetHttpUtil.UpdateUserInfoCallBack() {
			@Override
			public void updateSuccess(boolean isSuccess) {
				if (isSuccess) {
					dialog.dismiss();
					user.setOtherGroupRemark(remarkName);
					// Besides the in-memory user, the stored group-member row is re-read and
					// written back with the new remark, so the database copy matches the server.
					User tempUser = weChatDBManager.getGroupUserInfo(groupId,userId);
					tempUser.setOtherGroupRemark(remarkName);
					weChatDBManager.insertOrUpdateMyGroupUser(groupId, tempUser);

					ToastUtil.showToast(UserRemarkActivity.this, "修改群昵称成功");

					UserRemarkActivity.this.finish();
				} else {
					dialog.dismiss();
					ToastUtil.showToast(UserRemarkActivity.this, "修改群昵称失败");
				}
			}
		});
	}
	
	/**
	 * 修改备注
	 */
	private void updateRemark(final String remarkName) {

		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在更新...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		
		GetHttpUtil.updateFriendRemark(this, userId, remarkName, new  GetHttpUtil.UpdateUserInfoCallBack() {
			@Override
			public void updateSuccess(boolean isSuccess) {
				if (isSuccess) {
					dialog.dismiss();
					user.setReMark(remarkName);
					// The friend row is saved first, then a broadcast lets the chat list show the
					// new name before this screen finishes.
					weChatDBManager.insertOrUpdateUser(user);
					updateChatList(remarkName);
					ToastUtil.showToast(UserRemarkActivity.this, "修改备注成功");

					UserRemarkActivity.this.finish();
				} else {
					dialog.dismiss();
					ToastUtil.showToast(UserRemarkActivity.this, "修改备注失败");
				}
			}
		});
	}

	private void updateChatList(String remarkName) {
		// Sends a "com.update.badgenum" broadcast carrying the user id, chat type 0, the user's
		// type and the new name, so receivers of that action can relabel this user's chat entry.
		Intent intnet = new Intent();
		intnet.putExtra("id", userId);
		intnet.putExtra("chatType", (byte) 0);
		intnet.putExtra("userType", user.getType());
		intnet.putExtra("name", remarkName);
		intnet.setAction("com.update.badgenum");
		sendBroadcast(intnet);

	}
}
