/*
 * Abstract base for contexts that also name an encounter, adding encounterId to the organization,
 * user and patient ids of PatientContext. The id is resolved to an IPEEncounter on demand through
 * ContextProvider. The hash code is computed from that resolved encounter, so it depends on what
 * the provider holds at the moment of the call.
 */
package com.brivitra.patientengagement.core.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.Objects;

public abstract class EncounterContext extends PatientContext implements Parcelable {
    String encounterId;

    EncounterContext() {
        super();
    }

    EncounterContext(String organizationId, String userId, String patientId, String encounterId) {
        super(organizationId, userId, patientId);
        this.encounterId = encounterId;
    }

    EncounterContext(Parcel in) {
        super(in);
        this.encounterId = in.readString();
    }

    /**
     * Compares ids only, without consulting ContextProvider; a null argument is never the same.
     */
    public boolean isSameEncounter(EncounterContext comparisonContext) {
        if (comparisonContext == null) {
            return false;
        }

        return isSamePatient(comparisonContext) &&
                StringUtils.equalsNullSafe(comparisonContext.encounterId, this.encounterId);
    }

    @Override
    public int hashCode() {
        // The encounter part of the hash prefers the resolved encounter's unique contact
        // identifier, then its id, else the empty string. Example: after ContextProvider.clear(),
        // getEncounter returns null, so the hash becomes that of the three ids plus an empty
        // string.
        String encounter;
        if (getEncounter() != null) {
            if (!StringUtils.isBlank(getEncounter().getUniqueContactIdentifier())) {
                encounter = getEncounter().getUniqueContactIdentifier();
            } else if (!StringUtils.isBlank(getEncounter().getId())) {
                encounter = getEncounter().getId();
            } else {
                encounter = "";
            }
        } else {
            encounter = "";
        }

        return Objects.hash(this.userId, this.organizationId, this.patientId, encounter);
    }

    public IPEEncounter getEncounter() {
        IPEOrganization organization = getOrganization();
        IPEUser user = getUser();
        IPEPatient patient = getPatient();

        if (organization == null || user == null || patient == null) {
            return null;
        }

        // The three parents were resolved above only to return null early; findEncounter resolves
        // them again from their ids.
        return ContextProvider.getInstance().findEncounter(organization.getId(), user.getId(), patient.getId(), this.encounterId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields, matching the read order in the Parcel constructor.
        dest.writeString(this.encounterId);
    }
}
