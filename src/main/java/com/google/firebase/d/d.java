/*
 * Lazily creates a single shared instance that holds a set of e and hands it out only as a
 * read-only view.
 */
package com.google.firebase.d;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class d {
    private static volatile d a;
    private final Set<e> b = new HashSet<>();

    d() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked read see a fully built
     * instance, and the second check under the lock stops two threads from each creating one.
     */
    public static d a() {
        d libraryVersionRegistry = a;
        if (libraryVersionRegistry == null) {
            synchronized (d.class) {
                libraryVersionRegistry = a;
                if (libraryVersionRegistry == null) {
                    libraryVersionRegistry = new d();
                    a = libraryVersionRegistry;
                }
            }
        }
        return libraryVersionRegistry;
    }

    /**
     * The result is a live unmodifiable view, not a snapshot.
     */
    Set<e> b() {
        Set<e> unmodifiableSet;
        synchronized (this.b) {
            unmodifiableSet = Collections.unmodifiableSet(this.b);
        }
        return unmodifiableSet;
    }
}
