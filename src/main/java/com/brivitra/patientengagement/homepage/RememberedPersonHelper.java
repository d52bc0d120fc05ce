/*
 * Stores and reads the id of the person chosen on the person chooser, kept per organization and
 * user in private shared preferences on the device. getRememberedPerson matches the stored id
 * against the user's current persons, so a person no longer among them reads as nothing
 * remembered.
 */
package com.brivitra.patientengagement.homepage;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;

/**
 * The person a user chose to keep viewing on the "who are you viewing" screen, kept per user on
 * this device so that later logins show that person first.
 */
public class RememberedPersonHelper {

    private static SharedPreferences getPreferences(Context context) {
        // Uses the application context, so the preferences do not depend on which activity or
        // fragment asks.
        return context.getApplicationContext().getSharedPreferences("rememberedPerson", Context.MODE_PRIVATE);
    }

    private static String getKey(UserContext userContext) {
        // Joins organization and user ids, so the same user id in two organizations is kept apart:
        // organization "A" and user "7" give "A:7".
        return userContext.getOrganization().getId() + ":" + userContext.getUser().getId();
    }

    public static void storeRememberedPerson(Context context, UserContext userContext, IPEPerson person) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value in memory.
        getPreferences(context).edit().putString(getKey(userContext), person.getId()).apply();
    }

    /**
     * @return the remembered person among the user's persons, or null when none is remembered.
     */
    public static IPEPerson getRememberedPerson(Context context, UserContext userContext) {
        String personId = getPreferences(context).getString(getKey(userContext), null);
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
