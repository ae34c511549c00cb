/*
 * Interface for a reusable message view that can be bound to a message, reports its size, and
 * tracks whether it is in use.
 */
package com.jaltatec.chat.item.manager;

import android.view.View;

import com.jaltatec.frame.ViewSize;
import com.jaltatec.message.struct.IMStruct002;

public interface IMessageItem {

    View messageView();

    ViewSize messageViewSize();

    void setIMStruct002(IMStruct002 message);

    boolean getIsInUse();

    void setIsInUse(boolean isInUse);

    void prepareForReuse();
}
