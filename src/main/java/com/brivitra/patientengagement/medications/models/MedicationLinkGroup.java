/*
 * Gson model for a set of medications joined by one link type; the link type defaults to BLANK and
 * the list to empty when their keys are absent.
 */
package com.brivitra.patientengagement.medications.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MedicationLinkGroup {
    @SerializedName("OrderLinkType")
    private LinkType linkType = LinkType.BLANK;
    @SerializedName("LinkedMedications")
    private ArrayList<Medication> medications = new ArrayList<>();

    public ArrayList<Medication> getMedications() {
        return medications;
    }

    public LinkType getLinkType() {
        return linkType;
    }
}
