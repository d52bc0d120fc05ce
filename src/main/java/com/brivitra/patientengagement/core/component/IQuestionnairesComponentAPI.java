/*
 * The questionnaires component API. It returns a list Fragment, a Fragment for one questionnaire
 * by id, web arguments built from a parameter list, and two separate access results for the
 * patient.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.PatientContext;

import java.util.ArrayList;

public interface IQuestionnairesComponentAPI extends IComponentAPI {
    Fragment getQuestionnairesFragment(PatientContext patientContext, Context context);
    Fragment getQuestionnaireFragmentById(PatientContext pc, Context context, String questionnaireId);
    /**
     * Builds web arguments from the caller's Parameter list instead of returning a Fragment, so
     * the caller decides how to show them.
     */
    MyChartWebArgs getQuestionnaireArgs(PatientContext patientContext, ArrayList<Parameter> args);
    ComponentAccessResult getQuestionnairesAccess(PatientContext patientContext);
    ComponentAccessResult getQuestionnaireAccessStatus(PatientContext patientContext);

}
