// Stand-in for the Hikvision VMS platform SDK: a platform in process whose regions, cameras,
// devices and play addresses come from the table below.
package com.hikvision.vmsnetsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VMSNetSDK {
    /** regionID, cameraID, name, deviceID */
    private static final String[][] CAMERAS = {
            {"1", "cam101", "大门", "dev1"},
            {"1", "cam102", "停车场", "dev1"},
            {"2", "cam201", "机房", "dev2"},
    };
    /** deviceID, userName, password */
    private static final String[][] DEVICES = {
            {"dev1", "viewer", "view1"},
            {"dev2", "viewer", "view2"},
    };

    private static final VMSNetSDK INSTANCE = new VMSNetSDK();
    private final List<String> sessions = new ArrayList<>();

    public static VMSNetSDK getInstance() {
        return INSTANCE;
    }

    /**
     * No server is contacted and any password passes: the session is a random UUID kept in memory,
     * unlike the platform SDK, which logs in over the network.
     */
    public synchronized boolean login(String servAddr, String userName, String password, ServInfo servInfo) {
        if (servAddr == null || servAddr.isEmpty() || userName == null || userName.isEmpty()
                || servInfo == null) {
            return false;
        }
        servInfo.userID = userName;
        servInfo.sessionID = UUID.randomUUID().toString();
        sessions.add(servInfo.sessionID);
        return true;
    }

    public synchronized boolean getCameraListFromRegion(String servAddr, String sessionID, int regionID,
            int numPerPage, int curPage, List<CameraInfo> cameraList) {
        if (!sessions.contains(sessionID) || cameraList == null) {
            return false;
        }
        int index = 0;
        for (String[] row : CAMERAS) {
            if (!row[0].equals(String.valueOf(regionID))) {
                continue;
            }
            if (index >= (curPage - 1) * numPerPage && index < curPage * numPerPage) {
                CameraInfo info = new CameraInfo();
                info.cameraID = row[1];
                info.name = row[2];
                info.deviceID = row[3];
                cameraList.add(info);
            }
            index++;
        }
        return true;
    }

    public synchronized boolean getDeviceInfo(String servAddr, String sessionID, String deviceID,
            DeviceInfo deviceInfo) {
        if (!sessions.contains(sessionID) || deviceInfo == null) {
            return false;
        }
        for (String[] row : DEVICES) {
            if (row[0].equals(deviceID)) {
                deviceInfo.deviceID = row[0];
                deviceInfo.userName = row[1];
                deviceInfo.password = row[2];
                return true;
            }
        }
        return false;
    }

    public synchronized boolean getRealPlayURL(String servAddr, String sessionID, String cameraID,
            int streamType, RealPlayURL realPlayURL) {
        if (!sessions.contains(sessionID) || realPlayURL == null) {
            return false;
        }
        for (String[] row : CAMERAS) {
            if (row[1].equals(cameraID)) {
                // The play address is built from servAddr and cameraID here rather than returned
                // by the platform.
                String host = servAddr.replaceFirst("^https?://", "");
                realPlayURL.url1 = "rtsp://" + host + ":554/" + cameraID + "/" + streamType;
                realPlayURL.url2 = realPlayURL.url1 + "?transport=mag";
                return true;
            }
        }
        return false;
    }
}
