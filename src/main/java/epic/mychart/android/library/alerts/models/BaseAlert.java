package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.alerts.IPEAlert;

import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.api.alerts.IWPAlert;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.Session;

/**
 * Implements the base Alert class. All concrete alert types must extend this.
 *
 */
public abstract class BaseAlert implements IWPAlert, IPEAlert {
    int patientId;
    AlertType alertType;
    int count;
    int subtype;

    public BaseAlert(DummyAlert parsedAlert) {
        if(parsedAlert != null) {
            patientId = parsedAlert.getPatientIndex();
            alertType = parsedAlert.getType();
            count = parsedAlert.getCount();
            subtype = parsedAlert.getPriority();
        }
    }

    public AlertType getAlertType() {
        return alertType;
    }

    /**
     * Returns the patient id.
     * @return The patient id.
     */
    public int getPatientId() {
        return patientId;
    }

    /**
     * @return the count.
     */
    @Override
    public int getCount() {
        return count;
    }

    /**
     * Returns the type of alert. Useful for quickly determining what the alert relates to.
     * @return The PEAlertType of this alert.
     */
    @Override
    public PEAlertType getType() {
        // NEW_OUTPATIENT_LAB and NEW_LABS both map to the outpatient lab type. Any type not listed
        // here maps to UNKNOWN.
        switch (getAlertType()) {
            case TODO_TASKS: return PEAlertType.ALERT_TYPE_TASK;
            case TODO_CHANGE_TASKS: return PEAlertType.ALERT_TYPE_TASK_CHANGES;
            case HEALTH_REMINDERS: return PEAlertType.ALERT_TYPE_HEALTH_REMINDER;
            case NEW_OUTPATIENT_LAB:
            case NEW_LABS: return PEAlertType.ALERT_TYPE_NEW_OUTPATIENT_LAB;
            case NEW_INPATIENT_LAB: return PEAlertType.ALERT_TYPE_NEW_INPATIENT_LAB;
            default: return PEAlertType.ALERT_TYPE_UNKNOWN;
        }
    }

    /**
     * @return Whether or not this alert should be hidden.
     */
    public boolean isHidden() {
        return  isSuppressed() || getCount() == 0;
    }

    /**
     * Returns a PatientAccess object for the alert.
     */
    @Override
    public PatientAccess getPatient() {
        return Session.getPatientAccess(patientId);
    }

    public abstract boolean isDisplayable();

    public abstract boolean isCritical();

    public abstract Intent getLaunchIntent(Context context);

    public abstract Bitmap getSpringboardBitmap();

    public abstract int getIconResId();

    /**
     * Returns whether or not this alert is suppressed.
     */
    protected abstract boolean isSuppressed();
}
