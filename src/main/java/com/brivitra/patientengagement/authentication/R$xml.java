/*
 * Holds one XML-resource identifier as a compile-time int constant.
 */
package com.brivitra.patientengagement.authentication;

public final class R$xml {
    public static final int wp_provider_paths = 2132017154;

    private R$xml() {
    }
}
