/*
 * Checks a whole string against the platform's e-mail pattern; matches() fails on any text around
 * an address.
 */
package com.brivitra.patientengagement.core.utilities;

import android.util.Patterns;

/**
 * Input checks shared by the features.
 */
public class ValidationUtil {

    /**
     * True when the whole string is an e-mail address.
     */
    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
