/*
 * Seven day constants starting with Monday, so ordinal runs from Mon as 0 to Sun as 6.
 */
package com.daldavik.doctorontimeadmin.core.utils;

public enum Week {
    Mon,
    Tue,
    Wed,
    Thu,
    Fri,
    Sat,
    Sun
}
