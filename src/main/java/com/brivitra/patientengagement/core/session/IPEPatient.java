/*
 * Patient, a person with a record number, birth date, alerts, and proxy and restriction flags;
 * ContextProvider finds one in a user's patient list by getId.
 */
package com.brivitra.patientengagement.core.session;

import com.brivitra.patientengagement.core.alerts.IPEAlert;

import java.util.List;

public interface IPEPatient extends IPEPerson{
    boolean isDeceased();
    boolean isRestricted();
    void setAlias(String alias);
    boolean hasAccessTo(String patientId);
    boolean isProxyPatient();
    List<? extends IPEAlert> getAlerts();
    String getBirthDate();
    String getMrn();
}
