/*
 * Drives the settings screen of one group chat, identified by the "id" intent extra, and works
 * over a locally stored Group and its member list. onResume loads the group from WeChatDBManager;
 * when it has no members and the network is up, it asks the server through GetHttpUtil and
 * finishes setup in onGetGroupUserSuccess. The nested GridAdapter draws the members plus action
 * tiles, and keeps a delete mode that the grid's touch listener turns off. Renames, leaving,
 * member removal and nickname edits are sent through GetHttpUtil. Their results arrive in the
 * listener callbacks, which update the database, the labels and, through EventBus, the chat list.
 */
package com.jaltatec.chat.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.jaltatec.chat.R;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.chat.model.ChatListItem;
import com.jaltatec.chat.model.Group;
import com.jaltatec.chat.model.MessageEvent;
import com.jaltatec.chat.utils.GroupNameUtil;
import com.jaltatec.chat.utils.ImageUtil;
import com.jaltatec.chat.widget.ExpandGridView;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.frame.utils.NetStateBroadcastReceiver;
import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.mobilecomps.contacts.User;
import com.jaltatec.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Registered in onCreate as the static group and HTTP listener of GetHttpUtil, so server results
 * for group requests come back to the callback methods below.
 */
public class ChatRoomSettingActivity extends BaseActivity implements
		View.OnClickListener, GetHttpUtil.GroupHttpListener, GetHttpUtil.GetHttpUtilListener {
	private ExpandGridView gridview;
	private Button exitBtn;
	/**
	 * Shown member count; initData sets it and a successful removal recomputes it from usersList.
	 */
	int m_total = 0;
	private GridAdapter adapter;
	private Group group;
	private ProgressDialog progressDialog;
	private ProgressDialog deleteDialog;
	/**
	 * True only when the current chat user created the group; it adds a delete tile to the grid
	 * and so changes the adapter's position arithmetic.
	 */
	boolean is_admin = false;
	/**
	 * The same list object is handed to GridAdapter, so removing from it here changes what the
	 * grid shows once the adapter is notified.
	 */
	List<User> usersList = new ArrayList<>();
	String longClickUsername = null;
	private int groupId;
	private TextView tv_m_total;
	private TextView tv_groupname;
	/**
	 * Points at the live screen from onCreate until onDestroy clears it, and is null otherwise.
	 */
	public static ChatRoomSettingActivity instance;
	private RelativeLayout re_change_groupname;
	private RelativeLayout rl_switch_chattotop;
	private RelativeLayout rl_switch_block_groupmsg;
	private RelativeLayout re_clear;
	private ImageView iv_switch_chattotop;
	private ImageView iv_switch_unchattotop;
	private ImageView iv_switch_block_groupmsg;
	private ImageView iv_switch_unblock_groupmsg;
	private RelativeLayout re_myGroupName;
	private TextView tv_myGroupName;
	private String group_name;
	/**
	 * Holds the name typed in the rename dialog until onUpdateGroupNameSuccess reads it to update
	 * the label, the Group and the database.
	 */
	private String newName;
	private WeChatDBManager weChatDBManager;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_groupchatsetting_activity);
		// These setters are static, so whichever screen registered last receives GetHttpUtil's
		// group and user callbacks.
		GetHttpUtil.setGroupHttpListener(this);
		GetHttpUtil.setGetHttpUtilListener(this);
		weChatDBManager = new WeChatDBManager(this);
		instance = this;
		// Falls back to group id 1 when the launching intent carries no "id" extra.
		groupId = getIntent().getIntExtra("id", 1);
		initImageLoader();
		initView();

	}

	private void initView() {
		progressDialog = new ProgressDialog(this);
		tv_groupname = (TextView) findViewById(R.id.tv_groupname);
		tv_m_total = (TextView) findViewById(R.id.tv_m_total);
		gridview = (ExpandGridView) findViewById(R.id.gridview);
		re_change_groupname = (RelativeLayout) findViewById(R.id.re_change_groupname);
		rl_switch_chattotop = (RelativeLayout) findViewById(R.id.rl_switch_chattotop);
		rl_switch_block_groupmsg = (RelativeLayout) findViewById(R.id.rl_switch_block_groupmsg);
		re_clear = (RelativeLayout) findViewById(R.id.re_clear);
		iv_switch_chattotop = (ImageView) findViewById(R.id.iv_switch_chattotop);
		iv_switch_unchattotop = (ImageView) findViewById(R.id.iv_switch_unchattotop);
		iv_switch_block_groupmsg = (ImageView) findViewById(R.id.iv_switch_block_groupmsg);
		iv_switch_unblock_groupmsg = (ImageView) findViewById(R.id.iv_switch_unblock_groupmsg);
		re_myGroupName = (RelativeLayout) findViewById(R.id.re_mygroupremark);
		tv_myGroupName = (TextView) findViewById(R.id.tv_mygroupname);
		exitBtn = (Button) findViewById(R.id.btn_exit_grp);

		re_change_groupname.setOnClickListener(this);
		rl_switch_chattotop.setOnClickListener(this);
		rl_switch_block_groupmsg.setOnClickListener(this);
		re_myGroupName.setOnClickListener(this);
		re_clear.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
	}

	/**
	 * Fills labels and the member grid from the current group; callers must have loaded group
	 * first, as onResume and onGetGroupUserSuccess do.
	 */
	private void initData() {
		tv_groupname.setText(group.getGroupName());
		// Looks up the current user's entry in this group to show the nickname they use here.
		User user = GroupNameUtil.getGroupUser(groupId,
				Integer.valueOf(EnvironmentVariable.getProperty("chatUserId")),
				weChatDBManager);
		String myGroupNickName = GroupNameUtil.getGroupUserName(user);
		tv_myGroupName.setText(myGroupNickName);
		// A null member list shows a failure toast and is replaced by an empty list, so the count
		// reads "(0)" and the grid still shows its action tiles.
		usersList = group.getUsers();
		if (usersList == null) {
			usersList = new ArrayList<>();
			Toast.makeText(this, "获取群组联系人失败", Toast.LENGTH_LONG).show();
		}
		m_total = usersList.size();
		tv_m_total.setText("(" + m_total + ")");
		showMembers(usersList);
		// is_admin is set after the adapter exists, but the adapter reads the field on each
		// getCount and getView call rather than copying it.
		if (group.getCreateId() == Integer.valueOf(EnvironmentVariable
				.getProperty("chatUserId")))
			is_admin = true;
	}

	/**
	 * Reloads the group on every resume, so changes made on other screens, such as added members,
	 * are picked up.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		group = weChatDBManager.getGroupWithUsers(groupId);
		// An empty member list means the members were never fetched. If the network is down, the
		// screen renders with what it has and returns early, which avoids calling initTopAndBother
		// twice.
		if (group.getUsers().size() == 0) {
			if(!NetStateBroadcastReceiver.isNetActive()){
				initData();
				initTopAndBother();
				return;
			}
			try {
				// The reply arrives in onGetGroupUserSuccess, which reloads the group from the
				// database and calls initData. Until then, only the two switches are set.
				GetHttpUtil.getGroupUsers(this, group.getGroupId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			initData();
		}
		initTopAndBother();

	}

	/**
	 * Sets each switch from the stored flags by showing one icon of a pair and hiding the other.
	 * onClick later reads these icons back as the current state.
	 */
	private void initTopAndBother() {
		if (!group.getIsBother()) {
			iv_switch_block_groupmsg.setVisibility(View.INVISIBLE);
			iv_switch_unblock_groupmsg.setVisibility(View.VISIBLE);
		} else {
			iv_switch_block_groupmsg.setVisibility(View.VISIBLE);
			iv_switch_unblock_groupmsg.setVisibility(View.INVISIBLE);
		}
		if (!group.getIsTop()) {
			iv_switch_chattotop.setVisibility(View.INVISIBLE);
			iv_switch_unchattotop.setVisibility(View.VISIBLE);

		} else {
			iv_switch_chattotop.setVisibility(View.VISIBLE);
			iv_switch_unchattotop.setVisibility(View.INVISIBLE);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void showMembers(List<User> users) {

		// A new adapter is created on each call, so delete mode always starts off after initData
		// runs.
		adapter = new GridAdapter(this, users);
		gridview.setAdapter(adapter);

		// 触摸表格时退出删除模式
		gridview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A finger press on the grid while in delete mode leaves the mode and consumes the
				// event, so that press does not also reach a tile. Other touches pass through.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (adapter.isInDeleteMode) {
						adapter.isInDeleteMode = false;
						adapter.notifyDataSetChanged();
						return true;
					}
				}
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Each setting is handled by comparing the clicked view's id with the row or button ids
		// wired in initView.
		int id = v.getId();
		if (id == R.id.rl_switch_block_groupmsg) {
			// The visible icon is the switch's current state: the click swaps the pair, flips the
			// Group flag and saves the whole Group with insertOrUpdateGroup.
			if (iv_switch_block_groupmsg.getVisibility() == View.VISIBLE) {
				iv_switch_block_groupmsg.setVisibility(View.INVISIBLE);
				iv_switch_unblock_groupmsg.setVisibility(View.VISIBLE);
				group.setIsBother(false);
				weChatDBManager.insertOrUpdateGroup(group);

			} else {
				iv_switch_block_groupmsg.setVisibility(View.VISIBLE);
				iv_switch_unblock_groupmsg.setVisibility(View.INVISIBLE);
				group.setIsBother(true);
				weChatDBManager.insertOrUpdateGroup(group);
			}
		} else if (id == R.id.re_clear) {
			// clearGroupHistory dismisses this dialog right after it is shown.
			progressDialog.setMessage("正在清空群消息...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
			clearGroupHistory();
		} else if (id == R.id.re_change_groupname) {
			showNameAlert();
		} else if (id == R.id.btn_exit_grp && exitBtn != null) {
			// Leaving needs the network; without it, a toast appears and no dialog is created.
			if(!NetStateBroadcastReceiver.isNetActive()){
				ToastUtil.showToast(this, "请检查网络状况");
				return;
			}
			deleteDialog = new ProgressDialog(this);
			deleteDialog.setMessage("正在退出...");
			deleteDialog.setCanceledOnTouchOutside(false);
			deleteDialog.show();
			try {
				// The outcome arrives in onUserQuitGroupSuccess, which also dismisses
				// deleteDialog.
				GetHttpUtil.userQuitGroup(this, group.getGroupId());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else if (id == R.id.rl_switch_chattotop) {
			if ((iv_switch_chattotop.getVisibility() == View.VISIBLE)) {
				iv_switch_chattotop.setVisibility(View.INVISIBLE);
				iv_switch_unchattotop.setVisibility(View.VISIBLE);
				group.setIsTop(false);
				weChatDBManager.insertOrUpdateGroup(group);
			} else {
				iv_switch_chattotop.setVisibility(View.VISIBLE);
				iv_switch_unchattotop.setVisibility(View.INVISIBLE);
				group.setIsTop(true);
				weChatDBManager.insertOrUpdateGroup(group);
			}
		} else if (id == R.id.re_mygroupremark) {
			showMyGroupRemarkAlert();
		}
	}

	public void clearGroupHistory() {
		progressDialog.dismiss();
	}

	/**
	 * 群组名称修改Dialog
	 */
	private void showNameAlert() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout1 = (RelativeLayout) inflater.inflate(
				R.layout.social_alertdialog, null);
		dialog.setView(layout1);
		final EditText ed_name = (EditText) layout1.findViewById(R.id.ed_name);
		dialog.setTitle("请输入新的群组名称");
		dialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The name is trimmed, and blank input keeps the dialog open without
						// sending anything. newName is stored before the request so that the
						// callback can use it.
						newName = ed_name.getText().toString().trim();
						if (!TextUtils.isEmpty(newName)) {

							try {
								GetHttpUtil.updateGroupName(
										ChatRoomSettingActivity.this, groupId,
										newName);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							dialog.cancel();
						}
					}
				});

		dialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		dialog.show();
	}

	private void showMyGroupRemarkAlert() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout layout1 = (LinearLayout) inflater.inflate(
				R.layout.chatroomset_alertdialog, null);
		dialog.setView(layout1);
		final EditText ed_name = (EditText) layout1.findViewById(R.id.ed_name);
		dialog.setTitle("我在本群中的昵称");
		dialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimmed like the group name; a blank nickname sends no request.
						final String myGroupRemark = ed_name.getText().toString()
								.trim();
						if (!TextUtils.isEmpty(myGroupRemark)) {
							try {
								GetHttpUtil.updateOwnGroupUserRemark(
										ChatRoomSettingActivity.this, groupId, myGroupRemark,
										new GetHttpUtil.UpdateUserInfoCallBack() {

											@Override
											public void updateSuccess(
													boolean isSuccess) {
												// On success, the current user's row for this group
												// gets the new remark and is saved, and the label
												// changes without reloading the group.
												if (isSuccess) {
													User tempUser = weChatDBManager
															.getGroupUserInfo(
																	groupId,
																	Integer.valueOf(EnvironmentVariable
																			.getProperty("chatUserId")));

													tempUser.setOtherGroupRemark(myGroupRemark);
													weChatDBManager
															.insertOrUpdateMyGroupUser(
																	groupId,
																	tempUser);
													tv_myGroupName
															.setText(myGroupRemark);
													ToastUtil
															.showToast(
																	ChatRoomSettingActivity.this,
																	"修改个人群昵称成功");
												} else {
													ToastUtil
															.showToast(
																	ChatRoomSettingActivity.this,
																	"修改个人群昵称失败");
												}
											}
										});
							} catch (Exception e) {
								e.printStackTrace();
							}
							dialog.cancel();
						}
					}
				});

		dialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		dialog.show();
	}

	/**
	 * 群成员gridadapter
	 * 
	 */
	private class GridAdapter extends BaseAdapter {
		Context context;
		private List<User> objects;
		/**
		 * Turned on by the delete tile and off by a press on the grid. While it is on, the action
		 * tiles are hidden and each member shows a remove badge.
		 */
		public boolean isInDeleteMode;

		public GridAdapter(Context context, List<User> objects) {
			this.objects = objects;
			this.context = context;
			isInDeleteMode = false;
		}

		@Override
		public int getCount() {
			// Members come first, then an add tile, then, for the creator only, a delete tile. For
			// example, 3 members give 5 positions as creator (0–2 members, 3 add, 4 delete) and 4
			// otherwise (3 is add).
			return is_admin ? objects.size() + 2 : objects.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return objects.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, since tiles have no stable key of their own.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Recycled views are reused, so every branch below resets the text, badge, image and
			// visibility it depends on.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.social_chatsetting_gridview_item, null);
			}

			ImageView iv_avatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			TextView tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);

			ImageView badge_delete = (ImageView) convertView
					.findViewById(R.id.badge_delete);

			// The last position is the delete tile only for the creator; tapping it enters delete
			// mode and redraws all tiles.
			if (position == getCount() - 1 && is_admin) {
				// 最后一项显示为 --
				tv_username.setText("");
				badge_delete.setVisibility(View.GONE);
				iv_avatar.setImageResource(R.drawable.icon_btn_deleteperson);

				if (isInDeleteMode) {
					// 如果是删除操作，去掉加好和减号
					convertView.setVisibility(View.GONE);

				} else {
					// 正常模式显示
					convertView.setVisibility(View.VISIBLE);
				}

				iv_avatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isInDeleteMode = true;
						notifyDataSetChanged();
					}
				});
			} else if (is_admin && position == getCount() - 2
					|| !is_admin && position == getCount() - 1) {

				// The add tile is next to last for the creator and last for others. It opens
				// CreatChatRoomActivity with the whole Group and closes this screen.
				tv_username.setText("");
				badge_delete.setVisibility(View.GONE);
				iv_avatar.setImageResource(R.drawable.jy_drltsz_btn_addperson);
				if (isInDeleteMode) {
					// 如果是删除操作，去掉加好和减号
					convertView.setVisibility(View.GONE);
				} else {
					// 正常模式显示
					convertView.setVisibility(View.VISIBLE);
				}

				iv_avatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Adding members needs a loaded member list; otherwise only a toast is
						// shown.
						if (group.getUsers() != null) {
							Intent intent = new Intent(
									ChatRoomSettingActivity.this,
									CreatChatRoomActivity.class);
							intent.putExtra("chatgroup", group);
							startActivity(intent);
							finish();

						} else {
							ToastUtil.showToast(
									ChatRoomSettingActivity.this,
									"暂时无法进行该操作");
						}

					}
				});
			} else {
				final User user = objects.get(position);
				// Looks up the member's entry in this group to decide which name to show.
				User friendUser = GroupNameUtil.getGroupUser(groupId,user.getId(),weChatDBManager);
				final String userhid = String.valueOf(user.getId());
				String usernick;
				// When the stored nickname equals the member's numeric id as text, the member's
				// own nickname is used. Otherwise the name comes from GroupNameUtil.
				if (!friendUser.getNickName().equals(String.valueOf(user.getId()))) {
					usernick = GroupNameUtil.getGroupUserName(friendUser);
				}else{
					usernick = user.getNickName();
				}
				tv_username.setText(usernick);
				// Only avatar values containing "http" are passed to the loader as URIs.
				if(user.getAvatar().contains("http")){
					imageLoader.displayImage(user.getAvatar(),iv_avatar, options);
				}else{
					imageLoader.displayImage("",iv_avatar, options);
				}
				iv_avatar.setTag(user.getAvatar());
				if (isInDeleteMode) {
					// 删除模式显示减号
					convertView.findViewById(R.id.badge_delete).setVisibility(
							View.VISIBLE);
				} else {
					// 正常模式去掉减号
					convertView.findViewById(R.id.badge_delete).setVisibility(
							View.INVISIBLE);
				}
				iv_avatar.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// In delete mode, a tap removes the member, except for yourself or when
						// there is no network. Outside delete mode, a tap opens that member's
						// details for this group.
						if (isInDeleteMode) {
							// 如果是删除自己，return
							if (EnvironmentVariable.getProperty("chatUserId")
									.equals(userhid)) {
								Toast.makeText(ChatRoomSettingActivity.this,
										"不能删除自己", Toast.LENGTH_SHORT).show();
								return;
							}
							if (!NetUtils
									.hasNetwork(getApplicationContext())) {
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.network_unavailable),
										Toast.LENGTH_SHORT).show();
								return;
							}
							deleteMembersFromGroup(user.getId());
						} else {
							// 正常情况下点击user，进入群成员详情
							Intent intent = new Intent(
									ChatRoomSettingActivity.this,
									GroupUserInfoActivity.class);
							intent.putExtra("id", user.getId());
							intent.putExtra("groupId", groupId);
							startActivity(intent);

						}
					}
				});
			}

			return convertView;
		}
	}

	/**
	 * The group creator's id takes a separate branch: it shows a short dialog, toasts, sets result
	 * code 100 and finishes without a server request. Any other id is removed on the server.
	 */
	protected void deleteMembersFromGroup(final int id) {
		deleteDialog = new ProgressDialog(this);
		if (group.getCreateId() == id) {
			// 如果是群创建人退出群聊
			deleteDialog.setMessage("正在退出...");
			deleteDialog.setCanceledOnTouchOutside(false);
			deleteDialog.show();

			deleteDialog.dismiss();
			Toast.makeText(this, "退出成功", Toast.LENGTH_LONG).show();
			setResult(100);
			finish();
		} else {
			// 移除群成员
			deleteDialog.setMessage("正在移除群成员...");
			deleteDialog.setCanceledOnTouchOutside(false);
			deleteDialog.show();
			try {
				// This removal passes its own listener instead of relying on the activity's
				// registered one, so the result comes back to the code below.
				GetHttpUtil.AdminDeleteGroupUser(this, group.getGroupId(), id,
						new GetHttpUtil.GroupHttpListener() {

							@Override
							public void onUserQuitGroupSuccess(boolean isSuccess) {
								if (deleteDialog != null && deleteDialog.isShowing()) {
									deleteDialog.dismiss();
								}
								if (isSuccess) {
									weChatDBManager.quitGroup(id,
											group.getGroupId());
									// The Iterator's remove deletes every matching entry from the
									// shared list without a ConcurrentModificationException. The
									// adapter then sees the shorter list and the count is
									// recomputed.
									Iterator<User> iterator = usersList
											.iterator();
									while (iterator.hasNext()) {
										User user = iterator.next();
										if (user.getId() == id) {
											iterator.remove();
										}
									}
									adapter.notifyDataSetChanged();
									m_total = usersList.size();
									tv_m_total.setText("(" + m_total + ")");
									ToastUtil.showToast(
											ChatRoomSettingActivity.this, "移除成功");
								} else {
									ToastUtil.showToast(
											ChatRoomSettingActivity.this, "移除失败");
								}
							}

							@Override
							public void onUpdateGroupNameSuccess(
									boolean isSuccess) {

							}
						});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void back(View view) {
		// The back arrow and the back key both return RESULT_OK to the screen that launched this
		// one.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference so it does not outlive this screen.
		instance = null;
	}

	@Override
	public void onCreateGroupSuccess(boolean isSuccess, Group group) {

	}

	@Override
	public void onGetGroupUserSuccess(List<User> users) {
		// The fetched users are not used directly; the group is reread from the database, which
		// the fetch is expected to have filled, before initData runs.
		group = weChatDBManager.getGroupWithUsers(groupId);
		initData();
	}

	@Override
	public void onAddUsersSuccess(boolean isSuccess) {

	}

	@Override
	public void onGetGroupListSuccess(List<Integer> groupidlist) {

	}

	@Override
	public void onUserQuitGroupSuccess(boolean isSuccess) {
		// deleteDialog is nulled after dismissal so a later callback does not dismiss it again.
		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
			deleteDialog = null;
		}
		if (isSuccess) {
			/**
			 * 数据库操作
			 */
			weChatDBManager.quitGroup(
					Integer.valueOf(EnvironmentVariable
							.getProperty("chatUserId")), group.getGroupId());

			clearBadgem(group.getGroupId(), (byte) 1);// 清除红标

			Class clazz;
			try {
				// The tab screen is located by class name at runtime; if that class cannot be
				// found, the stack trace is printed and this screen still finishes.
				clazz = Class
						.forName("com.jaltatec.activity.TabBottomActivity");
				Intent myIntent = new Intent(this, clazz);
				startActivity(myIntent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			finish();
			ToastUtil.showToast(ChatRoomSettingActivity.this, "退出成功");
		} else {
			ToastUtil.showToast(ChatRoomSettingActivity.this, "退出失败");
		}
	}

	/**
	 * Resets the unread count for the chat and, if a chat list entry exists, deletes it and posts
	 * it with event type 2 so that listeners can drop it.
	 */
	private void clearBadgem(int mid, byte chatType) {

		ChatListItem chatListItem = weChatDBManager.getChatListItem(mid,
				chatType);
		JFMessageManager.getInstance().getUnReadCount(mid, chatType);
		JFMessageManager.getInstance().unreadZero(mid, chatType);// 清除未读消息
		if (chatListItem != null) {
			// Sets the badge number to -1 on the item before it is deleted and posted.
			chatListItem.setBadgernum(-1);
			weChatDBManager.deleteChatListiItem(chatListItem);
			EventBus.getDefault().post(
					new MessageEvent(chatListItem, 2));
		}
	}

	@Override
	public void onUpdateGroupNameSuccess(boolean isSuccess) {
		// Uses newName, saved when the rename dialog was confirmed. The group is updated and saved
		// locally only after the server reports success.
		if(isSuccess){
			tv_groupname.setText(newName);
			group.setGroupName(newName);
			weChatDBManager.insertOrUpdateGroup(group);
			notifyChange(group);
			ToastUtil.showToast(ChatRoomSettingActivity.this,"修改成功");
		}else{
			ToastUtil.showToast(ChatRoomSettingActivity.this,"修改失败");
		}
	}

	/**
	 * 图片加载器
	 */
	public void initImageLoader() {
		// Avatar requests use the shared loader with options built around the default user avatar
		// drawable.
		imageLoader = ImageLoader.getInstance();
		options = ImageUtil
				.getImageLoaderOptions(R.drawable.default_useravatar);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Each time the screen stops, the group's chat list entry is reposted so the chat list can
		// reflect changed settings.
		notifyChange(group);
	}

	/*
	 * 通知变化
	 */
	private void notifyChange(Group group){
		// Posts with event type 1 only when the group already has a chat list entry; otherwise
		// nothing is sent.
		ChatListItem chatListItem = weChatDBManager.getChatListItem(group.getGroupId(), 1);
		if(chatListItem != null){
			EventBus.getDefault()
			.post(new MessageEvent(chatListItem,
					1));
		}
	}

}
