package com.jaltatec.chat.model;

import java.io.Serializable;

/**
 * The body of a location message (child type 55), read from its JSON with Gson.
 */
public class LocationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;
    private String address;
    private String curLocationAddressPic;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getcurLocationAddressPic() {
        return curLocationAddressPic;
    }
}
