/*
 * An application-level API for the session lifecycle. Sign-in and sign-out take an Android
 * Context, and the getters expose the current user and patient contexts plus the readiness,
 * authentication and environment flags.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;

public interface IApplicationComponentAPI extends IComponentAPI {
    void signIn(Context context, IPEPerson person);
    void signOut(Context context);
    void initialize(Context context);
    void onAppForeground();
    boolean isInitialized();

    String getApplicationKey();
    PatientContext getPatientContext();
    boolean isAuthenticated();
    boolean hasActivePatient();
    UserContext getUserContext();
    boolean isTestEnvironment();
    boolean isReady();
}
