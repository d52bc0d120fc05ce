/*
 * Rebuilds FlowsheetRow objects from a Parcel when they are unmarshalled.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@link Parcelable} generator for {@link FlowsheetRow}.
 */
final class FlowsheetRowCreator implements Parcelable.Creator<FlowsheetRow> {
    @Override
    public FlowsheetRow createFromParcel(Parcel parcel) {
        return new FlowsheetRow(parcel);
    }

    @Override
    public FlowsheetRow[] newArray(int i) {
        // Creates an array of length i with every slot null.
        return new FlowsheetRow[i];
    }
}
