/*
 * Rebuilds CovidAdministeredVaccine objects from a Parcel by calling its package-private
 * constructor, and allocates typed arrays for Parcel reads.
 */
package com.brivitra.patientengagement.infectioncontrol.models;

import android.os.Parcel;
import android.os.Parcelable;

final class CovidAdministeredVaccineCreator implements Parcelable.Creator<CovidAdministeredVaccine> {
    @Override
    public CovidAdministeredVaccine createFromParcel(Parcel in) {
        return new CovidAdministeredVaccine(in);
    }

    @Override
    public CovidAdministeredVaccine[] newArray(int size) {
        return new CovidAdministeredVaccine[size];
    }
}
