package com.jaltatec.chat.model;

/**
 * EventBus event carrying a new badge count; type 0 is the group-notice badge of the contacts.
 */
public class BadageNumEvent {
    private int count;
    private int type;

    public BadageNumEvent(int count, int type) {
        this.count = count;
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }
}
