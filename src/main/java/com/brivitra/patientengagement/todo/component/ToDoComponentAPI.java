package com.brivitra.patientengagement.todo.component;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IToDoComponentAPI;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

/**
 *
 * Entry point through which other components create the ToDo fragments
 *
 */

public class ToDoComponentAPI implements IToDoComponentAPI {

    @Override
    public Fragment getToDoFragmentForState(PatientContext patientContext, boolean showChanges) {
        return ToDoComponentHostFragment.newInstance(patientContext, showChanges);
    }

    @Override
    public Fragment getToDoHistoryFragment(PatientContext patientContext) {
        return ToDoComponentHostFragment.newOverdueInstance(patientContext);
    }

    @Override
    public ComponentAccessResult getToDoAccess(PatientContext patientContext) {

        // Checks run in a fixed order and the first failure wins: missing session data gives
        // NOT_AUTHENTICATED before any permission or feature test runs.
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        boolean canViewSecurity = ToDoHelper.canViewAssignedTasksList(patientContext) ||
                ToDoHelper.canViewHealthReminders(patientContext) ||
                ToDoHelper.canReviewAppointment(patientContext) ||
                ToDoHelper.canViewUpcomingOrders(patientContext);
        if (!canViewSecurity) {
            return ComponentAccessResult.MISSING_SECURITY;
        }

        if (!(patientContext.getOrganization().supportsFeature(SupportedFeature.TO_DO))) {
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        }

        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    public Fragment getToDoFragment(PatientContext patientContext, String taskID, String taskInstant) {
        return ToDoComponentHostFragment.newDeepLinkInstance(patientContext, taskID, taskInstant);
    }

    @Override
    public void showToDoItem(final PatientContext patientContext, final Context applicationContext, String contactSerialNumber,
                             String contactDateReal, int taskState, int educationPointsState) {
        // Without a patient the update is dropped with no message. On success CompleteListener
        // ignores the NoOpResult; on failure ToastErrorListener shows a toast using the passed
        // application context.
        if (patientContext != null && patientContext.getPatient() != null) {
            ToDoWebServiceProvider.getInstance().updateTaskStatus(patientContext, contactSerialNumber, contactDateReal, taskState, educationPointsState)
                    .setCompleteListener(new CompleteListener(this))
                    .setErrorListener(new ToastErrorListener(this, applicationContext)).run();
        }
    }
}
