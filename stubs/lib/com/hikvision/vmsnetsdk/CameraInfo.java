// Stand-in for the Hikvision VMS platform SDK: one camera of a region.
package com.hikvision.vmsnetsdk;

public class CameraInfo {
    public String cameraID;
    public String name;
    public String deviceID;
}
