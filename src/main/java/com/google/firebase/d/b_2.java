/*
 * Singleton ComponentFactory whose create builds a c_2 from the container's set of every e and the
 * shared d instance.
 */
package com.google.firebase.d;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class b_2 implements ComponentFactory {
    private static final b_2 a = new b_2();

    private b_2() {
    }

    public static ComponentFactory a() {
        return a;
    }

    @Override
    public Object create(ComponentContainer container) {
        return new c_2(container.setOf(e.class), d.a());
    }
}
