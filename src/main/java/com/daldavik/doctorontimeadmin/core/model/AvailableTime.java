package com.daldavik.doctorontimeadmin.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * One free slot of a day: its times ("HH:mm:ss"), its slot index and whether it lies in VIP hours
 * ("1" or "0"). toString is the label the spinners show.
 */
public class AvailableTime {
    @SerializedName("from_time")
    private String fromTime;
    @SerializedName("to_time")
    private String toTime;
    @SerializedName("from")
    private int from;
    @SerializedName("is_vip")
    private String isVip;

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public int getFrom() {
        return from;
    }

    public String getIsVip() {
        return isVip;
    }

    @Override
    public String toString() {
        return fromTime + " - " + toTime;
    }
}
