/*
 * Holds one administered dose as Gson fills it, and carries it between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must move the six fields in the same order,
 * and CREATOR rebuilds instances through that constructor. The administration date stays a string
 * until its getter parses it.
 */
package com.brivitra.patientengagement.infectioncontrol.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

/**
 * Parcelable model of one administered vaccine dose; fields are filled from the keys named in the
 * SerializedName annotations.
 */
public class CovidAdministeredVaccine implements Parcelable {
    @SerializedName("Name")
    private String name;
    @SerializedName("Manufacturer")
    private String manufacturer;
    @SerializedName("LotNumber")
    private String lotNumber;
    @SerializedName("DoseNumber")
    private int doseNumber;
    @SerializedName("Location")
    private String location;
    /**
     * Kept as raw ISO text, so Parcel round trips copy the string unchanged.
     */
    @SerializedName("AdministrationDate")
    private String administrationDate;

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    CovidAdministeredVaccine(Parcel in) {
        name = in.readString();
        manufacturer = in.readString();
        lotNumber = in.readString();
        doseNumber = in.readInt();
        location = in.readString();
        administrationDate = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    /**
     * Nothing is cached, so each call passes the stored text to DateUtil.parseIsoDate again and
     * returns its result.
     */
    public Date getAdministrationDate() {
        return DateUtil.parseIsoDate(administrationDate);
    }

    public int getDoseNumber() {
        return doseNumber;
    }

    public String getLocation() {
        return location;
    }

    @Override
    public int describeContents() {
        // No special objects such as file descriptors are written, so no content flags are
        // reported.
        return 0;
    }

    /**
     * Order here must match the Parcel constructor: name, manufacturer, lotNumber, doseNumber,
     * location, administrationDate.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(manufacturer);
        dest.writeString(lotNumber);
        dest.writeInt(doseNumber);
        dest.writeString(location);
        dest.writeString(administrationDate);
    }

    /**
     * Android looks up this static field by name to rebuild instances. It delegates to the
     * package-private Parcel constructor.
     */
    public static final Creator<CovidAdministeredVaccine> CREATOR = new CovidAdministeredVaccineCreator();
}
