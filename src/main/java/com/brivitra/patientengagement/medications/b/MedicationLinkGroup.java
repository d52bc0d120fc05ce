package com.brivitra.patientengagement.medications.b;

import b.a.b.a.c_2;

import java.util.ArrayList;

/**
 * Deserialized group of medications shown together; the link type decides the joining label shown
 * in the linked cell.
 */
public class MedicationLinkGroup {
    @c_2("OrderLinkType")
    private LinkType linkType = LinkType.BLANK;
    @c_2("LinkedMedications")
    private ArrayList<Medication2> medications = new ArrayList<>();

    public ArrayList<Medication2> getMedications() {
        return medications;
    }

    public LinkType getLinkType() {
        return linkType;
    }
}
