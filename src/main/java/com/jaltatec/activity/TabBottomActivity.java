package com.jaltatec.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.chat.service.MessageService;
import com.jaltatec.chat.service.SystemInfoService;

import org.json.JSONException;

/**
 * The main screen that login opens (LoginManager) and the chat screens return to by name: the
 * tab screen of TabBottomActivityWithCache, whose menus come from the Registry when no
 * "listobj" extra is given. Like the chat module's MainActivity, it loads the chat groups and
 * friends and starts the message services (the chat login, channel and incoming messages)
 * whichever tab shows first.
 */
public class TabBottomActivity extends TabBottomActivityWithCache {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            GetHttpUtil.getGroupListByLoginId(this);
            GetHttpUtil.getUserData(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startService(new Intent(this, MessageService.class));
        startService(new Intent(this, SystemInfoService.class));
    }
}
