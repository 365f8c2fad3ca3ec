package com.daldavik.doctorontimeadmin.core.model;

/**
 * Single-method callback interface; implementers receive onCompleteCancelAppointment without
 * arguments.
 */
public interface ICancelAppointmentDone {
    void onCompleteCancelAppointment();
}
