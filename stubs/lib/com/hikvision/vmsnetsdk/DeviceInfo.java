// Stand-in for the Hikvision VMS platform SDK: the device (recorder) a camera hangs on.
package com.hikvision.vmsnetsdk;

public class DeviceInfo {
    public String deviceID;
    public String userName;
    public String password;
}
