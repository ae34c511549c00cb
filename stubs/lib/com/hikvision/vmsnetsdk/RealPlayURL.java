// Stand-in for the Hikvision VMS platform SDK: the play addresses of a camera.
package com.hikvision.vmsnetsdk;

public class RealPlayURL {
    public String url1;
    public String url2;
}
