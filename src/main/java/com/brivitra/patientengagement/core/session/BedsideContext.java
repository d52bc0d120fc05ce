/*
 * Session context naming one encounter. It adds no fields to EncounterContext's four ids. It gives
 * them value equality limited to this exact class and a Parcelable creator so the context can pass
 * between Android components. ContextProvider builds these only after every id resolves.
 */
package com.brivitra.patientengagement.core.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

public class BedsideContext extends EncounterContext {

    BedsideContext() {
        super();
    }

    BedsideContext(String organizationId, String userId, String patientId, String encounterId) {
        super(organizationId, userId, patientId, encounterId);
    }

    BedsideContext(Parcel in) {
        super(in);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // getClass() is used rather than instanceof, so a BedsideContext never equals a
        // PatientContext or another subclass even with matching ids; all four ids must match.
        if (obj.getClass().equals(BedsideContext.class)) {
            BedsideContext candidate = (BedsideContext)obj;
            return StringUtils.equalsNullSafe(candidate.userId, this.userId) &&
                    StringUtils.equalsNullSafe(candidate.organizationId, this.organizationId) &&
                    StringUtils.equalsNullSafe(candidate.patientId, this.patientId) &&
                    StringUtils.equalsNullSafe(candidate.encounterId, this.encounterId);
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel layout is what the superclass chain writes (organization, user, patient, then
        // encounter id), and the Parcel constructor used by CREATOR reads it back in the same
        // order.
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<BedsideContext> CREATOR = new Parcelable.Creator<BedsideContext>() {
        public BedsideContext createFromParcel(Parcel in) {
            return new BedsideContext(in);
        }

        public BedsideContext[] newArray(int size) {
            return new BedsideContext[size];
        }
    };
}
