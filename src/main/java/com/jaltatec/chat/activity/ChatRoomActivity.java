/*
 * Lists the group chats stored in the local database in a list with a header row and a footer
 * showing the group count. Tapping a group opens its chat, and long-pressing it offers to leave
 * the group. Leaving is a server request, and its outcome arrives later through the
 * GroupHttpListener callback. deleteGroup carries the chosen group from the request to that
 * callback. The listener is registered in onResume and cleared in onPause, so results that arrive
 * while the screen is paused are not delivered here.
 */
package com.jaltatec.chat.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.adapter.ChatRoomAdapter;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.chat.model.ChatListItem;
import com.jaltatec.chat.model.Group;
import com.jaltatec.chat.model.MessageEvent;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

@SuppressLint("InflateParams")
public class ChatRoomActivity extends BaseActivity implements
		GetHttpUtil.GroupHttpListener {
	/**
	 * Log tag used by the click handlers.
	 */
	private final String TAG = "ChatRoomActivity";
	private ListView groupListView;
	private ChatRoomAdapter groupAdapter;
	protected List<Group> grouplist;
	private WeChatDBManager weChatDBManager;
	private TextView tv_total;
	private ProgressDialog progressDialog;

	/**
	 * Group whose quit request is pending; set when the request is sent and cleared after a
	 * successful removal.
	 */
	private Group deleteGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mychatroom);
		grouplist = new ArrayList<Group>();
		weChatDBManager = new WeChatDBManager(this);
        // Replaces the list created just above. The adapter is built with this same instance, so
        // later refreshes must change it in place rather than assign a new list.
        grouplist=weChatDBManager.getallGroupWithUsers();
		groupListView = (ListView) findViewById(R.id.groupListView);
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.item_mychatroom_header, null);
		View footerView = LayoutInflater.from(this).inflate(
				R.layout.item_mychatroom_footer, null);
		tv_total = (TextView) footerView.findViewById(R.id.tv_total);
		// Footer label reads as the count followed by "group chats"; it is rewritten whenever the
		// list changes.
		tv_total.setText(String.valueOf(grouplist.size()) + "个群聊");
		groupAdapter = new ChatRoomAdapter(this, grouplist);

		groupListView.addHeaderView(headerView);
		groupListView.addFooterView(footerView);

		groupListView.setAdapter(groupAdapter);
		groupListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// 跳过头部和尾部
						if (position != grouplist.size() + 1 && position != 0) {
							// ListView positions include the header at 0 and the footer after the
							// last row. With 3 groups, positions 1 to 3 are rows and 4 is the
							// footer, so tapping position 2 maps to adapter index 1.
							position = position - 1;
							Log.i(TAG, "点击的item-position：" + position);
							// 设置在当前会话
							EnvironmentVariable.setProperty("currentChatUserId",
									String.valueOf(groupAdapter.getItem(position).getGroupId()));
							// The group id was recorded as the current conversation just before
							// opening the chat screen.
							Intent intent = new Intent(ChatRoomActivity.this,
									ChatActivity.class);

							// Chat type 1 is the same byte that clearBadgem receives for groups in
							// onUserQuitGroupSuccess.
							intent.putExtra("id", groupAdapter.getItem(position).getGroupId());
							intent.putExtra("chattype",
									(byte) 1);
							startActivity(intent);
						}

					}
				});

		groupListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						if (position != grouplist.size() + 1 && position != 0) {
							position = position - 1;
							Log.i(TAG, "长按的item-position：" + position);
							// 长按弹出删除对话框
							final int position2 = position;

							// position2 is a final copy of the adjusted index so the dialog's
							// anonymous listener can read it.
							AlertDialog.Builder builder = new AlertDialog.Builder(
									ChatRoomActivity.this);
							builder.setItems(R.array.deletegroup,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Entry 0 of the delete-group array starts the
											// removal, and entry 1 only closes the dialog.
											if (which == 0) {
												progressDialog = new ProgressDialog(
														ChatRoomActivity.this);
												progressDialog
														.setMessage("正在移除...");
												progressDialog
														.setProgressStyle(ProgressDialog.STYLE_SPINNER);
												progressDialog.show();

												try {
													GetHttpUtil
															.userQuitGroup(
																	ChatRoomActivity.this,
																	groupAdapter
																			.getItem(
																					position2)
																			.getGroupId());
													// Remembered so the asynchronous callback knows
													// which group to remove from the database and the
													// list.
													deleteGroup = groupAdapter
															.getItem(position2);
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else if (which == 1) {
												dialog.dismiss();
											}

										}
									});
							builder.show();

						}

						// Returning true consumes the long press, so the item click listener does
						// not also fire.
						return true;
					}
				});

		ImageView iv_add = (ImageView) findViewById(R.id.iv_add);
		ImageView iv_search = (ImageView) findViewById(R.id.iv_search);
		
		iv_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatRoomActivity.this, CreatChatRoomActivity.class);
				startActivity(intent);
			}
		});
		iv_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Quit results are routed to this activity only while it is in the foreground.
		GetHttpUtil.setGroupHttpListener(this);
		// Refills the shared list in place, which lets the adapter see new or removed groups after
		// returning from other screens.
		grouplist.clear();
		grouplist.addAll(weChatDBManager.getallGroupWithUsers());
		tv_total.setText(String.valueOf(grouplist.size()) + "个群聊");
		groupAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		GetHttpUtil.setGroupHttpListener(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void back(View v) {
		finish();
	}

	@Override
	public void onUserQuitGroupSuccess(boolean isSuccess) {
		// The progress dialog is closed whether the server reported success or failure.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (isSuccess) {
			// Removes the membership locally, using the logged-in user id parsed from the stored
			// property as an integer.
			weChatDBManager.quitGroup(
					Integer.valueOf(EnvironmentVariable.getProperty("chatUserId")),
					deleteGroup.getGroupId());

			// Drops the row from the list the adapter displays; the footer count is then
			// recomputed from the new size.
			grouplist.remove(deleteGroup);
			groupAdapter.notifyDataSetChanged();
			// Also clears the group's unread count and its conversation entry.
			clearBadgem(deleteGroup.getGroupId(), (byte) 1);
			deleteGroup = null;
			tv_total.setText(String.valueOf(grouplist.size()) + "个群聊");
			ToastUtil.showToast(this, "移除成功");
		} else {
			ToastUtil.showToast(this, "移除失败");
		}
	}

	@Override
	public void onUpdateGroupNameSuccess(boolean isSuccess) {
		
	}

	/**
	 * 清除未读数
	 */
	private void clearBadgem(int chatId, byte chatType) {
		ChatListItem chatListItem = weChatDBManager.getChatListItem(chatId,
				chatType);
		// The unread count is fetched, then reset to zero through the message manager.
		JFMessageManager.getInstance().getUnReadCount(chatId, chatType);
		JFMessageManager.getInstance().unreadZero(chatId, chatType);
		// The conversation entry is deleted only if one exists. An event with code 2 is then
		// posted through EventBus so subscribers can react to the removed entry.
		if (chatListItem != null) {
			weChatDBManager.deleteChatListiItem(chatListItem);
			EventBus.getDefault().post(
					new MessageEvent(chatListItem,
							2));
		}
	}

}
