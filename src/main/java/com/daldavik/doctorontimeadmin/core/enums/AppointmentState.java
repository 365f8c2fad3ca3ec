/*
 * Lists the appointment states, from NOACCTION through NO_SHOW.
 */
package com.daldavik.doctorontimeadmin.core.enums;

public enum AppointmentState {
    NOACCTION,PENDING, CONFIRMED, PAID, REFUSED, CANCELED,DELETED,NO_SHOW
}
