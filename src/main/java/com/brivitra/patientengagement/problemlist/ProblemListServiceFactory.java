/*
 * Abstraction over building the web service that fetches an encounter's problem list.
 * ProblemListServiceProvider hands out the instance, which is its built-in default unless one has
 * already been set. Implementations must not return null.
 */
package com.brivitra.patientengagement.problemlist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;
import com.brivitra.patientengagement.problemlist.models.EncounterSpecificProblemArray;

public interface ProblemListServiceFactory {
    @NonNull
    IWebService<EncounterSpecificProblemArray> buildService(@Nullable @Context EncounterContext encounterContext);
}
