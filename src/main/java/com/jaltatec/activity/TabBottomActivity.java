package com.jaltatec.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.chat.model.Group;
import com.jaltatec.chat.service.MessageService;
import com.jaltatec.chat.service.SystemInfoService;
import com.jaltatec.mobilecomps.contacts.User;

import org.json.JSONException;

import java.util.List;

/**
 * The main screen that login opens (LoginManager) and the chat screens return to by name: the
 * tab screen of TabBottomActivityWithCache, whose menus come from the Registry when no
 * "listobj" extra is given. Like the chat module's MainActivity, it loads the chat groups and
 * friends (each group's members too) and starts the message services (the chat login, channel
 * and incoming messages) whichever tab shows first.
 */
public class TabBottomActivity extends TabBottomActivityWithCache implements GetHttpUtil.GetHttpUtilListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GetHttpUtil.setGetHttpUtilListener(this);
        try {
            GetHttpUtil.getGroupListByLoginId(this);
            GetHttpUtil.getUserData(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startService(new Intent(this, MessageService.class));
        startService(new Intent(this, SystemInfoService.class));
    }

    @Override
    public void onCreateGroupSuccess(boolean isSuccess, Group group) {
    }

    @Override
    public void onGetGroupUserSuccess(List<User> groupUsers) {
    }

    @Override
    public void onAddUsersSuccess(boolean isSuccess) {
    }

    @Override
    public void onGetGroupListSuccess(List<Integer> groupIds) {
        GetHttpUtil.getGroupUsers(this, groupIds);
    }
}
