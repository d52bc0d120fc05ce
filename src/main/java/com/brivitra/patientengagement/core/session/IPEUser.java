package com.brivitra.patientengagement.core.session;

import com.brivitra.patientengagement.core.webservice.annotation.TokenType;

/**
 * User under an organization. getPatient() being null is what makes UserContext.getPersons list
 * the user as a person.
 */
public interface IPEUser extends IPEPerson {
    String getEmail();
    String getUsername();
    boolean isProxy();
    String getToken(TokenType type);
    void setToken(String token, TokenType type);
    String getSessionId();
    IPEPatient getPatient();
    boolean isLinkedTo(String id);
    /**
     * Locale tag sent with each request, as in "en-US".
     */
    String getLocale();
    /**
     * Id of this device, sent with each request.
     */
    String getDeviceId();

    /**
     * True when the user's enabled features include the security point.
     */
    boolean hasSecurityPoint(String securityPoint);
}
