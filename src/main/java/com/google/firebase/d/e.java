package com.google.firebase.d;

/**
 * A library's name and version, as the user agent lists them ("name/version").
 */
abstract class e {
    /**
     * @return The name of the library.
     */
    abstract String a();

    /**
     * @return The version of the library.
     */
    abstract String b();
}
