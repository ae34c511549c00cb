/*
 * Shows a detail screen for a public account. onCreate gets the account either from a ready User
 * extra or from the local database by id, then initView wires the switches and buttons, initAvatar
 * loads the picture, and initData/setcontent fill the name and remark rows. The notification and
 * pin switches write the shared user field back through WeChatDBManager, and onStop posts a
 * chat-list refresh event for that id. A popup offers a resource re-download, which reopens the
 * account's main screen, or unfollowing, which calls the server and then clears the badge, the
 * chat entry and the local record. initView must run before initData, because setcontent adds rows
 * into middleArea, which initView looks up.
 */
package com.jaltatec.chat.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.chat.model.ChatListItem;
import com.jaltatec.chat.model.MessageEvent;
import com.jaltatec.chat.utils.ImageUtil;
import com.jaltatec.frame.activity.EFAppAccountMainActivity;
import com.jaltatec.frame.manager.AppAccountResDownloader;
import com.jaltatec.frame.utils.EFAppAccountUtils;
import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.mobilecomps.contacts.User;
import com.jaltatec.util.ToastUtil;
import com.jaltatec.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 公众号详情
 */
public class PublicNumerInfoActivity extends Activity {
	
	/**
	 * Opens the account's main screen, or just closes this one when the screen was opened from the
	 * chat.
	 */
	Button btn_sendmsg;
	/** 上方用户头像 */
	ImageView iv_avata;
	/** 用户呢称 */
	TextView tv_name;
	/** 性别 */
	ImageView iv_sex;

	/** 详情的popupwindow */
	ImageView detailMoreView;
	/** 中间备注名需要动态填加 */
	LinearLayout middleArea;

	/** 图片加载 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/** 好友信息 **/
	private User user;
	private  String url;
	// 信息变更使用的数据库
	private WeChatDBManager weChatDBManager;

	private ProgressDialog progressDialog;
	/** 是否是好友 **/
	boolean is_friend = false;
	/**
	 * Each setting is drawn as a pair of images; one of each pair is visible, and tapping the
	 * visible one swaps them.
	 */
	ImageView iv_switch_open_notification;
	ImageView iv_switch_close_notification;
	ImageView iv_switch_open_istop;
	ImageView iv_switch_close_istop;
	ImageView iv_switch_open_islocationable;
	ImageView iv_switch_close_islocationable;
	/**
	 * Copied from user in onCreate; the QR screen, initData and downResource read these instead of
	 * user.
	 */
	private String pubNumName;
	private int pubNumId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publicnuminfo);
		weChatDBManager = new WeChatDBManager(this);
		// Two ways in: a ready User extra, or an int "id" extra looked up in the database.
		if (getIntent().hasExtra("user")) {// 有准备的user
			user = (User) getIntent().getExtras().get("user");
			pubNumId=user.getId();
			pubNumName=user.getNickName();
			initView();// 实例化各控件
			initAvatar();
			initData();

		} else if (getIntent().hasExtra("id")) {
			// The default 1 is used only if the "id" extra exists but is not stored as an int.
			pubNumId=getIntent().getIntExtra("id", 1);
			user = weChatDBManager.getOneFriendById(pubNumId);//查找数据库
			// The type is set before any switch calls insertOrUpdateUser, so saved records carry
			// type 1.
			user.setType(1);
			pubNumName=user.getNickName();
			// A nickname equal to the id string is taken to mean no database record; this branch
			// only sets up a spinner dialog and builds no views.
			if (user.getNickName().equals(String.valueOf(pubNumId))) {// 没有数据库
				progressDialog = new ProgressDialog(PublicNumerInfoActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("请稍候...");

			}else{
				initView();// 实例化各控件
				initAvatar();
				initData();
			}
		}

	}

	/**
	 * 设置界面信息
	 */
	private void initData() {
		// A separate local User is used only for display, so the remark map never reaches the
		// field user or the database.
		User user = new User();
		user.setNickName(pubNumName);
		user.setId(pubNumId);
		Map<String, String> map=new LinkedHashMap<>();
		// LinkedHashMap keeps insertion order, so the rows appear top to bottom in this order.
		map.put("功能介绍：", "发布新闻公告");
		map.put("所属部门：", "网络运维部");
		map.put("客服电话：", "000-00000000");
		user.setRemarkmap(map);
		setcontent(user);
	}

	/**
	 * 实例化各控件
	 */
	private void initView() {
		btn_sendmsg = (Button) findViewById(R.id.btn_sendmsg);
		iv_avata = (ImageView) findViewById(R.id.iv_avatar);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_name = (TextView) findViewById(R.id.tv_name);
		ImageView iv_erweima=(ImageView) findViewById(R.id.iv_erweima);
		detailMoreView = (ImageView) findViewById(R.id.iv_detail);
		// The QR screen receives everything as strings, with type "addPublicNum" to mark this as a
		// public account.
		iv_erweima.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PublicNumerInfoActivity.this,CreateUserQRCode.class);
				Bundle bundle=new Bundle();
				bundle.putString("type", "addPublicNum");
				bundle.putString("id", String.valueOf(pubNumId));
				bundle.putString("avatar", user.getAvatar());
				bundle.putString("nickname", pubNumName);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		iv_switch_open_notification = (ImageView) findViewById(R.id.iv_switch_open_notification);
		iv_switch_close_notification = (ImageView) findViewById(R.id.iv_switch_close_notification);
		iv_switch_open_notification.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_switch_close_notification.setVisibility(View.VISIBLE);
				iv_switch_open_notification.setVisibility(View.GONE);
				user.setIsBother(true);
				weChatDBManager.insertOrUpdateUser(user);

			}
		});
		iv_switch_close_notification.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_switch_open_notification.setVisibility(View.VISIBLE);
				iv_switch_close_notification.setVisibility(View.GONE);
				user.setIsBother(false);
				weChatDBManager.insertOrUpdateUser(user);
			}
		});
		iv_switch_open_istop = (ImageView) findViewById(R.id.iv_switch_open_istop);
		iv_switch_close_istop = (ImageView) findViewById(R.id.iv_switch_close_istop);
		iv_switch_open_istop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_switch_close_istop.setVisibility(View.VISIBLE);
				iv_switch_open_istop.setVisibility(View.GONE);
				user.setIsTop(false);
				weChatDBManager.insertOrUpdateUser(user);
			}
		});

		iv_switch_close_istop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_switch_open_istop.setVisibility(View.VISIBLE);
				iv_switch_close_istop.setVisibility(View.GONE);
				user.setIsTop(true);
				weChatDBManager.insertOrUpdateUser(user);
			}
		});

		iv_switch_open_islocationable = (ImageView) findViewById(R.id.iv_switch_open_islocationable);
		iv_switch_close_islocationable = (ImageView) findViewById(R.id.iv_switch_close_islocationable);
		// The location pair only swaps visibility; nothing is saved, and neither image is set in
		// code, so it starts as the layout defines it.
		iv_switch_open_islocationable.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_switch_close_islocationable.setVisibility(View.VISIBLE);
				iv_switch_open_islocationable.setVisibility(View.GONE);
			}
		});

		iv_switch_close_islocationable.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_switch_open_islocationable.setVisibility(View.VISIBLE);
				iv_switch_close_islocationable.setVisibility(View.GONE);
			}
		});

        // Initial switch state comes from the user record loaded in onCreate.
        if(user.getIsBother()){
            iv_switch_close_notification.setVisibility(View.VISIBLE);
            iv_switch_open_notification.setVisibility(View.GONE);
        }else{
            iv_switch_close_notification.setVisibility(View.GONE);
            iv_switch_open_notification.setVisibility(View.VISIBLE);
        }
        if(user.getIsTop()){
            iv_switch_close_istop.setVisibility(View.GONE);
            iv_switch_open_istop.setVisibility(View.VISIBLE);
        }else{
            iv_switch_close_istop.setVisibility(View.VISIBLE);
            iv_switch_open_istop.setVisibility(View.GONE);
        }



		// 设置备注信息
		middleArea=(LinearLayout) findViewById(R.id.middle_remark);
		
		btn_sendmsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the "publicchatfragment" extra the account main screen is started first;
				// in both cases this screen then finishes.
				if(!getIntent().hasExtra("publicchatfragment")){//不是从会话界面传递过来的
					Intent intent = new Intent();
					intent.setClass(PublicNumerInfoActivity.this, EFAppAccountMainActivity.class);
					intent.putExtra("id", user.getId());
					intent.putExtra("nickName", user.getNickName());
					startActivity(intent);
				}
				finish();
			}
		});
		detailMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 详情处的popupwindow
				showPopWindow(detailMoreView);
			}
		});
	}

	/**
	 * 在公众号的头部填充用户头像
	 */
	public void initAvatar() {
		// 初始化图片加载
		imageLoader = ImageLoader.getInstance();
		options = ImageUtil.getImageLoaderOptions(R.drawable.default_useravatar);
		// Only avatar strings containing "http" are loaded; otherwise the view keeps what the
		// layout shows.
		if (user.getAvatar() != null) {
			if (user.getAvatar().contains("http")) {
				imageLoader.displayImage(user.getAvatar(), iv_avata, options);
			}
		}
	}

	/**
	 * 中间的用户设置备注等信息
	 */
	private void setcontent(User user) {
		tv_name.setText(user.getNickName());
		Map<String, String> remarkMap = user.getRemarkmap();
		LayoutInflater inflater = LayoutInflater.from(this);
		// One row per map entry, appended to middleArea, so a second call would add the rows
		// again.
		for (String key : remarkMap.keySet()) {
			System.out.println("key= " + key + " and value= " + remarkMap.get(key));
			// 将备注信息填充过来
			ViewGroup userinfo_merge = (ViewGroup) inflater.inflate(R.layout.userinfo_merge, null);
			TextView merge_key = (TextView) userinfo_merge.findViewById(R.id.merge_key);
			merge_key.setText(key);
			TextView merge_value = (TextView) userinfo_merge.findViewById(R.id.merge_value);
			merge_value.setText(remarkMap.get(key));
			// Each row fills the width and is 48 dip tall, passed through CommonUtils.dip2px.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(this, 48.0F));
			middleArea.addView(userinfo_merge, lp);

		}
	}

	/**
	 * Runs on every stop, so the chat list is refreshed after any switch changes made here.
	 */
	protected void onStop() {
		super.onStop();
		notifyChange(user);
	}

	/**
	 * Posts event type 1 with the chat item for this id and type 0; unlike clearBadgem, it posts
	 * even when the lookup returns null.
	 */
	private void notifyChange(User user) {
		ChatListItem chatListItem = weChatDBManager.getChatListItem(
				user.getId(), 0);
		EventBus.getDefault().post(new MessageEvent(chatListItem, 1));

	}
	/**
	 * Closes the screen; it takes a View so it matches the click handler signature.
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 详情处的popupwindow
	 *
	 * @param view
	 */
	public void showPopWindow(View view) {
		// 一个自定义的布局，作为显示的内容
		final PopupWindow popupWindow=new PopupWindow(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View conentView = inflater.inflate(R.layout.popupwindow_beizhu, null);
		// 设置按钮的点击事件
		final RelativeLayout useless=(RelativeLayout) conentView.findViewById(R.id.setbeizhi);
		TextView text1=(TextView)conentView.findViewById(R.id.text1);
		text1.setText("检查升级");
		final RelativeLayout deleteRe=(RelativeLayout) conentView.findViewById(R.id.deletefriend);
		useless.setVisibility(View.VISIBLE);
		TextView text2=(TextView)conentView.findViewById(R.id.text2);
		text2.setText("取消关注");
		useless.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
                downResource();
			}
		});
		deleteRe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				new AlertDialog.Builder(PublicNumerInfoActivity.this).setMessage("您确定要取消关注该公众号？")
						.setTitle("提示").setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//取消关注
								try {
									// Only after the server confirms does local cleanup run, in
									// this order: badge and chat entry, database record, then the
									// home screen.
									GetHttpUtil.cannalFocusPublicNumber(PublicNumerInfoActivity.this, user.getId(), new GetHttpUtil.FocusPublicCallBack() {
										@Override
										public void focusPublicSuccess(boolean focus) {
											// A false result leaves everything unchanged and only
											// shows a failure toast.
											if (focus){
												clearBadgem(user.getId(), (byte) 0);
												weChatDBManager.cannalFocusOfficialNumber(user.getId());

                                                //返回app首页
                                                Class cls = null;
                                                try {
                                                    // The home activity is looked up by class name at
                                                    // runtime; if it is missing, the error is only
                                                    // logged and the screen still finishes.
                                                    cls = Class.forName("com.jaltatec.activity.TabBottomActivity");
                                                    Intent myIntent = new Intent(PublicNumerInfoActivity.this,cls);
                                                    startActivity(myIntent);                                                  }
                                                catch (ClassNotFoundException e) {
                                                    e.printStackTrace();
                                                }

												ToastUtil.showToast(PublicNumerInfoActivity.this,"取消关注成功");
												finish();
											}else {
												ToastUtil.showToast(PublicNumerInfoActivity.this,"取消关注失败");
											}
										}
									});
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Runs as soon as the request is sent, before the callback
								// answers.
								dialog.dismiss();
							}
						}).show();
			}
		});

		// 设置好参数之后再show
		popupWindow.setContentView(conentView);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// ColorDrawable(0) is fully transparent; setting a background is what lets a tap outside
		// dismiss the popup on older Android versions.
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		// Drops down directly below the detail icon, with no offset.
		popupWindow.showAsDropDown(view, 0, 0);
	}

    /**
     * 清零
     */
    private void clearBadgem(int id, byte type) {
        ChatListItem chatListItem = weChatDBManager.getChatListItem(id, type);
        JFMessageManager jfMessageManager = JFMessageManager.getInstance();
        jfMessageManager.getUnReadCount(id, type);

        jfMessageManager.unreadZero(id, type);
        if (chatListItem != null) {
            // The badge is set to -1 before deletion, and event type 2 then tells the chat list to
            // remove the item.
            chatListItem.setBadgernum(-1);//删除聊天框 把缓存中的状态存一下
            weChatDBManager.deleteChatListiItem(chatListItem);
            // 删除消息列表中的信息
            EventBus.getDefault().post(new MessageEvent(chatListItem, 2));
        }
    }

    /**
     * The account's local resource root is deleted before the new download starts, so the result
     * holds only freshly downloaded files.
     */
    private void downResource() {
        int appAccountID = pubNumId;
        //先删除
        EFAppAccountUtils.deleteAppAccountRoot(appAccountID);
        final AppAccountResDownloader appAccountResDownloader = new AppAccountResDownloader(this, appAccountID);
        appAccountResDownloader.downloadResource(new AppAccountResDownloader.DownloadAppAccountResourceListener() {
            @Override
            public void onResourceDownloadSuccess() {
                // On success the update is marked done and a broadcast is sent before the account
                // screen is reopened.
                AppAccountResDownloader.markUpdateOver(appAccountID);
                //发送广播
                appAccountResDownloader.sendBroadcast();
				// finish only schedules closing, so the startActivity below still runs and the
				// account screen replaces this one.
				finish();
                //下载完成
                Intent intent = new Intent(PublicNumerInfoActivity.this, EFAppAccountMainActivity.class);
                intent.putExtra("id", user.getId());
                intent.putExtra("nickName", user.getNickName());
                startActivity(intent);

            }
        });
    }

}
