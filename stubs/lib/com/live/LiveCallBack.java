// Stand-in for the Hikvision player helper: the player's message callback.
package com.live;

public interface LiveCallBack {
    void onMessageCallback(int messageID);
}
