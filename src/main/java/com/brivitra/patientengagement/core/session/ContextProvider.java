/*
 * Process-wide in-memory store of the selected organization and the users, patients and encounters
 * loaded under it, and the place every context class resolves its ids back to objects. Lookups go
 * top down: findOrganization matches only the selected organization, findUser searches that
 * organization's user list, findPatient that user's patients, findEncounter that patient's
 * encounters, and a null at any level makes the whole lookup return null. Callers must therefore
 * select the organization first, then set users, patients and encounters in that order; a setter
 * whose parent level cannot be found does nothing. clear() drops all of it.
 */
package com.brivitra.patientengagement.core.session;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.HashMap;
import java.util.List;

public class ContextProvider  {
    /**
     * Each map is keyed by the parent object a find method returned when the list was set, so a
     * lookup only hits for the same parents that were stored.
     */
    private HashMap<IPEOrganization, List<IPEUser>> usersByOrganization;
    private HashMap<IPEUser, List<IPEPatient>> patientsByUser;
    private HashMap<IPEPatient, List<IPEEncounter>> encountersByPatient;
    /**
     * The only organization the provider recognizes; any organization passed in with another id is
     * treated as unknown.
     */
    private IPEOrganization selectedOrganization;

    /**
     * Eagerly created singleton; every context class reaches it through getInstance, so they all
     * see the same state.
     */
    private static final ContextProvider instance = new ContextProvider();

    private ContextProvider() {
        this.usersByOrganization = new HashMap<>();
        this.patientsByUser = new HashMap<>();
        this.encountersByPatient = new HashMap<>();
    }

    public static ContextProvider getInstance() {
        return instance;
    }

    /**
     * Returns a context only when the organization is the selected one and the user is in its
     * stored list; the context holds ids, not the objects.
     */
    public UserContext getUserContext(IPEOrganization organization, IPEUser user) {
        if (organization == null || user == null) {
            return null;
        }

        IPEOrganization foundOrganization = findOrganization(organization.getId());
        if (foundOrganization != null) {
            IPEUser foundUser = findUser(foundOrganization.getId(), user.getId());
            if (foundUser != null) {
                return new UserContext(foundOrganization.getId(), foundUser.getId());
            }
        }

        return null;
    }

    public OrganizationContext getOrganizationContext() {
        if (this.selectedOrganization != null) {
            return new OrganizationContext(this.selectedOrganization.getId());
        }
        return null;
    }

    /**
     * Changing the selection does not clear the maps, but lookups for the previous organization
     * then fail because findOrganization no longer matches its id.
     */
    public void setSelectedOrganization(IPEOrganization organization) {
        this.selectedOrganization = organization;
    }

    /**
     * Returns the stored list itself, or null when the organization or user can't be found or no
     * list was set for that user.
     */
    List<IPEPatient> getPatients(IPEOrganization organization, IPEUser user) {
        if (organization == null || user == null) {
            return null;
        }

        IPEOrganization foundOrganization = findOrganization(organization.getId());
        if (foundOrganization != null) {
            IPEUser foundUser = findUser(foundOrganization.getId(), user.getId());
            if (foundUser != null) {
                return this.patientsByUser.get(foundUser);
            }
        }

        return null;
    }

    public PatientContext getPatientContext(IPEOrganization organization, IPEUser user, IPEPatient patient) {
        if (organization == null || user == null || patient == null) {
            return null;
        }

        IPEOrganization foundOrganization = findOrganization(organization.getId());
        if (foundOrganization != null) {
            IPEUser foundUser = findUser(foundOrganization.getId(), user.getId());
            if (foundUser != null) {
                IPEPatient foundPatient = findPatient(foundOrganization.getId(), foundUser.getId(), patient.getId());
                if (foundPatient != null) {
                    return new PatientContext(foundOrganization.getId(), foundUser.getId(), foundPatient.getId());
                }
            }
        }

        return null;
    }

    /**
     * Same walk as getPatientContext, then returns the stored encounter list for the found
     * patient, or null at the first level that fails.
     */
    List<IPEEncounter> getEncounters(IPEOrganization organization, IPEUser user, IPEPatient patient) {
        if (organization == null || user == null || patient == null) {
            return null;
        }

        IPEOrganization foundOrganization = findOrganization(organization.getId());
        if (foundOrganization != null) {
            IPEUser foundUser = findUser(foundOrganization.getId(), user.getId());
            if (foundUser != null) {
                IPEPatient foundPatient = findPatient(foundOrganization.getId(), user.getId(), patient.getId());
                if (foundPatient != null) {
                    return this.encountersByPatient.get(foundPatient);
                }
            }
        }

        return null;
    }

    public BedsideContext getBedsideContext(IPEOrganization organization, IPEUser user, IPEPatient patient, IPEEncounter encounter) {
        if (organization == null || user == null || patient == null || encounter == null) {
            return null;
        }

        // A null encounter was rejected above because getBedsideContextByEncounterId reads only
        // its id.
        return getBedsideContextByEncounterId(organization, user, patient, encounter.getId());
    }

    /**
     * Unlike the other getters this one does not null-check its arguments: organization, user and
     * patient must be non-null since getId is called on each. Example: with selected organization
     * O, user U under O, patient P under U and encounter E under P, passing O, U, P and E's id
     * returns a context holding those four ids; if E is absent from P's list the result is null.
     */
    public BedsideContext getBedsideContextByEncounterId(IPEOrganization organization, IPEUser user, IPEPatient patient, String encounterId) {
        IPEOrganization foundOrganization = findOrganization(organization.getId());
        if (foundOrganization != null) {
            IPEUser foundUser = findUser(foundOrganization.getId(), user.getId());
            if (foundUser != null) {
                IPEPatient foundPatient = findPatient(foundOrganization.getId(), foundUser.getId(), patient.getId());
                if (foundPatient != null) {
                    IPEEncounter foundEncounter = findEncounter(foundOrganization.getId(), foundUser.getId(), foundPatient.getId(), encounterId);
                    if (foundEncounter != null) {
                        return new BedsideContext(foundOrganization.getId(), foundUser.getId(), foundPatient.getId(), foundEncounter.getId());
                    }
                }
            }
        }

        return null;
    }

    public void setUsers(IPEOrganization organization, List<IPEUser> users) {
        if (organization == null) {
            return;
        }

        IPEOrganization foundOrganization = findOrganization(organization.getId());
        if (foundOrganization != null) {
            // Removing first means a null list leaves no entry at all, so getUsers later returns
            // null rather than an empty list.
            if (this.usersByOrganization.containsKey(foundOrganization)) {
                this.usersByOrganization.remove(foundOrganization);
            }
            if (users != null) {
                this.usersByOrganization.put(foundOrganization, users);
            }
        }
    }

    /**
     * Ignored when the organization is not the selected one or the user is not yet in its list, so
     * setUsers must run first.
     */
    public void setPatients(IPEOrganization organization, IPEUser user, List<IPEPatient> patients) {
        if (organization == null || user == null) {
            return;
        }

        IPEOrganization foundOrganization = findOrganization(organization.getId());
        if (foundOrganization != null) {
            IPEUser foundUser = findUser(organization.getId(), user.getId());
            if (foundUser != null) {
                if (this.patientsByUser.containsKey(foundUser)) {
                    this.patientsByUser.remove(foundUser);
                }
                if (patients != null) {
                    this.patientsByUser.put(foundUser, patients);
                }
            }
        }
    }

    /**
     * Needs the user and patient already stored through setUsers and setPatients; otherwise the
     * list is dropped without any signal.
     */
    public void setEncounters(IPEOrganization organization, IPEUser user, IPEPatient patient, List<IPEEncounter> encounters) {
        if (organization == null || user == null || patient == null) {
            return;
        }

        IPEOrganization foundOrganization = findOrganization(organization.getId());
        if (foundOrganization != null) {
            IPEUser foundUser = findUser(organization.getId(), user.getId());
            if (foundUser != null) {
                IPEPatient foundPatient = findPatient(organization.getId(), user.getId(), patient.getId());
                if (foundPatient != null) {
                    if (this.encountersByPatient.containsKey(foundPatient)) {
                        this.encountersByPatient.remove(foundPatient);
                    }
                    if (encounters != null) {
                        this.encountersByPatient.put(foundPatient, encounters);
                    }
                }
            }
        }
    }

    /**
     * Contexts created earlier keep their ids, but all their getters resolve to null until data is
     * set again.
     */
    public void clear() {
        this.selectedOrganization = null;
        this.usersByOrganization.clear();
        this.patientsByUser.clear();
        this.encountersByPatient.clear();
    }

    /**
     * Only the selected organization can be found; with none selected, every lookup in the class
     * returns null.
     */
    IPEOrganization findOrganization(String organizationId) {
        if (this.selectedOrganization != null &&
                StringUtils.equalsNullSafe(organizationId, this.selectedOrganization.getId())) {
            return this.selectedOrganization;
        }
        return null;
    }

    IPEUser findUser(String organizationId, String userId) {
        IPEOrganization organization = findOrganization(organizationId);
        // A null userId never matches, and the first user with a matching id wins, so with
        // duplicate ids later entries are never returned.
        if (organization != null && userId != null &&
                this.usersByOrganization.containsKey(organization) &&
                this.usersByOrganization.get(organization) != null) {
            for (IPEUser user : this.usersByOrganization.get(organization)) {
                if (StringUtils.equalsNullSafe(user.getId(), userId)) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * Backs OrganizationContext.getUsers; null when the organization is not the selected one or no
     * list was stored.
     */
    List<IPEUser> getUsers(IPEOrganization organization) {
        if (organization == null) {
            return null;
        }

        IPEOrganization foundOrganization = findOrganization(organization.getId());
        if (foundOrganization != null) {
            return this.usersByOrganization.get(foundOrganization);
        }

        return null;
    }

    /**
     * Re-resolves organization and user from the ids through getPatients, so each call rescans the
     * user list before scanning patients; the first matching patient id wins.
     */
    IPEPatient findPatient(String organizationId, String userId, String patientId) {
        List<IPEPatient> patients = getPatients(findOrganization(organizationId), findUser(organizationId, userId));
        if (patients != null) {
            for (IPEPatient patient : patients) {
                if (StringUtils.equalsNullSafe(patient.getId(), patientId)) {
                    return patient;
                }
            }
        }
        return null;
    }

    /**
     * Each argument re-resolves its level from the ids, so the user list is scanned several times;
     * if any level is missing, getEncounters gets a null and the result is null.
     */
    IPEEncounter findEncounter(String organizationId, String userId, String patientId, String encounterId) {
        List<IPEEncounter> encounters = getEncounters(findOrganization(organizationId),
                findUser(organizationId, userId),
                findPatient(organizationId, userId, patientId));
        if (encounters != null) {
            for (IPEEncounter encounter : encounters) {
                if (StringUtils.equalsNullSafe(encounter.getId(), encounterId)) {
                    return encounter;
                }
            }
        }
        return null;
    }
}
