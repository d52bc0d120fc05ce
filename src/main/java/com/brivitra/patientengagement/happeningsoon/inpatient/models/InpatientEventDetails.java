/*
 * Gson model for an inpatient event's details: plain-text and HTML instructions, patient notes,
 * visit type names, procedures and providers. The has* checks let a screen decide which sections
 * to show before it reads the lists. getUniqueProviders removes repeat providers by ID.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.models;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;

public class InpatientEventDetails {

    @SerializedName("InstructionsPlainText")
    private String instructionsPlainText;
    @SerializedName("InstructionsHTML")
    private String instructionsHtml;
    @SerializedName("PatientNotes")
    private String patientNotes;
    @SerializedName("VisitTypeNames")
    private ArrayList<String> visitTypeNames;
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

    public String getPatientNotes() {
        return patientNotes;
    }

    public ArrayList<Procedure> getProcedures() {
        return procedures;
    }

    /**
     * Keeps the first provider for each ID, in the original order. For example, IDs A, B, A give
     * A, B. Providers must be non-null, which hasProviders checks. Because HashSet accepts null,
     * only the first provider with a null ID is kept.
     */
    public ArrayList<InpatientProvider> getUniqueProviders() {
        ArrayList<InpatientProvider> filteredProviders = new ArrayList<>();
        HashSet<String> providersSet = new HashSet<>();

        for (InpatientProvider provider : providers) {
            if (!providersSet.contains(provider.getProviderID())) {
                filteredProviders.add(provider);
                providersSet.add(provider.getProviderID());
            }
        }
        return filteredProviders;
    }

    public ArrayList<String> getVisitTypeNames() {
        return visitTypeNames;
    }

    public boolean hasInstructions() {
        // True when either the plain-text or the HTML form has non-blank text.
        return !StringUtils.isBlank(instructionsPlainText) || !StringUtils.isBlank(instructionsHtml);
    }

    public boolean hasPatientNotes() {
        return !StringUtils.isBlank(patientNotes);
    }

    public Boolean hasProcedures() {
        // Null and empty lists both count as absent; the result is returned as a boxed Boolean.
        return procedures != null && procedures.size() > 0;
    }

    public Boolean hasProviders() {
        return providers != null && providers.size() > 0;
    }

    public Boolean hasVisitTypeNames() {
        return visitTypeNames != null && visitTypeNames.size() > 0;
    }
}
