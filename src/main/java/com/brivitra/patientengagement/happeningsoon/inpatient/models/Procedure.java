/*
 * Gson model of a procedure linked to an event. It serves as an inline education source whose ID
 * is the procedure ID and whose type is PROCEDURES.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.models;

import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;
import com.google.gson.annotations.SerializedName;

public class Procedure implements IInlineEducationSource {
    @SerializedName("Name")
    private String name;
    @SerializedName("ProcedureID")
    private String procedureId;
    @SerializedName("HasEducationSource")
    private boolean hasEducationSource;

    public String getName() {
        return name;
    }

    @Override
    public boolean isEducationEnabled() {
        // Enabled when procedure education is switched on through the shared provider singleton,
        // or when this procedure has its own education source.
        return InlineEducationContextProvider.getInstance().isTypeEnabled(getEducationType())
                || hasEducationSource;
    }

    @Override
    public String getSourceId() {
        // The procedure ID is used unchanged; no caret splitting is done, unlike the medication
        // order ID.
        return procedureId;
    }

    @Override
    public InlineEducationContextProvider.InlineEducationType getEducationType() {
        return InlineEducationContextProvider.InlineEducationType.PROCEDURES;
    }

    @Override
    public String getSourceName() {
        return "";
    }
}
