/*
 * Context naming a user within an organization, adding userId to OrganizationContext and parceling
 * it after the organization id. The user and that user's patients are looked up through
 * ContextProvider on each call. getPersons combines them into one list of persons.
 */
package com.brivitra.patientengagement.core.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserContext extends OrganizationContext implements Parcelable {
    String userId;

    UserContext() {
        super();
    }

    UserContext(String organizationId, String userId) {
        super(organizationId);
        this.userId = userId;
    }

    UserContext(Parcel in) {
        super(in);
        this.userId = in.readString();
    }

    /**
     * Compares organization and user ids, accepting subclasses, so a patient context can be
     * checked for the same user.
     */
    public boolean isSameUser(UserContext comparisonContext) {
        if (comparisonContext == null) {
            return false;
        }

        return StringUtils.equalsNullSafe(comparisonContext.userId, this.userId) &&
                StringUtils.equalsNullSafe(comparisonContext.organizationId, this.organizationId);
    }

    public List<IPEPatient> getPatients() {
        return ContextProvider.getInstance().getPatients(getOrganization(), getUser());
    }

    /**
     * The user is included only when getUser().getPatient() is null, and every stored patient
     * follows. Example: a user without a patient of their own plus two stored patients gives three
     * persons; a user with one plus a single stored patient gives one.
     */
    public List<IPEPerson> getPersons() {
        List<IPEPerson> persons = new ArrayList<>();

        if (getUser() != null && getUser().getPatient() == null) {
            persons.add(getUser());
        }
        if (getPatients() != null && getPatients().size() > 0) {
            persons.addAll(getPatients());
        }

        return persons;
    }

    /**
     * The organization part of this context, without the user.
     */
    public OrganizationContext getOrganizationContext() {
        return new OrganizationContext(this.organizationId);
    }

    /**
     * Resolves the organization first, so a non-selected organization yields null before any user
     * scan.
     */
    public IPEUser getUser() {
        IPEOrganization organization = getOrganization();
        if (organization == null) {
            return null;
        }
        return ContextProvider.getInstance().findUser(organization.getId(), this.userId);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // Exact-class check, so a PatientContext with the same ids is not equal to a UserContext.
        if (obj.getClass().equals(UserContext.class)) {
            return isSameUser((UserContext)obj);
        }
        return false;
    }

    /**
     * Builds the full list on each call; with the example above, three persons gives true and one
     * gives false.
     */
    public boolean hasMultiplePersons() {
        return getPersons().size() > 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: organization id from the superclass, then user
        // id.
        super.writeToParcel(dest, flags);
        dest.writeString(this.userId);
    }

    public static final Parcelable.Creator<UserContext> CREATOR = new Parcelable.Creator<UserContext>() {
        public UserContext createFromParcel(Parcel in) {
            return new UserContext(in);
        }

        public UserContext[] newArray(int size) {
            return new UserContext[size];
        }
    };
}
