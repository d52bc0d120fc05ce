package com.brivitra.patientengagement.medications.b;

import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;

/**
 * Deserialized medication; it serves as its own inline education source, keyed by its ID.
 */
public class Medication2 implements IInlineEducationSource {
    @b.a.b.a.c_2("Name")
    private String name = "";

    @b.a.b.a.c_2("ID")
    private String id = "";

    @b.a.b.a.c_2("IsPRN")
    private boolean isPrn = false;

    @b.a.b.a.c_2("LinkedOrdersInfo")
    private LinkedOrdersInfo linkedOrdersInfo = null;

    @b.a.b.a.c_2("Dose")
    private String dose = "";

    @b.a.b.a.c_2("DoseUnits")
    private String doseUnits = "";

    @b.a.b.a.c_2("Route")
    private String route = "";

    @b.a.b.a.c_2("Frequency")
    private String frequency = "";

    @b.a.b.a.c_2("HasEducationSource")
    private final boolean hasEducationSource;

    @b.a.b.a.c_2("IsHiddenFromProxies")
    private boolean isHiddenFromProxies = false;

    /**
     * The serialized flag starts false and keeps that value unless the payload sets it.
     */
    public Medication2() {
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
        return InlineEducationContextProvider.InlineEducationType.MEDICATIONS;
    }

    public String getRoute() {
        return route;
    }

    public boolean isHiddenFromProxies() {
        return isHiddenFromProxies;
    }
}
