package com.brivitra.patientengagement.homepage;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The person a user chose to keep viewing on the "who are you viewing" screen, kept per user for
 * as long as the app runs.
 */
public class RememberedPersonHelper {

    private static final Map<String, String> rememberedPersonIds = new HashMap<>();

    private static String getKey(UserContext userContext) {
        return userContext.getOrganization().getId() + ":" + userContext.getUser().getId();
    }

    public static void storeRememberedPerson(UserContext userContext, IPEPerson person) {
        rememberedPersonIds.put(getKey(userContext), person.getId());
    }

    /**
     * @return the remembered person among the user's persons, or null when none is remembered.
     */
    public static IPEPerson getRememberedPerson(UserContext userContext) {
        String personId = rememberedPersonIds.get(getKey(userContext));
        if (personId == null) {
            return null;
        }
        for (IPEPerson person : userContext.getPersons()) {
            if (personId.equals(person.getId())) {
                return person;
            }
        }
        return null;
    }
}
