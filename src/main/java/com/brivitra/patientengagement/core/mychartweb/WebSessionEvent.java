/*
 * Immutable value pairing a session event type with the user and patient contexts it applies to.
 * Instances can only come from the five static factories, one per SessionEventType.
 * WebSessionManager queues these events and dispatches on getType.
 */
package com.brivitra.patientengagement.core.mychartweb;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;

class WebSessionEvent {
    private final UserContext userContext;
    private final PatientContext patientContext;

    /**
     * All three fields are final and have no setters, so an event never changes after it is
     * queued.
     */
    private final SessionEventType type;

    /**
     * Private, so every instance is built through a factory below, and each factory fixes the
     * type.
     */
    private WebSessionEvent(SessionEventType type, UserContext userContext, PatientContext patientContext) {
        this.type = type;
        this.userContext = userContext;
        this.patientContext = patientContext;
    }

    static WebSessionEvent setUpLogout(UserContext userContext, PatientContext patientContext) {
        return new WebSessionEvent(SessionEventType.SET_UP_LOGOUT, userContext, patientContext);
    }

    static WebSessionEvent switchContext(UserContext userContext, PatientContext patientContext) {
        return new WebSessionEvent(SessionEventType.SWITCH_CONTEXT, userContext, patientContext);
    }

    static WebSessionEvent cleanupSession(UserContext userContext, PatientContext patientContext) {
        return new WebSessionEvent(SessionEventType.CLEANUP_SESSION, userContext, patientContext);
    }

    static WebSessionEvent initSession(UserContext userContext, PatientContext patientContext) {
        return new WebSessionEvent(SessionEventType.INIT_SESSION, userContext, patientContext);
    }

    static WebSessionEvent keepAlive(UserContext userContext, PatientContext patientContext) {
        return new WebSessionEvent(SessionEventType.KEEP_ALIVE, userContext, patientContext);
    }

    // Getters
    SessionEventType getType() { return type; }
    PatientContext getPatientContext() { return patientContext; }
    UserContext getUserContext() { return userContext; }

    /**
     * Five kinds, each with a matching factory above; the nested enum has no modifier, so only
     * this package can use it.
     */
    enum SessionEventType {
        INIT_SESSION,
        SWITCH_CONTEXT,
        CLEANUP_SESSION,
        KEEP_ALIVE,
        SET_UP_LOGOUT
    }
}
