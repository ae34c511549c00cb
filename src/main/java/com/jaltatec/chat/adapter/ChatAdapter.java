/*
 * Feeds a chat ListView with one row per IMStruct002 message. It chooses among four row views
 * using recall, official-account and sender checks, and fills each row with a message item from
 * JFMessageItemManager, or with a dismissible text item for child type 50. getView also decides
 * whether to show a timestamp header, the sender's group name, the avatar and its click target,
 * and for outgoing rows a delivery-state label or a retry menu. The message list is held by
 * reference, so removals here change the caller's list, and download completions reach the list
 * through a Handler that redraws it.
 */
package com.jaltatec.chat.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaltatec.chat.R;
import com.jaltatec.chat.activity.GroupUserInfoActivity;
import com.jaltatec.chat.activity.UserInfoActivity;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.fragment.ChatSenderFragment;
import com.jaltatec.chat.http.OKHttpUtils;
import com.jaltatec.chat.interf.DismissCallbacks;
import com.jaltatec.chat.item.TextMessageItemForDes;
import com.jaltatec.chat.item.manager.IMessageItem;
import com.jaltatec.chat.item.manager.JFMessageItemManager;
import com.jaltatec.chat.utils.ChatAdapterDialogUtil;
import com.jaltatec.chat.utils.ChatDateUtils;
import com.jaltatec.chat.utils.GroupNameUtil;
import com.jaltatec.chat.utils.ImageUtil;
import com.jaltatec.chat.utils.MessageUtils;
import com.jaltatec.chat.utils.SmileUtils;
import com.jaltatec.chat.view.MessageBaseView;
import com.jaltatec.chat.view.MessageIncomingView;
import com.jaltatec.chat.view.MessageOutgoingView;
import com.jaltatec.chat.view.MessagePublicNumberView;
import com.jaltatec.chat.view.MessageRecallView;
import com.jaltatec.chat.widget.ChatListView;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.message.struct.IMStruct002;
import com.jaltatec.mobilecomps.contacts.User;
import com.jaltatec.util.JSONUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天数据适配器
 */
public class ChatAdapter extends BaseAdapter implements
		OKHttpUtils.DownLoadCallBack {

	/** 自己发出消息ID */
	public static final int VIEW_TYPE_OUTGOING = 0;
	/** 接收到消息ID */
	public static final int VIEW_TYPE_INCOMMING = 1;
	/** 公众号消息 */
	public static final int VIEW_TYPE_OFFICIAL_ACCTOUNT = 2;
	/** 撤回消息ID */
	public static final int VIEW_TYPE_RECALLMESSAGE = 3;
	private final Context mContext;
	// 消息管理类
	private JFMessageManager messageManager;
	/**
	 * 聊天数据
	 */
	private List<IMStruct002> datas = null;
	/**
	 * Shared loader instance; it and options are set by initImageLoader in the constructor, with
	 * default_useravatar given to the options builder.
	 */
	private ImageLoader imageLoader;

	private DisplayImageOptions options;
	private WeChatDBManager weChatDBManager;
	/**
	 * Created in the constructor, so its messages are handled on the thread that built the
	 * adapter; downLoadCallBack uses it to trigger a redraw.
	 */
	private Myhandler myhandler;
	
	ChatListView chatListView;

	/**
	 * Passed to MessageUtils.upload when a failed outgoing file message is retried. Progress
	 * updates only redraw the list, and a prepared message is handed to the JFMessageManager
	 * singleton for sending.
	 */
	private ChatSenderFragment.PreSendMessageCallback preSendMessageCallback = new ChatSenderFragment.PreSendMessageCallback() {

		@Override
		public void preSendMessage(IMStruct002 respMessage) {

		}

		@Override
		public void updateProgress(IMStruct002 preMessage, double progress) {
			notifyDataSetChanged();

		}

		@Override
		public void sendPreMessage(IMStruct002 preMessage) {
			if (preMessage != null) {
				messageManager = JFMessageManager.getInstance();
				messageManager.sendPreMessage(preMessage);

			}
		}

	};

	public ChatAdapter(Context context, ChatListView chatListView,
			List<IMStruct002> data) {
		mContext = context;
		initImageLoader();
		// A null list becomes an empty one, so getCount never dereferences null; a non-null list
		// is kept as the same object, not copied.
		this.datas = null != data ? data : new ArrayList<IMStruct002>(0);
		this.chatListView = chatListView;
		myhandler = new Myhandler();
		weChatDBManager = new WeChatDBManager(mContext);
	}

	public void refresh(List<IMStruct002> data) {
		this.datas = null != data ? data : new ArrayList<IMStruct002>(0);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Checks run in a fixed order. A recall (child type 98) wins over everything, then
		// official-account targets; only then does the sender compared with the "chatUserId"
		// property decide between outgoing and incoming.
		IMStruct002 message = (IMStruct002) getItem(position);
		int type = message.getMessageChildType();
		// 98: 撤回消息
		if (type == 98) {
			return VIEW_TYPE_RECALLMESSAGE;
		}
		int toUserType = message.getToUserType();
		// 2: 公众号消息
		if (toUserType == 2) {
			return VIEW_TYPE_OFFICIAL_ACCTOUNT;
		}

		int myId = Integer
				.parseInt(EnvironmentVariable.getProperty("chatUserId"));
		int fromId = message.getFromUserId();

		if (myId == fromId) {

			return VIEW_TYPE_OUTGOING;
		} else {
			return VIEW_TYPE_INCOMMING;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must cover the four VIEW_TYPE constants 0 to 3, since ListView expects every
		// getItemViewType result to be below this count when it recycles rows.
		return 4;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final IMStruct002 dataMessage = datas.get(position);
		int type = getItemViewType(position);

		// Only a fresh row gets a view built for its type; a recycled convertView already matches,
		// because ListView recycles separately per view type.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case VIEW_TYPE_OFFICIAL_ACCTOUNT:
				// 公众号消息使用公众号消息的视图
				convertView = new MessagePublicNumberView(
						mContext);
				break;
			case VIEW_TYPE_OUTGOING:
				convertView = new MessageOutgoingView(
						mContext);
				break;
			case VIEW_TYPE_INCOMMING:
				convertView = new MessageIncomingView(
						mContext);
				break;
			case VIEW_TYPE_RECALLMESSAGE:
				convertView = new MessageRecallView(
						mContext);
				break;
			default:
				break;
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageBaseView messageBaseView = (MessageBaseView) convertView;
		IMessageItem messageItem = null;
		int messageChildType = dataMessage.getMessageChildType();
		// The supplement area is hidden by default and only turned back on by the outgoing state
		// branches below.
		messageBaseView.setSupplementVisible(false);
		switch (messageChildType) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 31:
		case 41:
		case 42:
		case 43:
		case 44:
		case 55:
		case 56:
		case 57:
		case 98:
			messageItem = JFMessageItemManager.getMessageItem(mContext,
					dataMessage);
			break;
		// Child type 50 gets a text item that can be swiped away; dismissing it removes the entry
		// at this row's position from the shared list and redraws.
		case 50:
			DismissCallbacks mCallbacks = new DismissCallbacks() {
				@Override
				public void onDismiss(View view, Object token) {
					datas.remove(position);
					refresh(datas);
				}
				@Override
				public boolean canDismiss(Object token) {
					return true;
				}
			};
			byte[] body = dataMessage.getBody();
			Spannable span = SmileUtils.getSmiledText(mContext,
					new String(body));
			messageItem = new TextMessageItemForDes(mContext, chatListView, convertView, span, mCallbacks);
			break;
		default:
			messageItem = JFMessageItemManager.getMessageItem(mContext,
					dataMessage);
			break;
		}
		
		messageItem.setIMStruct002(dataMessage);
		messageBaseView.setMessageItem(messageItem);

		// Plain text messages (child type 0) open an enlarged text view on a double tap. For
		// example, taps at 1000 ms and 1300 ms give count 2 with a 300 ms gap, which is under 500,
		// so the view opens and the counters reset. If the second tap comes at 1700 ms instead, it
		// is 700 ms late, so count restarts at 1 with firstClick set to 1700.
		if(dataMessage.getMessageChildType() == 0){
			messageBaseView.getMessageItem().messageView().setOnClickListener(new View.OnClickListener() {
				int count = 0;// 点击次数
				long firstClick = 0;// 第一次点击时间
				long secondClick = 0;// 第二次点击时间

				@Override
				public void onClick(View v) {
					// 双击事件的时间间隔500ms
					final int DOUBLE_INTERVAL_TIME = 500;
					// 如果你2次点击的时间间隔大于咱预设的时间,就当第二次点击无效
					if (firstClick != 0
							&& System.currentTimeMillis() - firstClick > DOUBLE_INTERVAL_TIME) {
						count = 0;
					}
					count++;
					if (count == 1) {
						firstClick = System.currentTimeMillis();
					} else if (count == 2) {
						secondClick = System.currentTimeMillis();
						if (secondClick - firstClick < DOUBLE_INTERVAL_TIME) {
							ChatAdapterDialogUtil
							.showBigTextView(mContext, dataMessage);
							count = 0;
							firstClick = 0;
							secondClick = 0;
						}
					}

				}
			});

		}
		// 长按事件监听
		messageBaseView.getMessageItem().messageView().setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ChatAdapterDialogUtil.showDialog(mContext, dataMessage, ChatAdapter.this);
				// Returning false leaves the long press unconsumed after the ChatAdapterDialogUtil
				// menu is shown.
				return false;
			}
		});
		// 时间判定
		if (position == 0 ) {
			((MessageBaseView) convertView).getTopTextView().setText(ChatDateUtils.getTimestampString(new Date(dataMessage.getTime())));
			((MessageBaseView) convertView).getTopTextView().setVisibility(View.VISIBLE);
		}else if (position - 1 >= 0) {
			if(ChatDateUtils.isCloseEnough(dataMessage.getTime(),datas.get(position -1).getTime())){
				((MessageBaseView) convertView).getTopTextView().setVisibility(View.GONE);	
			}else {
				((MessageBaseView) convertView).getTopTextView().setText(ChatDateUtils.getTimestampString(new Date(dataMessage.getTime())));
				((MessageBaseView) convertView).getTopTextView().setVisibility(View.VISIBLE);
			}
		}else{
			((MessageBaseView) convertView).getTopTextView().setVisibility(View.GONE);	
		}
		
		// 显示用户名
		// 接收别人的群消息时显示
		if(dataMessage.getToUserType() == 1 && Integer.parseInt(EnvironmentVariable.getProperty("chatUserId")) != dataMessage.getFromUserId()){
			messageBaseView.getUserNameTextView().setVisibility(View.VISIBLE);
			User user = GroupNameUtil.getGroupUser(dataMessage.getToUserId(), dataMessage.getFromUserId(), weChatDBManager);
			String userName = GroupNameUtil.getGroupUserName(user);
			messageBaseView.getUserNameTextView().setText(userName);
			
		}
		else		
			messageBaseView.getUserNameTextView().setVisibility(View.INVISIBLE);

		// The avatar is looked up by sender id, and only a value containing "http" is loaded.
		// Otherwise an empty URI is passed to the loader, so the recycled image view is still
		// rebound.
		final User user = weChatDBManager.getOneUserById(dataMessage.getFromUserId());
		if (null != user && user.getAvatar().contains("http")) {
			imageLoader.displayImage(user.getAvatar().trim(),
					((MessageBaseView) convertView).getAvatarImageView(),
					options);
		} else {
			imageLoader.displayImage("",
					((MessageBaseView) convertView).getAvatarImageView(),
					options);
		}
		((MessageBaseView) convertView).getAvatarImageView()
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent  ;
						// Group messages open the member's group profile with the group id; other
						// messages open the plain user profile, using the user resolved above.
						if (dataMessage.getToUserType() == 1) {
							intent =new Intent(mContext,GroupUserInfoActivity.class);
							intent.putExtra("id", user.getId());
							//								group id
							intent.putExtra("groupId", dataMessage.getToUserId());
						}else {
							intent = new Intent(mContext, UserInfoActivity.class);
							intent.putExtra("id", user.getId());
						}
						mContext.startActivity(intent);

					}
				});
		int dataMessageState = dataMessage.getState();
		// Delivery state is drawn only for outgoing rows. Each state branch sets the progress bar,
		// error icon, supplement area and label together, because a recycled view may still carry
		// any earlier state.
		if (convertView instanceof MessageOutgoingView) {
			if (dataMessageState == 2) {
				((MessageBaseView) convertView).getMprogressbar().setVisibility(
						View.VISIBLE);
				((MessageBaseView) convertView).getLoadingErrorImage()
						.setVisibility(View.GONE);
				((MessageBaseView) convertView).setSupplementVisible(true);
				((MessageBaseView) convertView).getChatStateView().setText(
						"发送中");

			} else if (dataMessageState == 0) {
				
				((MessageBaseView) convertView).getMprogressbar().setVisibility(
						View.VISIBLE);
				((MessageBaseView) convertView).getLoadingErrorImage()
						.setVisibility(View.GONE);
				((MessageBaseView) convertView).setSupplementVisible(true);
				((MessageBaseView) convertView).getChatStateView().setText(
						"待发送");

			} else if (dataMessageState == 1) {
				// State 1 with a "progress" extra other than -1 is still uploading and is shown
				// like a pending send. With no progress, or -1, it shows the error icon, whose
				// menu re-uploads the file at the "path" field of the message JSON.
				if (null!= dataMessage.getExtra("progress") && (Integer)dataMessage.getExtra("progress") != -1) {
				
					((MessageBaseView) convertView).getMprogressbar().setVisibility(
							View.VISIBLE);
					((MessageBaseView) convertView).getLoadingErrorImage()
							.setVisibility(View.GONE);
					((MessageBaseView) convertView).setSupplementVisible(true);
					((MessageBaseView) convertView).getChatStateView().setText(
							"待发送");
				}else {
					((MessageBaseView) convertView).getMprogressbar().setVisibility(
							View.GONE);
					((MessageBaseView) convertView).getLoadingErrorImage()
							.setVisibility(View.VISIBLE);
					((MessageBaseView) convertView).setSupplementVisible(false);
					((MessageBaseView) convertView).getLoadingErrorImage()
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mContext);
							builder.setItems(R.array.chat_message,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Menu index 0 retries through MessageUtils.upload
											// with this adapter's callback; index 1 only closes
											// the dialog.
											if (which == 0) {
												// 重新发送
												String msgPath = JSONUtil
														.parseJson(
																dataMessage
																.getMessage())
																.get("path")
																.getAsString();
												MessageUtils.upload(msgPath, dataMessage,
														preSendMessageCallback);
											} else if (which == 1) {// 取消
												// 取消请求
												dialog.dismiss();
											}
										}
									});
							builder.show();
						}
					});
				}
			} else if (dataMessageState == 15) {

				((MessageBaseView) convertView).getMprogressbar().setVisibility(
						View.GONE);
				((MessageBaseView) convertView).getLoadingErrorImage()
						.setVisibility(View.GONE);
				((MessageBaseView) convertView).setSupplementVisible(true);
				((MessageBaseView) convertView).getChatStateView().setText(
						"已发送");

			} else if (dataMessageState == 5) {

				((MessageBaseView) convertView).getMprogressbar().setVisibility(
						View.GONE);
				((MessageBaseView) convertView).getLoadingErrorImage()
						.setVisibility(View.GONE);
				((MessageBaseView) convertView).setSupplementVisible(true);
				((MessageBaseView) convertView).getChatStateView().setText(
						"已投递");

			} else if (dataMessageState == 20) {

				((MessageBaseView) convertView).getMprogressbar().setVisibility(
						View.GONE);
				((MessageBaseView) convertView).getLoadingErrorImage()
						.setVisibility(View.GONE);
				((MessageBaseView) convertView).setSupplementVisible(true);
				((MessageBaseView) convertView).getChatStateView().setText(
						"已送达");

			} else if (dataMessageState == 25) {

				((MessageBaseView) convertView).getMprogressbar().setVisibility(
						View.GONE);
				((MessageBaseView) convertView).getLoadingErrorImage()
						.setVisibility(View.GONE);
				((MessageBaseView) convertView).setSupplementVisible(true);
				((MessageBaseView) convertView).getChatStateView().setText(
						"已查看");

			} else if (dataMessageState == 10) {
				((MessageBaseView) convertView).getMprogressbar().setVisibility(
						View.GONE);
				((MessageBaseView) convertView).getLoadingErrorImage()
						.setVisibility(View.VISIBLE);
				((MessageBaseView) convertView).setSupplementVisible(false);
				((MessageBaseView) convertView).getLoadingErrorImage()
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										mContext);
								builder.setItems(R.array.chat_message,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// For state 10, retry removes the message from the
												// list, resets its state to -1 and hands it to
												// JFMessageManager.reSendMessage before redrawing.
												if (which == 0) {
													// 重新发送
													datas.remove(dataMessage);
													dataMessage.setState(-1);
													JFMessageManager.getInstance().reSendMessage(dataMessage);
													notifyDataSetChanged();
												} else if (which == 1) {// 取消
													// 取消请求
													dialog.dismiss();
												}
											}
										});
								builder.show();
							}
						});
			}
			// Group messages never show the 已查看 label: after the branches above have run, state 25
			// is relabelled 已发送.
			if ( dataMessage.getToUserType() == 1) {
				//群消息 只显示已发送
				if (dataMessageState == 25) {

					((MessageBaseView) convertView).getMprogressbar().setVisibility(
							View.GONE);
					((MessageBaseView) convertView).getLoadingErrorImage()
							.setVisibility(View.GONE);
					((MessageBaseView) convertView).setSupplementVisible(true);
					((MessageBaseView) convertView).getChatStateView().setText(
							"已发送");
				}
			}
		}

		return convertView;
	}

	public static class ViewHolder {
		public MessageBaseView messageBaseView;
	}


	/**
	 * Redraws the list when it receives what == 1, which is what downLoadCallBack sends.
	 */
	public class Myhandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				notifyDataSetChanged();
			}

		}

	}

	@Override
	public void downLoadCallBack(String result) {
		
		
		// The result string is ignored; the empty message only makes the redraw run on the
		// handler's thread rather than the caller's.
		myhandler.sendEmptyMessage(1);
		
	}

	/**
	 * Called from the constructor before any getView, which relies on imageLoader and options
	 * being set.
	 */
	public void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = ImageUtil.getImageLoaderOptions(R.drawable.default_useravatar);

	}
}
