package com.daldavik.doctorontimeadmin.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * One working period of the "hours" list. week_day runs "1" (Sunday) to "7" (Saturday); the times
 * read "HH:mm:ss"; is_vip is 1 for VIP hours, else 0.
 */
public class WeekWorkHours {
    @SerializedName("id")
    private String id;
    @SerializedName("week_day")
    private String weekDay;
    @SerializedName("from_time")
    private String fromTime;
    @SerializedName("to_time")
    private String toTime;
    @SerializedName("is_vip")
    private int isVip;

    public String getId() {
        return id;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public int isVip() {
        return isVip;
    }
}
