/*
 * Base of the context chain, holding just an organization id, and Parcelable so it can travel
 * between Android components. No objects are stored; getters look them up on every call through
 * ContextProvider, which recognizes only the selected organization.
 */
package com.brivitra.patientengagement.core.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.List;

public class OrganizationContext implements Parcelable {
    String organizationId;

    OrganizationContext() {}

    OrganizationContext(String organizationId) {
        this.organizationId = organizationId;
    }

    OrganizationContext(Parcel in) {
        this.organizationId = in.readString();
    }

    /**
     * Null unless this id matches the provider's currently selected organization.
     */
    public IPEOrganization getOrganization() {
        return ContextProvider.getInstance().findOrganization(this.organizationId);
    }

    public List<IPEUser> getUsers() {
        return ContextProvider.getInstance().getUsers(getOrganization());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // Exact-class check, so a subclass with the same organization id is not equal.
        if (obj.getClass().equals(OrganizationContext.class)) {
            return StringUtils.equalsNullSafe(((OrganizationContext)obj).organizationId, this.organizationId);
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // First field of every subclass's parcel; subclasses call this before writing their own
        // id.
        dest.writeString(this.organizationId);
    }

    public static final Parcelable.Creator<OrganizationContext> CREATOR = new Parcelable.Creator<OrganizationContext>() {
        public OrganizationContext createFromParcel(Parcel in) {
            return new OrganizationContext(in);
        }

        public OrganizationContext[] newArray(int size) {
            return new OrganizationContext[size];
        }
    };
}
