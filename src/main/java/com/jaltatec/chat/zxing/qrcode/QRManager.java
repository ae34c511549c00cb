/*
 * Sends the text decoded from a QR code to the matching screen. handleresult parses the text as
 * JSON and branches on its type. weblogin passes the raw text on, addFriend and addPublicNum go
 * through startActivity, and addGroup goes through startActivity into solveAddGroupOpertaion. Text
 * that is not JSON, or that lacks a type or userID key, opens the generic result screen instead.
 * The friend and public-account paths finish the scanning activity after starting the next screen,
 * so the Context passed in must be that capture activity.
 */
package com.jaltatec.chat.zxing.qrcode;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.chat.model.Group;
import com.jaltatec.mobilecomps.contacts.User;
import com.jaltatec.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理二维码扫描结果
 */
public class QRManager {
	/**
	 * A type value that matches no branch falls through and nothing opens. The web-login screen
	 * gets the whole unparsed string under "result", so it does its own parsing.
	 */
	@SuppressWarnings("static-access")
	public static void handleresult(final Context context, final String result) {
		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(result);
			String type = jsonObject.getString("type");
			if (type.equals("weblogin")) {
				try {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(context,
							Class.forName("com.jaltatec.chat.activity.LoginWebActivity"));
					bundle.putString("result", result);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} else if (type.equals("addFriend") || type.equals("addPublicNum")) {
				// 加好友或者加公众号检测是否加过
				String userID = jsonObject.getString("userID");
				startActivity(context, type, userID);

			} else if (type.equals("addGroup")) {
				// 加群聊
				String userID = jsonObject.getString("userID");
				startActivity(context, type, userID);
			}

		} catch (JSONException e) {
			// 非 JSON 内容交给通用结果页显示
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(context, OtherResultActivity.class);
			bundle.putString("result", result);
			intent.putExtras(bundle);
			context.startActivity(intent);

		}

	}

	/**
	 * Does nothing when type or userID is empty. For addFriend and addGroup, userID must be a
	 * decimal integer; otherwise nothing opens.
	 */
	private static void startActivity(final Context context, String type,
			String userID) {
		// Example for addFriend with userID "42": if the local friend ids are [7, 42],
		// UserInfoActivity opens with the int id 42. If 42 is absent, or the friend list is null,
		// AddFriendUserDetailActivity opens with the string "42".
		if (!type.equals("") && !userID.equals("")) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			if (type.equals("addFriend")) {
				try {
					boolean isHave = false;
					WeChatDBManager weChatDBManager = new WeChatDBManager(
							context);
					// 本地好友信息集合
					List<User> users = weChatDBManager.getallFriends();
					List<Integer> friendList = new ArrayList<Integer>();
					if (users != null) {
						for (User item : users)
							friendList.add(item.getId());
					}
					// contains compares Integer objects with equals, so the boxed scanned id
					// matches a friend id by value.
					if (friendList.contains(Integer.valueOf(userID))) {
						intent.setClass(
								context,
								Class.forName("com.jaltatec.chat.activity.UserInfoActivity"));
						bundle.putInt("id", Integer.valueOf(userID));
						intent.putExtras(bundle);
						isHave = true;
					}

					// isHave makes the two branches exclusive, so exactly one target class and one
					// extras bundle are set before the start below.
					if (!isHave) {
						intent.setClass(
								context,
								Class.forName("com.jaltatec.chat.activity.AddFriendUserDetailActivity"));
						bundle.putString("userID", userID);
						intent.putExtras(bundle);
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return;
				}
				context.startActivity(intent);
				((MipcaActivityCapture) context).finish();
			} else if (type.equals("addPublicNum")) {
				try {
					// Opens the public-account screen directly with the id as a String; this path
					// does no local lookup and no numeric parse.
					intent.setClass(
							context,
							Class.forName("com.jaltatec.chat.activity.AddPublicFriendInfoActivity"));
					bundle.putString("userID", userID);
					intent.putExtras(bundle);
					context.startActivity(intent);
					((MipcaActivityCapture) context).finish();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

			} else if (type.equals("addGroup")) {

				solveAddGroupOpertaion(context, type, userID);
			}

		}

	}

	/**
	 * 加群
	 */
	private static void solveAddGroupOpertaion(final Context context, String type,
			final String userID) {
		// Chooses between asking to join and opening the chat by whether the stored group name
		// equals the id written in decimal. For example, group 15 named "15" shows the join
		// dialog, while group 15 named "Team" opens ChatActivity. Unlike the friend paths, the
		// capture activity is not finished here.
		Intent intent = new Intent();
		//判断是否已经在群中
		WeChatDBManager weChatDBManager = new WeChatDBManager(context);
		 Group tempGroup;
		 try {
			 tempGroup = weChatDBManager.getGroupWithUsers(Integer.valueOf(userID));
		 } catch (NumberFormatException e) {
			 e.printStackTrace();
			 return;
		 }
		 //根据groupname判断是否是默认名称
		 if(String.valueOf(tempGroup.getGroupId()).equals(tempGroup.getGroupName())){
			 
			 
			 new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("您确定要申请加入该群组吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The request reports back through the callback, which toasts either
							// failure or that the application was sent. An exception thrown while
							// starting it is only printed, and no toast appears.
							GetHttpUtil.applyToGroup(context, Integer.valueOf(userID), new GetHttpUtil.ApplyToGroupCallBack() {
								
								@Override
								public void applyToGroupResult(boolean isSuccess) {
									if(!isSuccess){
										ToastUtil.showToast(context, "申请加入群组失败");
									}else{
										ToastUtil.showToast(context, "发送申请成功，请等待群主或者管理员审核");
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", null).show();
			 
		 }else{
			 try {
					intent.setClass(context,
							Class.forName("com.jaltatec.chat.activity.ChatActivity"));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				
				intent.putExtra("id", Integer.valueOf(userID));
				// chattype is stored as a byte, so the receiving screen must read it as a byte
				// extra to get the value 1.
				intent.putExtra("chattype", (byte) 1);
				context.startActivity(intent);
		 }
		
		
		
		
	}
}
