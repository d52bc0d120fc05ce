/*
 * Alert for questionnaire reminders, built from a parsed DummyAlert through BaseAlert. Its launch
 * intent opens the questionnaires springboard feature for a patient context made from the
 * session's web server, the session user and this alert's patient. The text is chosen by count
 * through Android plural resources, with a separate resource that names the patient when AuthState
 * reports a proxy. It is hidden when WebAppHelper reports no mobile-optimized web.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.session.ContextProvider;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.alerts.IWPQuestionnaireRemindersAlert;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.webapp.WebAppHelper;

/**
 * Defines the behavior of Questionnaire Reminder alerts.
 *
 *
 */
public class QuestionnaireRemindersAlert extends BaseAlert implements IWPQuestionnaireRemindersAlert {

    public QuestionnaireRemindersAlert(DummyAlert dummyAlert) {
        super(dummyAlert);
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        // The patient context combines Session's web server and user with the alert's own patient,
        // so the feature opens for that patient.
        return SpringboardFeature.QUESTIONNAIRES.getComponentIntent(
                context,
                ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), getPatient()));
    }

    @Override
    public Bitmap getSpringboardBitmap() {
        return SpringboardFeature.QUESTIONNAIRES.getBitmap();
    }

    @Override
    public int getIconResId() {
        return R.drawable.branding_springboard_questionnaires;
    }

    @Override
    public String getDisplayString(Context context) {
        String displayString;

        int count = getCount();

        // In the proxy form the nickname is the first format argument and the count the second;
        // count also picks the plural form, e.g. count 1 selects the "one" quantity in English.
        if (AuthState.isProxy(getPatient())) {
            displayString = context.getResources().getQuantityString(R.plurals.wp_alert_questionnaire_pt, count, getPatient().getNickname(), count);
        }
        else {
            // Here count is passed twice: once to choose the plural form and once as the format
            // argument.
            displayString = context.getResources().getQuantityString(R.plurals.wp_alert_questionnaire, count, count);
        }

        return displayString;
    }

    @Override
    public boolean isCritical() {
        return false;
    }

    @Override
    protected boolean isSuppressed() {
        // Hide if the webserver does not support this feature
        return !WebAppHelper.isMobileOptimizedWeb();
    }

    @Override
    public boolean isDisplayable() {
        return true;
    }
}
