/*
 * Gson model for one medication, filled from the JSON fields named in the SerializedName
 * annotations. Because a no-argument constructor exists, the field initializers run first, so a
 * field missing from the payload reads as empty text or false rather than null. Through
 * IInlineEducationSource it gives the inline education feature the ID, education type and enabled
 * state it uses to find and show material for this medication.
 */
package com.brivitra.patientengagement.medications.models;

import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;
import com.google.gson.annotations.SerializedName;

/**
 * Deserialized medication; it serves as its own inline education source, keyed by its ID.
 */
public class Medication implements IInlineEducationSource {
    @SerializedName("Name")
    private String name = "";

    @SerializedName("ID")
    private String id = "";

    @SerializedName("IsPRN")
    private boolean isPrn = false;

    @SerializedName("LinkedOrdersInfo")
    private LinkedOrdersInfo linkedOrdersInfo = null;

    @SerializedName("Dose")
    private String dose = "";

    @SerializedName("DoseUnits")
    private String doseUnits = "";

    @SerializedName("Route")
    private String route = "";

    @SerializedName("Frequency")
    private String frequency = "";

    @SerializedName("HasEducationSource")
    private final boolean hasEducationSource;

    /**
     * Stays false unless the payload sets IsHiddenFromProxies.
     */
    @SerializedName("IsHiddenFromProxies")
    private boolean isHiddenFromProxies = false;

    /**
     * The serialized flag starts false and keeps that value unless the payload sets it.
     */
    public Medication() {
        //Assigned here rather than inline so the field is not a compile-time constant and the deserialized value is read
        hasEducationSource = false;
    }

    public String getDose() {
        return dose;
    }

    public String getDoseUnits() {
        return doseUnits;
    }

    public String getFrequency() {
        return frequency;
    }

    @Override
    public boolean isEducationEnabled() {
        // Education shows when the medications type is enabled globally, or when this medication
        // reports its own source even with the type disabled.
        return InlineEducationContextProvider.getInstance().isTypeEnabled(getEducationType()) || hasEducationSource;
    }

    @Override
    public String getSourceId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Always empty, so education lookups rely on the source ID alone.
     */
    @Override
    public String getSourceName() {
        return "";
    }

    @Override
    public InlineEducationContextProvider.InlineEducationType getEducationType() {
        // The type is fixed, so isEducationEnabled always checks the medications setting.
        return InlineEducationContextProvider.InlineEducationType.MEDICATIONS;
    }

    public String getRoute() {
        return route;
    }

    public boolean isHiddenFromProxies() {
        return isHiddenFromProxies;
    }
}
