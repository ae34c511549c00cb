/*
 * Shows the conversation with the current app account: a list built from the message manager's
 * messages for that account, with a child sender fragment below it. Incoming, failed and updated
 * messages post a refresh to the main thread, which redraws the list and scrolls to the last row.
 * Before the manager sends an outgoing message, it is addressed from the signed-in chat user to
 * the account as type 2. The message listener is registered in onCreateView and removed in
 * onDestroyView, so those two calls must stay paired.
 */
package com.jaltatec.chat.publicnumber;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltatec.chat.R;
import com.jaltatec.chat.fragment.ChatSenderFragment;
import com.jaltatec.chat.widget.ChatListView;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.frame.utils.EFAppAccountUtils;
import com.jaltatec.message.manager.JFMessageListener;
import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.message.struct.IMStruct002;

import java.util.List;

/**
 * 应用号的消息页：与当前应用号（服务号）的会话，消息列表和发送栏
 */
public class PublicChatFragment extends Fragment implements ChatSenderFragment.SendMessageCallback,
        ChatSenderFragment.PreSendMessageCallback {

    /**
     * Receiver type for official accounts, used both to filter incoming messages and to address
     * outgoing ones.
     */
    private static final byte OFFICIAL_ACCOUNT = 2;
    private int accountId;
    private List<IMStruct002> messages;
    private PublicChatAdapter adapter;
    private ChatListView listView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Redraws the list and jumps to the last row; the listener posts it so these view calls run on
     * the main looper.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
            listView.setSelection(adapter.getCount() - 1);
        }
    };
    private final JFMessageListener messageListener = new JFMessageListener() {
        @Override
        public void onReceive(IMStruct002 message) {
            // Only messages sent to an official account that involve this account, as sender or
            // receiver, trigger a refresh; failures and updates below refresh for any message.
            if (message.getToUserType() == OFFICIAL_ACCOUNT
                    && (message.getFromUserId() == accountId || message.getToUserId() == accountId)) {
                handler.post(refresh);
            }
        }

        @Override
        public void onFailure(int errorCode, IMStruct002 message) {
            handler.post(refresh);
        }

        @Override
        public void onUpdate(int updateType, IMStruct002 message) {
            handler.post(refresh);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_public_chat, container, false);
        accountId = EFAppAccountUtils.getAppAccountID();
        messages = JFMessageManager.getInstance().getMessageList(accountId, OFFICIAL_ACCOUNT);
        listView = view.findViewById(R.id.public_chat_list);
        adapter = new PublicChatAdapter(getActivity(), listView, messages);
        listView.setAdapter(adapter);
        listView.setSelection(adapter.getCount() - 1);
        // Registered under the signed-in chat user's id; onDestroyView removes it with the same
        // key.
        JFMessageManager.getInstance().addMessageListener(EnvironmentVariable.getProperty("chatUserId"), messageListener);
        // Opening the page clears this account's unread count.
        JFMessageManager.getInstance().unreadZero(accountId, OFFICIAL_ACCOUNT);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The sender is a child fragment of this layout, so it can be looked up only after the
        // views exist; from then on it calls back into this fragment to send.
        ChatSenderFragment sender = (ChatSenderFragment) getChildFragmentManager().findFragmentById(R.id.public_chat_sender);
        sender.setSendMessageCallback(this);
        sender.setPreSendMessageCallback(this);
    }

    private void address(IMStruct002 message) {
        message.setToUserId(accountId);
        // Integer.parseInt throws NumberFormatException if the chatUserId property is null or not
        // a number.
        message.setFromUserId(Integer.parseInt(EnvironmentVariable.getProperty("chatUserId")));
        message.setToUserType(OFFICIAL_ACCOUNT);
    }

    @Override
    public void sendMessage(IMStruct002 message) {
        address(message);
        JFMessageManager.getInstance().sendMessage(message);
        // Runs on the calling thread instead of being posted, so the new row appears at once.
        refresh.run();
    }

    @Override
    public void preSendMessage(IMStruct002 message) {
        address(message);
        // Hands the addressed message to the manager before its file is uploaded; sendPreMessage
        // sends it once the upload is done.
        JFMessageManager.getInstance().preSendMessage(message);
        refresh.run();
    }

    @Override
    public void updateProgress(IMStruct002 message, double progress) {
        // Progress changes only redraw the rows; they do not scroll.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void sendPreMessage(IMStruct002 message) {
        JFMessageManager.getInstance().sendPreMessage(message);
    }

    @Override
    public void onDestroyView() {
        JFMessageManager.getInstance().removeMessageListener(EnvironmentVariable.getProperty("chatUserId"), messageListener);
        // Drops any refresh still queued, so it cannot touch the list after the view is gone.
        handler.removeCallbacks(refresh);
        super.onDestroyView();
    }
}
