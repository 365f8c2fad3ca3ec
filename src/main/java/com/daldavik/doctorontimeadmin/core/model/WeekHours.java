package com.daldavik.doctorontimeadmin.core.model;

import java.util.List;

/**
 * Pairs a day name with its list of WeekWorkHours, both given to the constructor and replaceable
 * by setters; the list is stored by reference, so later changes made through the caller's
 * reference show here too.
 */
public class WeekHours {
    private String dayName;
    private List<WeekWorkHours> weekWorkHours;

    public WeekHours(String dayName, List<WeekWorkHours> weekWorkHours) {
        this.dayName = dayName;
        this.weekWorkHours = weekWorkHours;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public List<WeekWorkHours> getWeekWorkHours() {
        return weekWorkHours;
    }

    public void setWeekWorkHours(List<WeekWorkHours> weekWorkHours) {
        this.weekWorkHours = weekWorkHours;
    }
}
