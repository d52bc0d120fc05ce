/*
 * Describes one medication order as Gson maps it from JSON, with display names, dosage,
 * instructions and an anticoagulant flag, and passes it between Android components as a
 * Parcelable. Identity rests on id alone: equals and hashCode both look only at that string, so
 * two records with the same id but different names count as equal in sets and maps. toString
 * returns the name field, which can be null.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Medication implements Parcelable{
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("CommonBrandName")
    private String commonBrandName;
    @SerializedName("ShortName")
    private String shortName;
    @SerializedName("MdlName")
    private String mdlName;
    @SerializedName("DosageInfo")
    private String dosageInfo;
    @SerializedName("Instructions")
    private String instructions;
    @SerializedName("ID")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("IsAnticoagOrder")
    private boolean anticoagOrder;
    /**
     * Starts empty, which gives readList in the Parcel constructor a list to fill.
     */
    @SerializedName("PatientFriendlyName")
    private ArrayList<PatientFriendlyName> patientFriendlyNames = new ArrayList<>();

    public Medication()
    {
    }

    public String getId ()
    {
        return this.id;
    }

    public String getInstructions ()
    {
        return this.instructions;
    }

    public String getMdlName ()
    {
        return this.mdlName;
    }

    public ArrayList<PatientFriendlyName> getPatientFriendlyNames ()
    {
        return this.patientFriendlyNames;
    }

    public String getProductName ()
    {
        return this.productName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact class, so an instance of a subclass never equals a Medication.
        if (Medication.class != obj.getClass()) {
            return false;
        }
        Medication other = (Medication) obj;
        // Two null ids count as equal, and a null id never equals a non-null one.
        if (id == null) {
            if (other.getId() != null) {
                return false;
            }
        } else if (!id.equals(other.getId())) {
            return false;
        }
        return true;
    }

    public String getShortName(){
        return shortName;
    }

    public boolean isAnticoagOrder() {
        return anticoagOrder;
    }

    public String getName(){
        return name;
    }

    @Override
    public int hashCode ()
    {
        final int prime = 31;
        int result = 1;
        // Matches equals by hashing only the id; a null id hashes as 31 * 1 + 0 = 31.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents ()
    {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        dest.writeString(productName);
        dest.writeString(commonBrandName);
        dest.writeString(shortName);
        dest.writeString(mdlName);
        dest.writeString(dosageInfo);
        dest.writeString(instructions);
        dest.writeString(id);
        dest.writeString(name);
        // The flag goes out as a one-element boolean array, and the Parcel constructor reads it
        // back the same way, so both sides must change together.
        dest.writeBooleanArray(new boolean[] {anticoagOrder});
        dest.writeList(patientFriendlyNames);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any mismatch shifts every
     * later value.
     */
    public Medication(Parcel in){
        productName = in.readString();
        commonBrandName = in.readString();
        shortName = in.readString();
        mdlName = in.readString();
        dosageInfo = in.readString();
        instructions = in.readString();
        id = in.readString();
        name = in.readString();
        boolean[] anticoagBool = new boolean[1];
        in.readBooleanArray(anticoagBool);
        anticoagOrder = anticoagBool[0];
        // Appends to the list made by the field initializer, using PatientFriendlyName's class
        // loader to rebuild the elements.
        in.readList(patientFriendlyNames, PatientFriendlyName.class.getClassLoader());
    }

    public static final Parcelable.Creator<Medication> CREATOR
            = new MedicationCreator();
}
