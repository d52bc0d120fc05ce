/*
 * Groups a relationship, a PCP type and a specialty, each a nested Parcelable, and writes and
 * reads them as one unit through an Android Parcel.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.Category;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class RoleInfo implements Parcelable {

    @SerializedName("Relationship")
    private Relationship relationship;

    @SerializedName("PCPType")
    private PcpType pcpType;

    @SerializedName("Specialty")
    private Specialty specialty;

    public PcpType getPcpType() {
        return pcpType;
    }

    public Relationship getRelationship() {
        return relationship;
    }

    public Specialty getSpecialty() {
        return specialty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three nested objects in a fixed order, and each may be null, since
     * writeParcelable records null and readParcelable returns it.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(relationship, flags);
        out.writeParcelable(pcpType, flags);
        out.writeParcelable(specialty, flags);
    }

    public static final Parcelable.Creator<RoleInfo> CREATOR = new RoleInfoCreator();

    public RoleInfo() {

    }

    /**
     * Reads the objects back in the order they were written: relationship, then PCP type, then
     * specialty, with each read given a class loader to rebuild the nested object.
     */
    public RoleInfo(Parcel in) {
        relationship = in.readParcelable(Relationship.class.getClassLoader());
        pcpType = in.readParcelable(PcpType.class.getClassLoader());
        specialty = in.readParcelable(Category.class.getClassLoader());
    }
}
