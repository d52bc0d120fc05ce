/*
 * Context naming a patient under a user and organization, adding patientId to UserContext and
 * parceling it after the user id. Getters resolve through ContextProvider on every call, while
 * equality and hashing use only the three ids.
 */
package com.brivitra.patientengagement.core.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.Objects;

public class PatientContext extends UserContext implements Parcelable {
    String patientId;

    PatientContext() {
        super();
    }

    PatientContext(String organizationId, String userId, String patientId) {
        super(organizationId, userId);
        this.patientId = patientId;
    }

    PatientContext(Parcel in) {
        super(in);
        this.patientId = in.readString();
    }

    /**
     * All three ids must match, and subclasses are accepted, so an encounter context can be
     * compared with a patient context.
     */
    public boolean isSamePatient(PatientContext comparisonContext) {
        if (comparisonContext == null) {
            return false;
        }

        return StringUtils.equalsNullSafe(comparisonContext.userId, this.userId) &&
                StringUtils.equalsNullSafe(comparisonContext.organizationId, this.organizationId) &&
                StringUtils.equalsNullSafe(comparisonContext.patientId, this.patientId);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // Exact class: a BedsideContext and a PatientContext with the same three ids are not
        // equal, though isSamePatient says they match.
        if (obj.getClass().equals(PatientContext.class)) {
            return isSamePatient((PatientContext)obj);
        }
        return false;
    }

    public IPEPatient getPatient() {
        IPEOrganization organization = getOrganization();
        IPEUser user = getUser();

        if (organization == null || user == null) {
            return null;
        }

        // Organization and user were resolved only to return null early; findPatient re-resolves
        // them from their ids.
        return ContextProvider.getInstance().findPatient(organization.getId(), user.getId(), this.patientId);
    }

    /**
     * The user part of this context, without the patient.
     */
    public UserContext getUserContext() {
        return new UserContext(this.organizationId, this.userId);
    }

    /**
     * True when the user can't be resolved or has no patient of their own; otherwise it compares
     * the user's own patient with this context's patient by reference. Example: if both resolve to
     * patient P, the result is false; if this context's patientId is missing from the stored list,
     * getPatient is null and the result is true.
     */
    public boolean isDifferentPatient() {
        IPEUser currentUser = getUser();
        if (currentUser == null) {
            return true;
        }

        if (getUser().getPatient() == null) {
            return true;
        }

        return (getUser().getPatient() != getPatient());
    }

    @Override
    public int hashCode() {
        // Uses the same three ids as equals; EncounterContext overrides this to add an encounter
        // part.
        return Objects.hash(userId, organizationId, patientId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.patientId);
    }

    public static final Parcelable.Creator<PatientContext> CREATOR = new Parcelable.Creator<PatientContext>() {
        public PatientContext createFromParcel(Parcel in) {
            return new PatientContext(in);
        }

        public PatientContext[] newArray(int size) {
            return new PatientContext[size];
        }
    };
}
