package com.jaltatec.message.db;

import com.jaltatec.message.model.MessageModel;
import com.jaltatec.message.struct.IMStruct002;

import java.util.List;

/**
 * Builds a conversation's MessageModel from the message store: its key, type and last message
 * (the messages themselves come in page by page as history).
 */
public class MessageModelDBManager {
    private final MessageDBManager dbManager;

    public MessageModelDBManager(MessageDBHelper helper) {
        dbManager = new MessageDBManager(helper);
    }

    /** The conversation with this key (IMStruct002.getUserID), or null when it has no message. */
    public MessageModel query(String userID) {
        List<IMStruct002> last = dbManager.query("SELECT * FROM " + MessageDBHelper.TABLE
                + " WHERE userID = ? AND state != " + IMStruct002.MESSAGE_STATE_DELETE + " ORDER BY time DESC LIMIT 1", userID);
        if (last.isEmpty()) {
            return null;
        }
        MessageModel model = new MessageModel();
        model.setUserID(userID);
        model.setUserType(last.get(0).getToUserType());
        model.setLastMessage(last.get(0));
        return model;
    }
}
