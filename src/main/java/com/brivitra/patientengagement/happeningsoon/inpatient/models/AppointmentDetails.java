/*
 * Gson-mapped model for an appointment event's instructions, procedures and providers. The has*
 * methods let callers decide which detail rows to show. Instructions count when either the
 * plain-text or the HTML form is non-blank. Procedures or providers count when their list is
 * non-null and non-empty. getUniqueProviders returns the providers with repeats removed by
 * provider ID.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.models;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Class holding details retrieved specific to the Appointment event type
 */
public class AppointmentDetails {

    @SerializedName("InstructionsPlainText")
    private String instructionsPlainText;

    @SerializedName("InstructionsHTML")
    private String instructionsHtml;

    @SerializedName("Procedures")
    private ArrayList<Procedure> procedures;

    @SerializedName("Providers")
    private ArrayList<InpatientProvider> providers;

    public String getInstructionsPlainText() {
        return instructionsPlainText;
    }

    public String getInstructionsHtml() {
        return instructionsHtml;
    }

    public ArrayList<Procedure> getProcedures() { return procedures;    }

    /* Returns a list of providers, excluding any duplicate providers. */
    public ArrayList<InpatientProvider> getUniqueProviders() {
        ArrayList<InpatientProvider> uniqueProviders = new ArrayList<>();
        HashSet<String> providerIds = new HashSet<>();

        // Keeps the first provider seen for each ID and preserves list order, so for IDs A, B, A
        // the result holds the first A and then B. The providers list must be non-null here.
        for (InpatientProvider provider: providers) {
            if (!providerIds.contains(provider.getProviderID())) {
                uniqueProviders.add(provider);
                providerIds.add(provider.getProviderID());
            }
        }

        return uniqueProviders;
    }

    public Boolean hasInstructions() {
        return !StringUtils.isBlank(instructionsPlainText) || !StringUtils.isBlank(instructionsHtml);
    }

    public Boolean hasProcedures() {
        return procedures != null ? procedures.size() > 0 : false;
    }

    public Boolean hasProviders() { return providers != null ? providers.size() > 0 : false; }

}
