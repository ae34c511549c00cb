package com.jaltatec.chat.model;

/**
 * EventBus event telling the conversation list that a row changed: type 1 update, 2 delete.
 */
public class MessageEvent {
    private ChatListItem chatListItem;
    private int type;

    public MessageEvent(ChatListItem chatListItem, int type) {
        this.chatListItem = chatListItem;
        this.type = type;
    }

    public ChatListItem getChatListItem() {
        return chatListItem;
    }

    public int getType() {
        return type;
    }
}
