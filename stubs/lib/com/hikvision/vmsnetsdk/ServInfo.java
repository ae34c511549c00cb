// Stand-in for the Hikvision VMS platform SDK: the login answer of the platform.
package com.hikvision.vmsnetsdk;

public class ServInfo {
    /** 登录会话 */
    public String sessionID;
    public String userID;
}
