package com.jaltatec.chat.struct;

import com.jaltatec.message.struct.IMStruct002;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * Builds the chat messages the screens send; the caller sets the sender and the receiver.
 */
public class StructFactory {
    private static StructFactory instance;

    public static synchronized StructFactory getInstance() {
        if (instance == null) {
            instance = new StructFactory();
        }
        return instance;
    }

    /** A text message (child type 0, UTF-8 body) to a user (0), group (1) or official account (2). */
    public IMStruct002 createTextStruct(String text, byte toUserType) {
        IMStruct002 struct = new IMStruct002();
        try {
            struct.setBody(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            struct.setBody(text.getBytes());
        }
        struct.setMessageChildType((short) 0);
        struct.setToUserType(toUserType);
        struct.setTime(new Date().getTime());
        return struct;
    }
}
