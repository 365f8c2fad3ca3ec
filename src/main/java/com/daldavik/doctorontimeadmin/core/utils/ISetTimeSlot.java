/*
 * Callback interface that receives a new integer time slot value.
 */
package com.daldavik.doctorontimeadmin.core.utils;

public interface ISetTimeSlot {
    void onTimeSlotChanged(int time);
}
