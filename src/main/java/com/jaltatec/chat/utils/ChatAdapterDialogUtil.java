/*
 * Builds the dialogs for chat message rows. showDialog offers Copy for text messages (child type
 * 0), Delete always, and Recall for the user's own delivered messages that are under two minutes
 * old. Each choice acts through the message manager and then refreshes the adapter. recall removes
 * the original locally and sends a type 98 message that points at it. showBigTextView shows a
 * message's text full-screen in large type.
 */
package com.jaltatec.chat.utils;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.message.struct.IMStruct002;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天消息的对话框：长按菜单（复制、删除、撤回）和双击看大字
 */
public class ChatAdapterDialogUtil {

    /** 撤回消息的类型 */
    public static final short RECALL_CHILD_TYPE = 98;
    /** 超过此时长（毫秒）的消息不能撤回 */
    private static final long RECALL_LIMIT = 2 * 60 * 1000;

    /**
     * The labels double as keys: the click handler compares the chosen label to these constants.
     */
    private static final String COPY = "复制";
    private static final String DELETE = "删除";
    private static final String RECALL = "撤回";

    public static void showDialog(final Context context, final IMStruct002 message, final BaseAdapter adapter) {
        final List<String> items = new ArrayList<>();
        if (message.getMessageChildType() == 0) {
            items.add(COPY);
        }
        items.add(DELETE);
        // A message is the user's own when its sender id, as text, equals the chatUserId property.
        boolean mine = String.valueOf(message.getFromUserId()).equals(EnvironmentVariable.getProperty("chatUserId"));
        // Recall needs all of these: an own message, not already a recall, a state at or past
        // MESSAGE_STATE_DELIVER but not MESSAGE_STATE_FAILURE, and an age under RECALL_LIMIT. A
        // message sent 90 seconds ago passes (90000 < 120000); one sent 3 minutes ago does not.
        if (mine && message.getMessageChildType() != RECALL_CHILD_TYPE && message.getState() >= IMStruct002.MESSAGE_STATE_DELIVER
                && message.getState() != IMStruct002.MESSAGE_STATE_FAILURE
                && new Date().getTime() - message.getTime() < RECALL_LIMIT) {
            items.add(RECALL);
        }
        new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog's array was built from this list, so which indexes the same
                        // label.
                        String item = items.get(which);
                        if (COPY.equals(item)) {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText("message", message.getMessage()));
                        } else if (DELETE.equals(item)) {
                            JFMessageManager.getInstance().removeMessage(message);
                        } else {
                            recall(message);
                        }
                        // Runs after every choice, including copy, so the list shows any removal.
                        adapter.notifyDataSetChanged();
                    }
                })
                .show();
    }

    /**
     * 撤回：本地去掉原消息，并发出一条撤回消息（pMsgId 为原消息ID）
     */
    public static void recall(IMStruct002 message) {
        IMStruct002 recall = new IMStruct002();
        // Sender, receiver and receiver type are copied from the original, so the recall goes to
        // the same conversation.
        recall.setFromUserId(message.getFromUserId());
        recall.setToUserId(message.getToUserId());
        recall.setToUserType(message.getToUserType());
        recall.setMessageChildType(RECALL_CHILD_TYPE);
        recall.setTime(new Date().getTime());
        // Both the parent id and the body carry the original message's id.
        recall.setpMsgId(message.getMessageID());
        recall.setMessage(message.getMessageID());
        JFMessageManager.getInstance().removeMessage(message);
        JFMessageManager.getInstance().sendMessage(recall);
    }

    public static void showBigTextView(Context context, IMStruct002 message) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        textView.setGravity(Gravity.CENTER);
        textView.setText(SmileUtils.getSmiledText(context, message.getMessage()));
        // A minimum height of one screen keeps short text centered in the middle, while the
        // ScrollView lets long text scroll.
        textView.setMinHeight(context.getResources().getDisplayMetrics().heightPixels);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(textView);
        // Tapping the text closes the dialog.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(scrollView);
        dialog.show();
    }
}
