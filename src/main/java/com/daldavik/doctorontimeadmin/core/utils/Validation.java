package com.daldavik.doctorontimeadmin.core.utils;

import android.util.Patterns;

public class Validation {
    /**
     * True for text shaped like an e-mail address; null and empty text are not.
     */
    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
