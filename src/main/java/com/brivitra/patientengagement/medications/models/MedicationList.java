/*
 * Gson model of the medications payload: four lists split by regular versus PRN and single versus
 * linked, plus flags for confidential highlighting. MedicationAdapter reads each list and flag
 * through the getters to build its rows, and the initializers give empty lists or false when a key
 * is missing.
 */
package com.brivitra.patientengagement.medications.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of medications to be displayed on the Medications component.
 */
public class MedicationList {

    @SerializedName("PossibleFilter")
    private boolean possibleFilter = false;

    @SerializedName("Medications")
    private ArrayList<Medication> medications = new ArrayList<>();

    @SerializedName("LinkedMedications")
    private ArrayList<MedicationLinkGroup> linkedMedications = new ArrayList<>();

    @SerializedName("PRNMedications")
    private ArrayList<Medication> prnMedications = new ArrayList<>();

    @SerializedName("LinkedPRNMedications")
    private ArrayList<MedicationLinkGroup> linkedPrnMedications = new ArrayList<>();

    @SerializedName("HighlightConfMeds")
    private boolean highlightConfMeds = false;

    /**
     * Read by MedicationCell: an empty list is treated as every proxy lacking access, while a
     * non-empty one is shown as names in a dialog.
     */
    @SerializedName("ProxiesWhoCantAccessConfMeds")
    private List<String> proxiesWhoCantAccessConfMeds = new ArrayList<>();

    public boolean isHighlightConfMeds() {
        return highlightConfMeds;
    }

    public ArrayList<MedicationLinkGroup> getLinkedMedications() {
        return linkedMedications;
    }

    public ArrayList<MedicationLinkGroup> getLinkedPrnMedications() {
        return linkedPrnMedications;
    }

    public ArrayList<Medication> getMedications() {
        return medications;
    }

    public ArrayList<Medication> getPrnMedications() {
        return prnMedications;
    }

    public List<String> getProxiesWhoCantAccessConfMeds() {
        return proxiesWhoCantAccessConfMeds;
    }

    /**
     * True when any of the four lists has at least one entry; regular and PRN lists count alike.
     */
    public boolean hasAnyMedications() {
        return !medications.isEmpty() ||
                !linkedMedications.isEmpty() ||
                !prnMedications.isEmpty() ||
                !linkedPrnMedications.isEmpty();
    }

    public boolean isPossibleFilter() {
        return possibleFilter;
    }
}
