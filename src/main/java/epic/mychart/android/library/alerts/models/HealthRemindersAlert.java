/*
 * Models a health-reminder alert that names a reminder, chooses its launch target at launch time
 * and builds a pluralised message. getLaunchIntent asks the component provider for the To Do API.
 * If the patient context built from the session's web server, user and this patient's access is
 * allowed, it opens the To Do feature; otherwise it opens the health advisories screen with this
 * alert. getDisplayString keys its plural on the inherited count and changes wording by whether a
 * reminder name is present and whether the viewer is a proxy.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IToDoComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.api.alerts.IWPHealthRemindersAlert;
import epic.mychart.android.library.healthadvisories.HealthAdvisoriesActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

public class HealthRemindersAlert extends BaseAlert implements IWPHealthRemindersAlert
{
    /**
     * Reminder name from the NAME info field. A blank value selects the nameless message forms.
     */
    private String reminderName;

    public HealthRemindersAlert(DummyAlert alert)
    {
        super(alert);

        reminderName = alert.getAlertInfo().getValue(AlertInfo.AlertInfoField.NAME);
    }

    @Override
    public Intent getLaunchIntent(Context context)
    {
        /*
            Launch the To Do activity if the patient has access to it,
            otherwise the Health Advisories activity.
         */
        Intent intent;
        IToDoComponentAPI toDoComponentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
        // The API lookup can return null, and then the health advisories screen is used. Any
        // access result other than ACCESS_ALLOWED also falls back there.
        if (toDoComponentAPI != null && toDoComponentAPI.getToDoAccess(ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getPatientAccess(getPatientId()))) == ComponentAccessResult.ACCESS_ALLOWED) {
            // The context passed to the To Do feature is built from the same session values as the
            // access check, so the feature opens for the patient whose access was just tested.
            intent = SpringboardFeature.TODO.getComponentIntent(context, ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getPatientAccess(getPatientId())));
        } else {
            intent = HealthAdvisoriesActivity.newIntent(context,this);
        }
        return intent;
    }

    @Override
    public boolean isCritical()
    {
        return false;
    }

    @Override
    public Bitmap getSpringboardBitmap()
    {
        return SpringboardFeature.HEALTH_REMINDERS_LIST.getBitmap();
    }

    @Override
    public int getIconResId()
    {
        return R.drawable.branding_springboard_healthadvisories;
    }

    @Override
    public String getDisplayString(Context context)
    {
        // The count is both the plural selector and a format argument. For example, count 3 with
        // name "Flu shot" and no proxy picks the plural form of wp_alert_healthadvisory filled
        // with "Flu shot" and 3.
        int count = getCount();

        if (!StringUtils.isBlank(getHealthReminderName())) {
            if (AuthState.isProxy(getPatient())) {
                return context.getResources().getQuantityString(R.plurals.wp_alert_healthadvisory_pt, count, getPatient().getNickname(), getHealthReminderName(), count);
            } else {
                return context.getResources().getQuantityString(R.plurals.wp_alert_healthadvisory, count, getHealthReminderName(), count);
            }
        } else {
            if (AuthState.isProxy(getPatient())) {
                return context.getResources().getQuantityString(R.plurals.wp_alert_healthadvisory_pt_2010, count, getPatient().getNickname(), count);
            } else {
                return context.getResources().getQuantityString(R.plurals.wp_alert_healthadvisory_2010, count, count);
            }
        }
    }

    @Override
    public String getHealthReminderName()
    {
        return reminderName;
    }

    @Override
    protected boolean isSuppressed()
    {
        return false;
    }

    @Override
    public boolean isDisplayable()
    {
        return false;
    }
}
