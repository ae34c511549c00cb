/*
 * Hands out message item views from a static pool keyed by the message child type as a string. A
 * free item, one whose in-use flag is false, is reused; otherwise a new one is created and added
 * to the pool. getMessageItem detaches a reused item's view from its old parent, resets the item
 * with prepareForReuse and marks it in use. Nothing here ever clears that flag, so an item is only
 * reused after something else sets it back to false. release empties the whole pool.
 */
package com.jaltatec.chat.item.manager;

import android.content.Context;
import android.view.ViewGroup;

import com.jaltatec.chat.item.CallingCardMessageItem;
import com.jaltatec.chat.item.FormMessageItem;
import com.jaltatec.chat.item.GotoApplicationMessageItem;
import com.jaltatec.chat.item.ImageMessageItem;
import com.jaltatec.chat.item.LocationMapItem;
import com.jaltatec.chat.item.PayCardItem;
import com.jaltatec.chat.item.PublicNumberMessageItem;
import com.jaltatec.chat.item.ReCallMessageItem;
import com.jaltatec.chat.item.TextMessageItem;
import com.jaltatec.chat.item.VideoMessageItem;
import com.jaltatec.chat.item.VoiceItem;
import com.jaltatec.message.struct.IMStruct002;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息item的管理类，需要做item复用
 *
 */
public class JFMessageItemManager {

    /**
     * Maps a child type string to every item created for it, for example "2" to VoiceItem
     * instances; each list only grows until release clears the map.
     */
    private static Map<String, ArrayList<IMessageItem>> messageItemPool = new HashMap<>();

    /**
     * 获取item
     *
     * @param context
     * @param message
     * @return 一个可用的item
     */
    public static IMessageItem getMessageItem(Context context, IMStruct002 message) {
        // The key is built as messageChildType + "", so a type of 31 becomes "31"; the same key is
        // used for both lookup and insertion.
        short messageChildType = message.getMessageChildType();

        //先从item池中查看有没有unuse的item，有就用unuse的，没有就创建然后放入池中
        IMessageItem item = getUnuseItem(messageChildType + "");
        if (item == null) {
            // An unknown type such as 7 creates a TextMessageItem, but that item is pooled under
            // "7", not under "0".
            item = createItem(messageChildType, context);
            addItemPool(messageChildType + "", item);
        }
        //设置item为inuse
        item.prepareForReuse();
        item.setIsInUse(true);
        return item;
    }

    /**
     * The short child type is widened to int; any type not listed falls to the default branch.
     */
    private static IMessageItem createItem(int messageChildType, Context context) {
        IMessageItem item = null;
        switch (messageChildType) {
            case 0:
                item = new TextMessageItem(context);
                break;
            case 1:
                item = new ImageMessageItem(context);
                break;
            case 2:
                item = new VoiceItem(context);
                break;
            case 3:
                item = new VideoMessageItem(context);
                break;
            case 31:
                item = new FormMessageItem(context);
                break;
            case 41:
                item = new PublicNumberMessageItem(context);
                break;
            case 42:
                item = new CallingCardMessageItem(context);
                break;
            case 43:
                item = new PayCardItem(context);
                break;
            case 44:
                item = new GotoApplicationMessageItem(context);
                break;

            case 55:
                item = new LocationMapItem(context);
                break;
            case 56:
                item = new FeiyongBaoxiaoCardItem(context);
                break;
            case 57:
                item = new OACardItem(context);
                break;
            case 98:
                item = new ReCallMessageItem(context);
                break;
            default:
                item = new TextMessageItem(context);
                break;
        }
        return item;
    }

    /**
     * 加入一个item到池子中
     *
     * @param messageItem
     */
    private static void addItemPool(String key, IMessageItem messageItem) {
        // The list for a key is created the first time an item of that type is pooled.
        ArrayList<IMessageItem> itemList = messageItemPool.get(key);
        if (itemList == null) {
            itemList = new ArrayList<>();
            messageItemPool.put(key, itemList);
        }
        itemList.add(messageItem);
    }

    /**
     * 从item池中获取一个unuse的item
     *
     * @return unuse的item
     */
    private static IMessageItem getUnuseItem(String key) {
        IMessageItem unuseItem = null;
        ArrayList<IMessageItem> itemList = messageItemPool.get(key);
        if (itemList != null) {
            // Linear scan that returns the first free item in insertion order, or null if every
            // item is in use or the key has no list yet.
            for (int i = 0; i < itemList.size(); i++) {
                IMessageItem item = itemList.get(i);
                if (!item.getIsInUse()) {
                    unuseItem = item;
                    ViewGroup parentView;
                    //如果它有父布局，将它从父布局中移除
                    if ((parentView = (ViewGroup) unuseItem.messageView().getParent()) != null) {
                        parentView.removeView(unuseItem.messageView());
                    }
                    break;
                }
            }
        }
        return unuseItem;
    }

    /**
     * 释放池子里的资源
     */
    public static void release() {
        // Items already handed out stay with their holders; the next getMessageItem call for any
        // type creates a fresh item.
        messageItemPool.clear();
    }
}
