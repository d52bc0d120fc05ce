/*
 * The to-do component API. It gives Fragments for a date range, for active or inactive items, and
 * for history, and it can show a single item and check patient access.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;

public interface IToDoComponentAPI extends IComponentAPI  {
    //region API
    Fragment getToDoFragment(PatientContext patientContext, final String startDate, final String endDate);
    Fragment getToDoFragmentForState(PatientContext patientContext, boolean isActiveTodos);
    void showToDoItem(final PatientContext patientContext, Context context, String toDoItemId, String dueDate, int elementLocation, int elementSize);

    Fragment getToDoHistoryFragment(PatientContext patientContext);
    ComponentAccessResult getToDoAccess(PatientContext patientContext);
    //endregion API
}
