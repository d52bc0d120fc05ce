package epic.mychart.android.library.api.general;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.IPEPerson;

import epic.mychart.android.library.api.geolocation.WPAPIAppointmentLocationManager;
import epic.mychart.android.library.customobjects.MyChartManager;

import java.util.Locale;

/**
 * Configures the MyChart library.
 */
public class WPAPIMyChartLibrary extends MyChartManager {

    private WPAPIAppointmentLocationManager.IWPAppointmentArrivalCallback appointmentArrivalCallback;
    private Class<? extends Activity> mainActivityClass = null;
    private Class<? extends Activity> idleTimeoutActivityClass = null;

    private boolean idleTimeoutActivityClassSet = false;

    /**
     * Private constructor to prevent external instantiation
     */
    private WPAPIMyChartLibrary() {}

    /**
     * Obtain an instance of the MyChart Library
     *
     * @return WPAPIMyChartLibrary instance, or null if none is initialized
     */
    public static WPAPIMyChartLibrary getMyChartLibrary() {
        // Returns null when the shared manager is unset or was created as some other
        // MyChartManager subtype, so callers must check for null.
        if (sMyChartManager != null && sMyChartManager instanceof WPAPIMyChartLibrary) {
            return (WPAPIMyChartLibrary) sMyChartManager;
        }
        return null;
    }

    /**
     * Set up the MyChart manager
     *
     * @param application The application context
     * @throws Exception Throws if the manager is already initialized
     */
    public static void initializeMyChartLibrary(Application application) throws Exception {
        // Only one initialization is allowed; a second call throws instead of replacing the
        // existing manager and its settings.
        if (sMyChartManager != null) {
            throw new Exception("The MyChart Library is already initialized");
        }
        // Assigned before init runs, so code reached from init that reads the shared manager finds
        // this instance.
        sMyChartManager = new WPAPIMyChartLibrary();
        sMyChartManager.init(application);
    }

    /**
     * Check if screenshots are enabled on the login pages
     *
     * @return Flag for enabling screenshots on login pages
     * @throws Exception - Throws if the MyChart manager cannot be obtained
     */
    public static boolean isScreenshotEnabled() throws Exception {
        return MyChartManager.getMyChartManager().isScreenshotEnabledInternal();
    }

    /**
     * Set whether screenshots on the login pages are enabled
     *
     * @param enabled Flag for enabling screenshots on the login pages
     * @throws Exception - Throws if the MyChart manager cannot be obtained
     */
    public static void setScreenshotEnabled(Activity activity, boolean enabled) throws Exception {
        MyChartManager.getMyChartManager().setScreenshotEnabledInternal(activity, enabled);
    }

    /**
     * Gets the appointment arrival callback object if it was set.
     *
     * @return The IWPAppointmentArrivalCallback instance, or the default one if it was never set
     */
    @Override
    protected WPAPIAppointmentLocationManager.IWPAppointmentArrivalCallback getAppointmentArrivalCallback() {
        // Falls back to the base class callback whenever no callback has been set or null was set.
        return appointmentArrivalCallback != null ? appointmentArrivalCallback : super.getAppointmentArrivalCallback();
    }

    /**
     * Get formatter locale override (affects date, time, numbers, and currencies)
     *
     * @return Formatter locale override.
     */
    public Locale getFormatterLocaleOverride() {
        return getFormatterLocaleOverrideInternal();
    }

    /**
     * Gets the idle timeout activity class for overriding the current activity upon an auto log-out.
     * If the idle timeout activity class has been set (even to null), it will be returned.
     * Otherwise, the default class will be returned.
     *
     * @return The class of the idle timeout override activity, or null if no class override is to happen.
     */
    @Override
    public Class<? extends Activity> getIdleTimeoutActivityClass() {
        // The separate flag lets an explicit null mean "no override activity", as distinct from
        // "never set", which uses the base default.
        return idleTimeoutActivityClassSet ? idleTimeoutActivityClass : super.getIdleTimeoutActivityClass();
    }

    /**
     * Get language locale override (affects UI text)
     *
     * @return Language locale override.
     */
    public Locale getLanguageLocaleOverride() {
        return getLanguageLocaleOverrideInternal();
    }

    /**
     * Gets the main activity intent.
     * <p>
     * Override behavior: the developer has specified an override main activity class
     *
     * @param context          The application context
     * @param relaunchAfterAco Flag passed on to the default implementation
     * @param patient          The currently selected patient
     * @return A new intent with the activity class being the overridden activity class
     */
    @Override
    protected Intent getMainActivityIntent(Context context, boolean relaunchAfterAco, IPEPerson patient) {
        // A set main activity class takes precedence; relaunchAfterAco and the patient are then
        // ignored and used only by the base implementation.
        if (mainActivityClass != null) {
            return new Intent(context, mainActivityClass);
        } else {
            return super.getMainActivityIntent(context, relaunchAfterAco, patient);
        }
    }

    /**
     * Get formatter locale. Use if you need to make sure that your app is showing dates, times, etc. in the exact same format as MyChart does.
     *
     * @return The locale that MyChart uses when formatting numbers, currencies, dates, times, etc.
     */
    public Locale getMyChartFormatterLocale() {
        return getMyChartFormatterLocaleInternal();
    }

    /**
     * Get language locale. Use if you need to make sure that your app is showing text in the exact same language as MyChart does.
     *
     * @return The locale that MyChart uses when displaying text
     */
    public Locale getMyChartLanguageLocale() {
        return getMyChartLanguageLocaleInternal();
    }

    /**
     * Set the Appointment Arrival callback to be used when an appointment needs to be checked in
     *
     * @param appointmentArrivalCallback An object conforming to the IWPAppointmentArrivalCallback
     *                                   interface that will be responsible for performing the appointment check in logic
     */
    public void setAppointmentArrivalCallback(WPAPIAppointmentLocationManager.IWPAppointmentArrivalCallback appointmentArrivalCallback) {
        this.appointmentArrivalCallback = appointmentArrivalCallback;
    }

    /**
     * Set formatter locale override (affects date, time, numbers, and currencies)
     *
     * @param context                 Your application context
     * @param formatterLocaleOverride Null to let the OS decide, or a valid available locale.
     *                                <p>
     *                                Set <code>null</code> to remove a locale override and return
     *                                locale handling to the OS.
     */
    public void setFormatterLocaleOverride(Context context, Locale formatterLocaleOverride) {
        setFormatterLocaleOverrideInternal(context, formatterLocaleOverride);
    }

    /**
     * Sets the idle timeout activity class for overriding the current activity upon an auto log-out.
     * Setting null will mean the current activity is not overridden.
     *
     * @param activityClass The class of the idle timeout override activity, or null if no class override is to happen.
     */
    public void setIdleTimeoutActivityClass(Class<? extends Activity> activityClass) {
        // Sets the flag as well, so a null class here turns the idle timeout override off rather
        // than restoring the default.
        idleTimeoutActivityClass = activityClass;
        idleTimeoutActivityClassSet = true;
    }

    /**
     * Set language locale override (affects UI text)
     *
     * @param context        Your application context
     * @param languageLocale Null to let the OS decide, or a valid available locale.
     *                       <p>
     *                       Set <code>null</code> to remove a locale override and return
     *                       locale handling to the OS.
     */
    public void setLanguageLocaleOverride(Context context, Locale languageLocale) {
        setLanguageLocaleOverrideInternal(context, languageLocale);
    }

    /**
     * Sets the main activity class for overriding the current activity.
     *
     * @param activityClass The activity class to override to
     */
    public void setMainActivityClass(Class<? extends Activity> activityClass) {
        mainActivityClass = activityClass;
    }

    /**
     * Specifies the app to use the default idle timeout activity.
     */
    public void useDefaultIdleTimeoutActivityClass() {
        // Both fields must be reset together; clearing only the class would leave the flag set and
        // make the getter return null instead of the default.
        idleTimeoutActivityClass = null; // Clear out the class that's currently there
        idleTimeoutActivityClassSet = false; // Clear out the flag to reset the state
    }
}
