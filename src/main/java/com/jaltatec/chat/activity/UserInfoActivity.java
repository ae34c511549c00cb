/*
 * Shows the profile of the user whose id comes in the "id" extra, looking first in the friend
 * table and falling back to the user table. The bottom button opens a one-to-one chat for a
 * friend, sends a friend request for a non-friend, and refuses when the id is the logged-in user's
 * own. For friends, the top-right icon opens a popup to edit the remark in UserRemarkActivity or
 * to delete the friend. Deleting also clears that chat's unread count and list entry and posts an
 * event so badges update. onResume reloads the user so a remark changed elsewhere shows on return.
 */
package com.jaltatec.chat.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatec.chat.R;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.chat.model.ChatListItem;
import com.jaltatec.chat.model.MessageEvent;
import com.jaltatec.chat.utils.ChatListItemUtil;
import com.jaltatec.chat.utils.ImageUtil;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.http.EFHttpRequest;
import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.mobilecomps.contacts.User;
import com.jaltatec.util.ToastUtil;
import com.jaltatec.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {

	private ImageView iv_avata;
	private TextView tv_name;
	private int userId;
	private WeChatDBManager weChatDBManager;
	private TextView tv_nickname;
	private TextView tv_zhanghao;
	private LinearLayout middleArea;
	private String avatar;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView iv_detail;
	private String zhanghao;
	/**
	 * Starts true and is only ever set to false, when the friend-table lookup misses; it decides
	 * the button text, the button action and whether the popup opens.
	 */
	private boolean isFriend = true;//是好友还是搜到的不是好友
	/**
	 * Read from the "chattype" extra (default 0) and used only to find and clear this chat's
	 * unread data on delete.
	 */
	private byte chatType ;
	private User user;
	ImageView iv_sex;
	private Button btn_sendmsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		weChatDBManager = new WeChatDBManager(this);
		initImageLoader();
		// A missing "id" extra falls back to user id 1.
		userId = getIntent().getIntExtra("id", 1);
		final int loginUserId = Integer.valueOf(EnvironmentVariable
				.getProperty("chatUserId"));
		
		//先查好友表找到，找不到再去用户表找
		user = weChatDBManager.getOneFriendById(userId);
		// A friend record whose nickname equals the id as text is treated as a miss, e.g. id 42
		// with nickname "42", and the user table is used instead.
		if (user.getNickName().equals(String.valueOf(userId))) {
			isFriend = false;//好友表未获取到朋友
			user = weChatDBManager.getOneUserById(userId);
		}
		
		avatar = user.getAvatar();
		chatType = getIntent().getByteExtra("chattype", (byte) 0);
		btn_sendmsg = (Button) findViewById(R.id.btn_sendmsg);
		iv_avata = (ImageView) findViewById(R.id.iv_avatar);
		iv_avata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an avatar string containing "http" opens the full-size viewer; otherwise a
				// "no avatar set" toast is shown.
				if (user.getAvatar()!=null&&user.getAvatar().contains("http")) {
					Intent intent = new Intent(UserInfoActivity.this,
							ShowBigImageActivity.class);
					intent.putExtra("path", user.getAvatar());
					startActivity(intent);
				}else {
					ToastUtil.showToast(UserInfoActivity.this, "该用户暂未设置头像");
				}
			}
		});
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_zhanghao = (TextView) findViewById(R.id.tv_zhanghao);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		zhanghao = user.getName();
		if (zhanghao == null || zhanghao.equals("")) {
			tv_zhanghao.setText("未设置");
		} else {
			tv_zhanghao.setText(zhanghao);
		}
		tv_nickname.setText(user.getNickName());
		
		middleArea = (LinearLayout) findViewById(R.id.middle_remark);

		iv_detail = (ImageView) findViewById(R.id.iv_detail);
		// On one's own profile the detail icon's parent view is hidden, so the popup cannot be
		// opened.
		if (loginUserId==userId) {
			((View) iv_detail.getParent()).setVisibility(View.INVISIBLE);
		}
		iv_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isFriend)
					showPopWindow(iv_detail);// 右上角的详细pop界面
			}
		});

		//添加到通讯录
		if (!isFriend) {
			btn_sendmsg.setText("添加到通讯录");
		}
		btn_sendmsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The own-id check comes first, so one's own profile never opens a chat or sends a
				// request to oneself.
				if (loginUserId==userId) {
					Toast.makeText(UserInfoActivity.this, "您不能添加自己为好友", Toast.LENGTH_SHORT).show();
				}else if(isFriend){//是否是好友
					// 将chatID设置为普通单聊
					EnvironmentVariable.setProperty("currentChatUserId",
							String.valueOf(userId));
					Intent intent = new Intent();
					intent.setClass(UserInfoActivity.this, ChatActivity.class);
					intent.putExtra("id", userId);
					intent.putExtra("chattype", (byte) 0);
					startActivity(intent);
					//发消息后关闭当前界面
					finish();
				}else{//添加好友，申请
					searchUser(userId);
				}
				
			}
		});

		// LinkedHashMap keeps insertion order, so the rows show phone number first, then
		// signature.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("手机号码:", user.getMobilePhone());
		if (user.getSigNature() == null || user.getSigNature().equals("")) {
			map.put("个性签名:", "未填写");
		}else{
			map.put("个性签名:", user.getSigNature());
		}

		user.setRemarkmap(map);
		// setcontent appends one row per map entry to middleArea; it runs once here, and calling
		// it again would add duplicate rows.
		setcontent(user);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 更新备注名
		user = weChatDBManager.getOneFriendById(userId);
		if (user.getNickName().equals(String.valueOf(userId))) {
			isFriend = false;//好友表未获取到朋友
			user = weChatDBManager.getOneUserById(userId);
		}
		tv_name.setText(user.getReMark()); 
	}

	private void setcontent(User user) {
		
		// getSex must not be null here; "M" and "F" pick an icon and any other value hides the
		// icon.
		String sex = user.getSex();
		if (sex.equals("M")) {			
			iv_sex.setImageResource(R.drawable.ic_sex_male);
		}else if (sex.equals("F")) {
			iv_sex.setImageResource(R.drawable.ic_sex_female);
		}else {
			iv_sex.setVisibility(View.GONE);
		}
		tv_name.setText(user.getReMark());
		
		if (avatar != null&&avatar.contains("http")) {
			imageLoader.displayImage(avatar, iv_avata, options);
		}  else {
			// A non-http avatar is passed as an empty URI, so what shows depends on the options
			// built with default_useravatar.
			imageLoader.displayImage("", iv_avata, options);
		}
	
	
		Map<String, String> remarkMap = user.getRemarkmap();
		
		LayoutInflater inflater = LayoutInflater.from(this);

		for (String key : remarkMap.keySet()) {
			System.out.println("key= " + key + " and value= "
					+ remarkMap.get(key));

			ViewGroup userinfo_merge = (ViewGroup) inflater.inflate(
					R.layout.userinfo_merge, null);
			TextView merge_key = (TextView) userinfo_merge
					.findViewById(R.id.merge_key);
			merge_key.setText(key);
			TextView merge_value = (TextView) userinfo_merge
					.findViewById(R.id.merge_value);
			merge_value.setText(remarkMap.get(key));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					CommonUtils.dip2px(this, 48));
			middleArea.addView(userinfo_merge, lp);

		}

	}

	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * 查询用户--添加好友(并发送申请)
	 */
	private void searchUser(final int uid) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("添加中...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		//传入登录ID和密码
		String userid = EnvironmentVariable.getProperty("chatUserId");
		String password = EnvironmentVariable.getProperty("chatPassword");
		EFHttpRequest httpRequest = new EFHttpRequest(this);
		// The password is passed through GetHttpUtil.encode before going into the query string;
		// the two ids are appended as plain numbers.
		String url = GetHttpUtil.ROOTURL + "/IMServer/user/applyAddFriend?userId="
				+ userid + "&passWord=" + GetHttpUtil.encode(password)+"&friendUserId="+uid;
		httpRequest.httpGet(url);
		httpRequest.setHttpRequestListener(new EFHttpRequest.HttpRequestListener() {
			@Override
			public void onRequestSuccess(int requestCode, String response) {
				try {
					JSONObject json = new JSONObject(response);
					String info = json.getString("result");
					System.out.printf(info);
					// Only the literal "success" counts; any other result, or a response missing
					// "result", shows a failure toast.
					if ("success".equals(info)) {
						progressDialog.dismiss();
						//发送好友申请成功
						user.setState(2);
						user.setTime(new Date().getTime());
						user.setIsRead(true);
						user.setLoginUserId(Integer.valueOf(EnvironmentVariable.getProperty("chatUserId")));
						weChatDBManager.insertSendNewFriendApply(user);
						ToastUtil.showToast(UserInfoActivity.this, "发送好友申请成功");
					}else {
						progressDialog.dismiss();
						ToastUtil.showToast(UserInfoActivity.this, "发送好友申请失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					progressDialog.dismiss();
					ToastUtil.showToast(UserInfoActivity.this, "发送好友申请失败");
				}
			}

			@Override
			public void onRequestFail(int requestCode, String message) {
				// A request failure only closes the dialog and shows no message.
				progressDialog.dismiss();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 显示好友备注 PopupWindow
	 * 
	 * @param view
	 */
	public void showPopWindow(View view) {
		// The popup is focusable and touchable outside with a background drawable set, so a touch
		// outside it closes it; it drops down under the given view.
		final PopupWindow popupWindow = new PopupWindow(UserInfoActivity.this);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View conentView = inflater.inflate(R.layout.popupwindow_beizhu, null);
		RelativeLayout beizhuLayout = (RelativeLayout) conentView.findViewById(R.id.setbeizhi);
		RelativeLayout deleteLayout = (RelativeLayout) conentView.findViewById(R.id.deletefriend);
		// 修改备注
		beizhuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(UserInfoActivity.this, UserRemarkActivity.class);
				intent.putExtra("id", userId);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		// 删除好友
		deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this); // 构造对话框
				builder.setMessage("您确定要删除该好友？").setTitle("提示")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										final ProgressDialog progressDialog = new ProgressDialog(
												UserInfoActivity.this);
										progressDialog.setMessage("删除中...");
										progressDialog
												.setProgressStyle(ProgressDialog.STYLE_SPINNER);
										progressDialog.show();
										GetHttpUtil.deleteFriend(UserInfoActivity.this, userId,	new GetHttpUtil.UpdateUserInfoCallBack() {
											@Override
											public void updateSuccess(boolean isSuccess) {
												if (isSuccess) {
													progressDialog.dismiss();
													
													// Unread data for this chat is cleared before
													// leaving, so no badge is left for a removed friend.
													clearBadgem(userId, chatType);
													
													try {
														ToastUtil.showToast(UserInfoActivity.this, "删除好友成功");
														// The main tab screen is loaded by class name; if
														// that class is absent, the error is printed and
														// this screen still finishes.
														Class<?> clazz = Class.forName("com.jaltatec.activity.TabBottomActivity");
														Intent myIntent = new Intent(UserInfoActivity.this, clazz);
														startActivity(myIntent);
													} catch (ClassNotFoundException e) {
														e.printStackTrace();
													}
													finish();
												} else {
													progressDialog.dismiss();
													ToastUtil.showToast(UserInfoActivity.this, "删除好友失败");
												}
											}
										});
										dialogInterface.dismiss();
									}
								}).show();
			}
		});
		popupWindow.setContentView(conentView);
		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		ColorDrawable dw = new ColorDrawable(0x0);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.showAsDropDown(view, 0, 0);
	}

	/**
	 * 删除好友:根据id和type 清BadgerNum
	 */
	private void clearBadgem(int id, byte chatType) {
		// The unread count is read before unreadZero, because after zeroing it would be lost; it
		// is then passed to updateUnreadCount to lower the total.
		ChatListItem chatListItem = weChatDBManager.getChatListItem(id,
				chatType);
		// 获得未读消息数
		int unReadCount = JFMessageManager.getInstance().getUnReadCount(
				id, chatType);
		// 清空消息数
		JFMessageManager.getInstance().unreadZero(id, chatType);
		// 删除ChatListItem
		if(chatListItem!=null){
			// Everything after this runs only when a chat list item exists, so a friend with no
			// chat entry only has the message manager's count zeroed.
			chatListItem.setBadgernum(-1);
			weChatDBManager.deleteChatListiItem(chatListItem);
			// 更新总的未读数
			ChatListItemUtil.updateUnreadCount(unReadCount, 0);
			// 更新底部Tab未读数
			EventBus.getDefault().post(
					new MessageEvent(chatListItem, 2));
		}
	}
	

	//初始化图片选项和imageloader
	public void initImageLoader() {
		// Must run before setcontent, which uses imageLoader and options; onCreate calls it first.
		imageLoader = ImageLoader.getInstance();
		// 初始化options
		options = ImageUtil
				.getImageLoaderOptions(R.drawable.default_useravatar);
	}
}
