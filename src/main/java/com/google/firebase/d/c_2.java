/*
 * Builds a user-agent string for UserAgentPublisher. The constructor formats the injected set of e
 * once. getUserAgent then appends the current contents of the shared d registry, formatted the
 * same way, on each call.
 */
package com.google.firebase.d;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements UserAgentPublisher {
    private final d b;
    private final String a;

    c_2(Set<e> set, d registry) {
        this.a = a(set);
        this.b = registry;
    }

    /**
     * Writes each entry as a()/b() with one space between entries, so entries giving "x","1" and
     * "y","2" become "x/1 y/2"; an empty set gives an empty string.
     */
    private static String a(Set<e> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<e> it = set.iterator();
        while (it.hasNext()) {
            e next = it.next();
            sb.append(next.a());
            sb.append('/');
            sb.append(next.b());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    /**
     * Declares the UserAgentPublisher component and its dependency on every e, so the container can
     * supply the set that b_2 reads.
     */
    public static Component<UserAgentPublisher> b() {
        Component.Builder builder = Component.builder(UserAgentPublisher.class);
        builder.add(Dependency.setOf(e.class));
        builder.factory(b_2.a());
        return builder.build();
    }

    @Override
    public String getUserAgent() {
        // When the registry is empty, the fixed part is returned alone, with no trailing space.
        if (this.b.b().isEmpty()) {
            return this.a;
        }
        return this.a + ' ' + a(this.b.b());
    }
}
