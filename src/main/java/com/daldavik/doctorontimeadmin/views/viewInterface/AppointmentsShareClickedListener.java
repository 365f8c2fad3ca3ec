package com.daldavik.doctorontimeadmin.views.viewInterface;

/**
 * Told when an appointment was changed, so the list showing it reloads.
 */
public interface AppointmentsShareClickedListener {
    void AppointmentsShareClicked();
}
