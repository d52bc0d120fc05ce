/*
 * Turns parsed alerts into typed ones, orders and filters them, and makes the alerts the app
 * builds itself. The usual path runs convertAlerts, then prepareAlerts to move critical alerts to
 * the front, then removeDisabledAlerts to drop alerts that cannot be shown. cacheAlerts then keeps
 * a copy of the displayed list in a static field shared by all callers. The create methods build
 * alerts with no server entry: a joined proxy expiry alert, a single expiring-soon alert, a push
 * notification prompt and new feature alerts chosen by key.
 */
package epic.mychart.android.library.alerts;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.BaseAlert;
import epic.mychart.android.library.alerts.models.BillingAutopayErrorsAlert;
import epic.mychart.android.library.alerts.models.BillingBalanceDueAlert;
import epic.mychart.android.library.alerts.models.BlankAlert;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.alerts.models.FastPassOfferAlert;
import epic.mychart.android.library.alerts.models.FastPassOfferExpiredAlert;
import epic.mychart.android.library.alerts.models.FinancialAssistanceLettersAlert;
import epic.mychart.android.library.alerts.models.HealthRemindersAlert;
import epic.mychart.android.library.alerts.models.InpatientLabsAlert;
import epic.mychart.android.library.alerts.models.InsuranceInvoicesAlert;
import epic.mychart.android.library.alerts.models.LettersAlert;
import epic.mychart.android.library.alerts.models.NewBillingLettersAlert;
import epic.mychart.android.library.alerts.models.NewBillingStatementsAlert;
import epic.mychart.android.library.alerts.models.NewCommunityConnectionAlert;
import epic.mychart.android.library.alerts.models.NewEstimatesAlert;
import epic.mychart.android.library.alerts.models.NewFeatureAlert;
import epic.mychart.android.library.alerts.models.NewMessagesAlert;
import epic.mychart.android.library.alerts.models.NoEmailOnFileAlert;
import epic.mychart.android.library.alerts.models.NotificationPreferencesAlert;
import epic.mychart.android.library.alerts.models.OutpatientLabsAlert;
import epic.mychart.android.library.alerts.models.PaperlessSignupAlert;
import epic.mychart.android.library.alerts.models.PasswordExpireAlert;
import epic.mychart.android.library.alerts.models.ProxyAccessExpirationAlert;
import epic.mychart.android.library.alerts.models.PushNotificationAlert;
import epic.mychart.android.library.alerts.models.QuestionnaireRemindersAlert;
import epic.mychart.android.library.alerts.models.ReleasedDocumentAlert;
import epic.mychart.android.library.alerts.models.ResearchStudiesAlert;
import epic.mychart.android.library.alerts.models.RxRefillsDeliveredAlert;
import epic.mychart.android.library.alerts.models.RxRefillsDueAlert;
import epic.mychart.android.library.alerts.models.RxRefillsReadyAlert;
import epic.mychart.android.library.alerts.models.RxRefillsReadyForPickupAlert;
import epic.mychart.android.library.alerts.models.SchedulingTicketAlert;
import epic.mychart.android.library.alerts.models.TelemedicineAlert;
import epic.mychart.android.library.alerts.models.ToDoChangeTasksAlert;
import epic.mychart.android.library.alerts.models.TodoTasksAlert;
import epic.mychart.android.library.alerts.models.UpcomingAppointmentsAlert;
import epic.mychart.android.library.alerts.models.VisitSummaryAlert;
import epic.mychart.android.library.api.alerts.IWPNewFeatureAlert;
import epic.mychart.android.library.community.WebCommunityManageMyAccountsActivity;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.ThisDeviceStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Turns the server's alerts into their rich types, makes the alerts the device adds itself, and
 * keeps the last displayed alerts.
 */
public final class AlertCacheHelper
{
    /**
     * Shared static state that cacheAlerts replaces whole while holding the class lock; it starts
     * as an empty list.
     */
    private static List<BaseAlert> cachedAlerts = new ArrayList<>();

    private AlertCacheHelper()
    {
    }

    /**
     * Converts each parsed alert to the class of its type; types without a class become blank alerts.
     */
    static List<BaseAlert> convertAlerts(Context context, List<DummyAlert> alerts)
    {
        // The result has one entry per input, in the same order.
        List<BaseAlert> converted = new ArrayList<>();
        for (DummyAlert alert : alerts)
        {
            converted.add(convertAlert(context, alert));
        }
        return converted;
    }

    private static BaseAlert convertAlert(Context context, DummyAlert alert)
    {
        // Each type maps to exactly one class, and some constructors also take the context.
        switch (alert.getType())
        {
            case NEW_MESSAGE:
                return new NewMessagesAlert(alert);
            case UPCOMING_APPOINTMENT:
                return new UpcomingAppointmentsAlert(context, alert);
            // NEW_LABS and NEW_OUTPATIENT_LAB both become outpatient lab alerts.
            case NEW_LABS:
            case NEW_OUTPATIENT_LAB:
                return new OutpatientLabsAlert(context, alert);
            case NEW_INPATIENT_LAB:
                return new InpatientLabsAlert(context, alert);
            case HEALTH_REMINDERS:
                return new HealthRemindersAlert(alert);
            case RX_REFILLS_DUE:
                return new RxRefillsDueAlert(alert);
            case RX_REFILLS_READY:
                return new RxRefillsReadyAlert(alert);
            case RX_REFILLS_READY_FOR_PICKUP:
                return new RxRefillsReadyForPickupAlert(alert);
            case RX_REFILLS_DELIVERED:
                return new RxRefillsDeliveredAlert(alert);
            case BILLING_BALANCE_DUE:
                return new BillingBalanceDueAlert(alert);
            case BILLING_AUTOPAY_ERRORS:
                return new BillingAutopayErrorsAlert(alert);
            case NEW_BILLING_STATEMENTS:
                return new NewBillingStatementsAlert(context, alert);
            case NEW_BILLING_LETTERS:
                return new NewBillingLettersAlert(alert);
            case NEW_ESTIMATES:
                return new NewEstimatesAlert(alert);
            case NEW_INSURANCE_INVOICE:
                return new InsuranceInvoicesAlert(alert);
            case FINANCIAL_ASSISTANCE_LETTERS:
                return new FinancialAssistanceLettersAlert(alert);
            case LETTERS:
                return new LettersAlert(alert);
            case TODO_TASKS:
                return new TodoTasksAlert(alert);
            case TODO_CHANGE_TASKS:
                return new ToDoChangeTasksAlert(alert);
            case QUESTIONNAIRE_REMINDERS:
                return new QuestionnaireRemindersAlert(alert);
            case RELEASED_DOCUMENT:
                return new ReleasedDocumentAlert(alert);
            case RESEARCH_STUDIES:
                return new ResearchStudiesAlert(alert);
            case PAPERLESS_SIGNUP:
                return new PaperlessSignupAlert(alert);
            case PASSWORD_EXPIRE:
                return new PasswordExpireAlert(context, alert);
            case NO_EMAIL_ON_FILE:
                return new NoEmailOnFileAlert(alert);
            case UPDATE_NOTIFICATION_PREFERENCES:
                return new NotificationPreferencesAlert(alert);
            case SCHEDULING_TICKET:
                return new SchedulingTicketAlert(alert);
            case FAST_PASS_OFFER:
                return new FastPassOfferAlert(alert);
            case FAST_PASS_OFFER_EXPIRED:
                return new FastPassOfferExpiredAlert(alert);
            case TELEMEDICINE:
                // This alert is given the application context rather than the context passed in.
                return new TelemedicineAlert(context.getApplicationContext(), alert);
            case RECENT_ENCOUNTER:
                return new VisitSummaryAlert(context, alert);
            case NEW_COMMUNITY_CONNECTION:
                return new NewCommunityConnectionAlert(context, alert);
            // Any type not listed above becomes a BlankAlert instead of failing.
            default:
                return new BlankAlert(alert);
        }
    }

    /**
     * Orders the loaded alerts: critical alerts first, the rest keep the server's order.
     */
    static void prepareAlerts(List<BaseAlert> alerts)
    {
        // Critical alerts are gathered in list order and then moved to the front as a block, so
        // [A, B*, C, D*] becomes [B*, D*, A, C], with both groups keeping their order.
        List<BaseAlert> critical = new ArrayList<>();
        for (BaseAlert alert : alerts)
        {
            if (alert.isCritical())
            {
                critical.add(alert);
            }
        }
        // The list is changed in place, so it must support removal and insertion.
        alerts.removeAll(critical);
        alerts.addAll(0, critical);
    }

    /**
     * Drops the alerts that are not to be displayed.
     */
    static void removeDisabledAlerts(List<BaseAlert> alerts)
    {
        // Removal goes through the iterator, so the list can be changed while it is walked.
        Iterator<BaseAlert> iterator = alerts.iterator();
        while (iterator.hasNext())
        {
            if (!iterator.next().isDisplayable())
            {
                iterator.remove();
            }
        }
    }

    /**
     * Keeps the alerts last displayed on the home screen.
     */
    public static synchronized void cacheAlerts(List<BaseAlert> alerts)
    {
        // The list is copied, so later changes to the caller's list do not reach the cache.
        cachedAlerts = new ArrayList<>(alerts);
    }

    /**
     * @return the patient ids of the proxy access expiration alerts in the list
     */
    public static Set<Integer> getProxyIdsToAlert(List<BaseAlert> alerts)
    {
        // A LinkedHashSet keeps each patient id once, in the order first met.
        Set<Integer> ids = new LinkedHashSet<>();
        for (BaseAlert alert : alerts)
        {
            // Negative patient ids are skipped, so proxy alerts with ids 3, -1, 3, 5 give the set
            // {3, 5}.
            if (alert.getAlertType() == AlertType.PROXY_ACCESS_EXPIRATION && alert.getPatientId() >= 0)
            {
                ids.add(alert.getPatientId());
            }
        }
        return ids;
    }

    /**
     * One alert naming every proxy whose access is about to end.
     */
    public static BaseAlert createProxyAlert(Context context, List<String> names, int patientId)
    {
        // The names are joined by joinWithListSeparator and placed in one string resource, so all
        // proxies share a single alert.
        String text = context.getString(R.string.wp_alert_proxyaccess_names, TextHelper.joinWithListSeparator(context, names));
        // This alert has no intent and no feature key; it keeps the patient id passed in.
        return new NewFeatureAlert(text, R.drawable.wp_alert_access_expiry, null, patientId, null);
    }

    static BaseAlert createExpiringSoonAlert(int patientIndex, String displayTillDate)
    {
        return new ProxyAccessExpirationAlert(patientIndex, displayTillDate);
    }

    public static BaseAlert createPushNotificationAlert()
    {
        return new PushNotificationAlert(0);
    }

    static boolean hasNewFeatureAlert(IWPNewFeatureAlert.WPAPINewFeatureKey key)
    {
        // The check uses the key's enum name in the device store.
        return ThisDeviceStore.hasNewFeatureAlert(key.name());
    }

    /**
     * The new feature alert of a key, or null when the feature cannot be opened from here.
     */
    static BaseAlert createNewFeatureAlert(Context context, IWPNewFeatureAlert.WPAPINewFeatureKey key)
    {
        switch (key)
        {
            // Only HappyTogether has an alert, and it opens the community accounts activity.
            case HappyTogether:
                return new NewFeatureAlert(context.getString(R.string.wp_alert_newfeature_happytogether), R.drawable.wp_alert_newfeature,
                        WebCommunityManageMyAccountsActivity.createIntent(context), 0, key);
            default:
                // Every other key gives null, so callers must check the result for null.
                return null;
        }
    }
}
