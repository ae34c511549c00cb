/*
 * Feeds a chat ListView with messages and gives each one of four row views: outgoing, incoming,
 * public-account content or recalled. Each row gets a content item, a timestamp header, a sender
 * name and an avatar, and outgoing rows also get a send-state indicator. getView reuses a row only
 * when the type stored on it matches the type getItemViewType computes, then rebuilds the content
 * item and its listeners on every call. The message list is the caller's own reference and refresh
 * swaps it. Resend, swipe-dismiss, nickname lookups and download callbacks through Myhandler all
 * end in notifyDataSetChanged so the list redraws.
 */
package com.jaltatec.chat.publicnumber;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.activity.UserInfoActivity;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.fragment.ChatSenderFragment;
import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.chat.http.OKHttpUtils;
import com.jaltatec.chat.interf.DismissCallbacks;
import com.jaltatec.chat.item.TextMessageItemForDes;
import com.jaltatec.chat.item.manager.IMessageItem;
import com.jaltatec.chat.item.manager.JFMessageItemManager;
import com.jaltatec.chat.utils.ChatAdapterDialogUtil;
import com.jaltatec.chat.utils.ChatDateUtils;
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
import com.jaltatec.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the download callback so a finished download can trigger a redraw through the
 * handler.
 */
public class PublicChatAdapter extends BaseAdapter implements OKHttpUtils.DownLoadCallBack {
    /**
     * 发出和接收
     */
    public static final int VIEW_TYPE_OUTGOING = 0;
    /**
     * The four type values run 0 to 3 without gaps, because ListView needs every value from
     * getItemViewType to lie in [0, getViewTypeCount()).
     */
    public static final int VIEW_TYPE_INCOMMING = 1;
    public static final int VIEW_TYPE_OFFICIAL_ACCTOUNT = 2;
    public static final int VIEW_TYPE_RECALLMESSAGE = 3;

    private final Context mContext;
    /**
     * Holds the list the caller passed in, not a copy, so the removals done by the dismiss and
     * resend callbacks also change the caller's list.
     */
    private List<IMStruct002> datas = null;
    /**
     * Set only when sendPreMessage runs.
     */
    private JFMessageManager messageManager;
    ChatListView chatListView;
    //图片加载器
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Created in the constructor, so it is bound to the Looper of the thread that builds the
     * adapter, and the redraws it posts run on that thread.
     */
    private Myhandler myhandler;

    /**
     * Queried for every bound row, once for the name and once for the avatar of non-outgoing
     * messages.
     */
    private WeChatDBManager weChatDBManager;

    /**
     * Passed to MessageUtils.upload when an outgoing message is retried; progress updates redraw
     * the whole list so the row's progress state is read again.
     */
    private ChatSenderFragment.PreSendMessageCallback preSendMessageCallback = new ChatSenderFragment.PreSendMessageCallback() {
        @Override
        public void preSendMessage(IMStruct002 message) {
        }

        @Override
        public void updateProgress(IMStruct002 message, double progress) {
            notifyDataSetChanged();
        }

        @Override
        public void sendPreMessage(IMStruct002 message) {
            if (message != null) {
                // Fetches the shared manager each time before handing the message over for
                // sending.
                messageManager = JFMessageManager.getInstance();
                messageManager.sendPreMessage(message);
            }
        }
    };

    /**
     * A null list becomes an empty one, so getCount and getItem never dereference null.
     */
    public PublicChatAdapter(Context context, ChatListView chatListView, List<IMStruct002> list) {
        mContext = context;
        //实例化图片缓存器
        initImageLoader();
        datas = list == null ? new ArrayList<IMStruct002>(0) : list;
        this.chatListView = chatListView;
        this.myhandler = new Myhandler();
        weChatDBManager = new WeChatDBManager(context);

    }

    /**
     * Replaces the list reference (null becomes empty) and redraws; callers pass the list they
     * want shown, not a delta.
     */
    public void refresh(List<IMStruct002> datas) {
        this.datas = datas == null ? new ArrayList<IMStruct002>(0) : datas;
        this.notifyDataSetChanged();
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
        // The position is used as the id, so ids shift when messages are inserted or removed above
        // a row.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order: child type 98 wins over everything, then the sender test, then
        // the public-account test. Example: from 7, to 7, child type 41 gives 2 when the current
        // user is 3, but gives 0 when the current user is 7.
        IMStruct002 message = (IMStruct002) getItem(position);

        //撤回恢复的消息
        if (message.getMessageChildType() == 98) {
            return VIEW_TYPE_RECALLMESSAGE;
        }
        // Integer.parseInt throws NumberFormatException if the "chatUserId" property is missing or
        // not numeric, and this runs for every row.
        int myId = Integer.parseInt(EnvironmentVariable.getProperty("chatUserId"));
        int fromUserId = message.getFromUserId();
        if (myId == fromUserId) {//我发出的消息
            return VIEW_TYPE_OUTGOING;
        } else {
            int toUserId = message.getToUserId();
            //公众号
            if (fromUserId == toUserId
                    && message.getMessageChildType() == 41) {//公众号内容
                return VIEW_TYPE_OFFICIAL_ACCTOUNT;
            }
        }
        //对方发来的消息
        return VIEW_TYPE_INCOMMING;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return.
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final IMStruct002 message = datas.get(position);
        int type = getItemViewType(position);//0出去1进来
        // Every convertView is cast to MessageBaseView, so all rows must come from this adapter. A
        // recycled view whose stored type differs is replaced, never rebound.
        if (convertView == null || ((MessageBaseView) convertView).getItemType() != type) {// 判断是否重用
            switch (type) {
                //出去
                case VIEW_TYPE_OUTGOING:
                    convertView = new MessageOutgoingView(mContext);
                    ((MessageBaseView) convertView).setItemType(VIEW_TYPE_OUTGOING);
                    break;
                //进来
                case VIEW_TYPE_INCOMMING:
                    convertView = new MessageIncomingView(mContext);
                    ((MessageBaseView) convertView).setItemType(VIEW_TYPE_INCOMMING);
                    break;
                //公众号
                case VIEW_TYPE_OFFICIAL_ACCTOUNT:
                    convertView = new MessagePublicNumberView(mContext);
                    ((MessageBaseView) convertView).setItemType(VIEW_TYPE_OFFICIAL_ACCTOUNT);
                    break;
                case VIEW_TYPE_RECALLMESSAGE:
                    convertView = new MessageRecallView(mContext);
                    ((MessageBaseView) convertView).setItemType(VIEW_TYPE_RECALLMESSAGE);
                    break;
            }
        }

        // Child type 50 builds a dismissible text item from the raw body. The listed child types
        // and every other non-recall type all go through JFMessageItemManager.getMessageItem.
        IMessageItem messageItem = null;
        int childType = message.getMessageChildType();
        ((MessageBaseView) convertView).setSupplementVisible(false);
        if (type == VIEW_TYPE_RECALLMESSAGE) {
            messageItem = JFMessageItemManager.getMessageItem(mContext, message);
        } else if (childType == 2 || childType == 1 || childType == 0 ||
                childType == 3 || childType == 31 || childType == 41||childType == 42||
                childType == 43||childType == 44||childType == 55) {
            //创建消息内容view
           messageItem = JFMessageItemManager.getMessageItem(mContext, message);
        } else if (childType == 50) {
            // Closes over this row's position; a dismiss removes the message at that index from
            // the shared list and redraws.
            DismissCallbacks mCallbacks = new DismissCallbacks() {
                @Override
                public boolean canDismiss(Object token) {
                    return true;
                }

                @Override
                public void onDismiss(View view, Object token) {
                    datas.remove(position);
                    refresh(datas);
                }
            };
            byte[] bodyByte = message.getBody();
            // new String(byte[]) decodes with the platform default charset before smiley spans are
            // applied.
            Spannable span = SmileUtils.getSmiledText(mContext, new String(bodyByte));
            messageItem = new TextMessageItemForDes(mContext, chatListView, convertView, span, mCallbacks);
        } else {
            messageItem = JFMessageItemManager.getMessageItem(mContext, message);
        }
        // The item is bound to its message before it is attached to the row, so the row always
        // shows the message for this position.
        messageItem.setIMStruct002(message);
        ((MessageBaseView) convertView).setMessageItem(messageItem);


        ((MessageBaseView) convertView).getMessageItem().messageView()
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Passes this adapter to the dialog helper along with the message.
                        // Returning false reports the long press as not consumed.
                        ChatAdapterDialogUtil.showDialog(mContext,message,PublicChatAdapter.this);
                        return false;
                    }
                });

        //文本消息双击放大显示
        if (message.getMessageChildType() == 0) {
            ((MessageBaseView) convertView).getMessageItem().messageView()
                    .setOnClickListener(new View.OnClickListener() {
                // These counters live in a new listener created on each bind, so rebinding a row
                // resets any half-finished double tap.
                int count = 0;
                long firstClickTime = 0;
                long secondClickTime = 0;
                @Override
                public void onClick(View v) {
                    // Example: a tap at 1000 ms sets count 1 and firstClickTime 1000. A tap at
                    // 1300 ms gives count 2 and a gap of 300, under 500, so the enlarged text
                    // opens and everything resets. A second tap at 1700 ms instead trips this 700
                    // > 500 check, and that tap starts a new pair.
                    if(firstClickTime!=0&&System.currentTimeMillis()-firstClickTime>500){
                        count = 0;
                    }
                    count++;
                    if(count==1){
                        firstClickTime = System.currentTimeMillis();
                    }else if(count==2){
                        secondClickTime = System.currentTimeMillis();
                        if(secondClickTime-firstClickTime<500){
                            ChatAdapterDialogUtil.showBigTextView(mContext,message);
                            count = 0;
                            firstClickTime = 0 ;
                            secondClickTime = 0;
                        }
                    }
                }
            });
        }

        // The first row always shows its timestamp. Later rows show one only when
        // ChatDateUtils.isCloseEnough rejects the gap to the previous message's local time.
        if (position == 0) {
            ((MessageBaseView) convertView).getTopTextView().setText(ChatDateUtils.getTimestampString(new Date(message.getLocalTime())));
            ((MessageBaseView) convertView).getTopTextView().setVisibility(View.VISIBLE);
        } else {
            //两条消息时间离得如果稍长，显示时间
            if (position - 1 >= 0) {
                if (ChatDateUtils.isCloseEnough(message.getLocalTime(), datas.get(position - 1).getLocalTime())) {
                    ((MessageBaseView) convertView).getTopTextView().setVisibility(View.GONE);
                } else {
                    ((MessageBaseView) convertView).getTopTextView().setText(ChatDateUtils.getTimestampString
                            (new Date(message.getLocalTime())));
                    ((MessageBaseView) convertView).getTopTextView().setVisibility(View.VISIBLE);
                }
            } else {
                ((MessageBaseView) convertView).getTopTextView().setVisibility(View.GONE);
            }
        }
        // Sender names are shown only for other people's messages. Own rows use INVISIBLE rather
        // than GONE, so the name's space stays in the layout.
        if (Integer.parseInt(EnvironmentVariable.getProperty("chatUserId")) != message.getFromUserId()) {
            ((MessageBaseView) convertView).getUserNameTextView().setVisibility(View.VISIBLE);

            User user;
            // A pUserId of 0 means the sender is looked up by fromUserId; otherwise pUserId names
            // the person to show.
            if (message.getpUserId() == 0) {
                user = weChatDBManager.getOneUserById(message.getFromUserId());
            } else {
                user = weChatDBManager.getOneUserById(message.getpUserId());
            }

            // Stays empty when the user is not in the local database, so a recycled row never
            // keeps the previous sender's name.
            String userName = "";
            if (user != null) {
                userName = user.getNickName();
                // A nickname equal to the user's own id is taken to mean no real name is stored
                // yet, and a network lookup is started for it.
                if (userName.equals(String.valueOf (user.getId()))){
                    //昵称仍是用户id时，请求网络获取名字
                    GetHttpUtil.getUserInfo(user.getId(), mContext, new GetHttpUtil.GetUserListener() {
                        @Override
                        public void onGetUserSuccess(User user) {
                            // 取不到用户时不重画（否则重画又会再次请求）
                            if (user != null) {
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
            ((MessageBaseView) convertView).getUserNameTextView().setText(userName);
        } else {
            ((MessageBaseView) convertView).getUserNameTextView().setVisibility(View.INVISIBLE);
        }

        //加载头像
        User user = null;
            // Own messages always use the current user's record. Other messages use fromUserId
            // when pUserId is 0 and pUserId otherwise, which matches the name lookup above.
            if (message.getpUserId() == 0) {//不是群组的
                user = weChatDBManager.getOneUserById(message.getFromUserId());
            } else {
                if (message.getFromUserId() == Integer.valueOf(EnvironmentVariable.getProperty("chatUserId"))) {
                    user = weChatDBManager.getOneUserById(message.getFromUserId());
                } else {
                    user = weChatDBManager.getOneUserById(message.getpUserId());
                }
            }
        String avatarUrl;
        // Only avatar strings containing "http" are fetched as URLs, trimmed first. Otherwise the
        // loader is still called for this ImageView, so a recycled row's earlier avatar request is
        // replaced.
        if(user!=null &&user.getAvatar().contains("http")){
            avatarUrl = user.getAvatar().trim();

            imageLoader.displayImage(avatarUrl,
                    ((MessageBaseView) convertView).getAvatarImageView(), options);

        }else {
            imageLoader.displayImage("", ((MessageBaseView) convertView).getAvatarImageView(), options);
        }
        if(user != null && user.getId()==365){
            avatarUrl = "drawable://" + R.drawable.daqingyoutian ;
            imageLoader.displayImage(avatarUrl,
                    ((MessageBaseView) convertView).getAvatarImageView(), options);
        }
        // Only avatars on the current user's own messages get the click that opens
        // UserInfoActivity with the sender id.
        if (message.getFromUserId() == Integer.valueOf(EnvironmentVariable.getProperty("chatUserId"))) {
            ((MessageBaseView) convertView).getAvatarImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UserInfoActivity.class);
                    intent.putExtra("id", message.getFromUserId());
                    mContext.startActivity(intent);
                }
            });
        }

        // Send state is drawn only on outgoing rows. Each branch sets the progress bar, the error
        // icon, the supplement area and the label together, so a recycled row shows no mix of two
        // states.
        int state = message.getState();
        if (convertView instanceof MessageOutgoingView) {
            if (state == 2) {//发送中
                ((MessageBaseView) convertView).getMprogressbar().setVisibility(View.VISIBLE);
                ((MessageBaseView) convertView).getLoadingErrorImage().setVisibility(View.GONE);
                ((MessageBaseView) convertView).setSupplementVisible(true);
                ((MessageBaseView) convertView).getChatStateView().setText("发送中");
            } else if (state == 0) {//待发送
                ((MessageBaseView) convertView).getMprogressbar().setVisibility(View.VISIBLE);
                ((MessageBaseView) convertView).getLoadingErrorImage().setVisibility(View.GONE);
                ((MessageBaseView) convertView).setSupplementVisible(true);
                ((MessageBaseView) convertView).getChatStateView().setText("待发送");
            } else if (state == 1) {
                // The "progress" extra must be an Integer when present. Null or -1 shows the error
                // icon with an upload-retry menu; any other value shows progress with the 待发送
                // label.
                if (null == message.getExtra("progress") || -1 == (Integer) message.getExtra("progress")) {
                    ((MessageBaseView) convertView).getMprogressbar().setVisibility(View.GONE);
                    ((MessageBaseView) convertView).getLoadingErrorImage().setVisibility(View.VISIBLE);
                    ((MessageBaseView) convertView).setSupplementVisible(false);
                    ((MessageBaseView) convertView).getLoadingErrorImage().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            // Menu choices are matched by their index in R.array.chat_message: 0
                            // retries and 1 only closes the dialog.
                            builder.setItems(R.array.chat_message, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0) {
                                        // The retry re-uploads the local file named by the "path"
                                        // field of the message JSON, reporting through
                                        // preSendMessageCallback.
                                        String msgPath = JSONUtil.parseJson(message.getMessage()).get("path").getAsString();
                                        MessageUtils.upload(msgPath, message, preSendMessageCallback);
                                    } else if (which == 1) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            builder.show();
                        }
                    });
                } else {
                    ((MessageBaseView) convertView).getMprogressbar().setVisibility(View.VISIBLE);
                    ((MessageBaseView) convertView).getLoadingErrorImage().setVisibility(View.GONE);
                    ((MessageBaseView) convertView).setSupplementVisible(true);
                    ((MessageBaseView) convertView).getChatStateView().setText("待发送");
                }
            } else if (state == 5) {
                ((MessageBaseView) convertView).getMprogressbar().setVisibility(View.GONE);
                ((MessageBaseView) convertView).getLoadingErrorImage().setVisibility(View.GONE);
                ((MessageBaseView) convertView).setSupplementVisible(true);
                ((MessageBaseView) convertView).getChatStateView().setText("已投递");

            } else if (state == 15) {
                ((MessageBaseView) convertView).getMprogressbar().setVisibility(View.GONE);
                ((MessageBaseView) convertView).getLoadingErrorImage().setVisibility(View.GONE);
                ((MessageBaseView) convertView).setSupplementVisible(true);
                ((MessageBaseView) convertView).getChatStateView().setText("已发送");

            } else if (state == 20) {
                ((MessageBaseView) convertView).getMprogressbar().setVisibility(View.GONE);
                ((MessageBaseView) convertView).getLoadingErrorImage().setVisibility(View.GONE);
                ((MessageBaseView) convertView).setSupplementVisible(true);
                ((MessageBaseView) convertView).getChatStateView().setText("已送达");

            } else if (state == 25) {
                ((MessageBaseView) convertView).getMprogressbar().setVisibility(View.GONE);
                ((MessageBaseView) convertView).getLoadingErrorImage().setVisibility(View.GONE);
                ((MessageBaseView) convertView).setSupplementVisible(true);
                ((MessageBaseView) convertView).getChatStateView().setText("已查看");

            } else if (state == 10) {
                ((MessageBaseView) convertView).getMprogressbar().setVisibility(View.GONE);
                ((MessageBaseView) convertView).getLoadingErrorImage().setVisibility(View.VISIBLE);
                ((MessageBaseView) convertView).setSupplementVisible(false);
                ((MessageBaseView) convertView).getLoadingErrorImage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This retry menu uses the same R.array.chat_message index order as the
                        // upload retry above.
                        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                        builder.setItems(R.array.chat_message, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    // Removes the message from the shown list and sets state -1
                                    // before resending. No redraw is made here, so the row
                                    // disappears on the next notifyDataSetChanged.
                                    datas.remove(message);
                                    message.setState(-1);
                                    JFMessageManager.getInstance().sendMessage(message);
                                } else if (which == 1) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        builder.show();

                    }
                });

            } else {
                ((MessageBaseView) convertView).setSupplementVisible(false);
            }
        } else {
            ((MessageBaseView) convertView).setSupplementVisible(false);
        }
        return convertView;
    }

    /**
     * Shows a two-entry dialog built from R.layout.alertdialog. Its content view is set after
     * show() because the dialog's window is created only when the dialog is shown.
     */
    private void showDialog(final IMStruct002 message) {
        final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(mContext).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.alertdialog);
        TextView copyText = (TextView) window.findViewById(R.id.tv_content1);
        copyText.setText("复制消息");
        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The body is decoded as UTF-8 here. If decoding throws, the clipboard is left
                    // unchanged but the "copied" toast still shows.
                    String content = new String(message.getBody(), "utf-8");
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(content);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ToastUtil.showToast(mContext, "已复制到剪切板");
                dlg.cancel();
            }
        });
        TextView recallText = (TextView) window.findViewById(R.id.tv_content2);
        recallText.setText("撤回消息");
        // The second entry only shows a toast and closes the dialog; the message itself is not
        // changed.
        recallText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast(mContext, "撤回消息");
                dlg.cancel();
            }
        });
    }


    @Override
    public void downLoadCallBack(String json) {
        myhandler.sendEmptyMessage(1);
    }

    public static class ViewHolder {
        public MessageBaseView messageBaseView;
    }

    /**
     * 实例化图片缓存器
     */
    public void initImageLoader() {
        // Uses the shared ImageLoader singleton and builds one options object, from the default
        // avatar drawable, that is reused for every avatar load.
        imageLoader = ImageLoader.getInstance();
        options = ImageUtil.getImageLoaderOptions(
                R.drawable.default_useravatar);
    }

    public class Myhandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only what=1, sent by downLoadCallBack, triggers a redraw; other messages are
            // ignored.
            if (msg.what == 1) {
                notifyDataSetChanged();
            }
        }
    }
}
