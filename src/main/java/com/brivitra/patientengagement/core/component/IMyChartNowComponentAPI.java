package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.PatientContext;

import java.util.List;
import java.util.Map;

/**
 * MyChart Now activities, shown at patient level or encounter level through a switcher.
 */
public interface IMyChartNowComponentAPI extends IComponentAPI {
    /**
     * Gets all the Activity Types that MyChart Now supports
     * @return The list of MyChart Now activity types
     */
    List<String> getActivityTypes();

    /**
     * Gets the MyChart Now access for the current patient context.
     * @param patientContext The patient context to get access for.
     * @return The access result for MyChart Now.
     */
    ComponentAccessResult getMyChartNowAccess(PatientContext patientContext);

    /**
     * Gets the Fragment that shows the patient's context MyChart Now activities.
     * @param patientContext The patient context to show activities for.
     * @return The patient's activities
     */
    Fragment getActivitiesFragment(PatientContext patientContext);

    /**
     * Creates a switcher to change context between patient and encounter levels
     * in MyChart Now
     * @param encounterContext The encounter context to switch contexts for.
     * @return The switcher
     */
    IMyChartNowSwitcher getSwitcher(EncounterContext encounterContext, String switcherId);

    /**
     * Get the main Fragment for showing activities in MyChart Now
     * @param patientContext The patient to get activities for.
     * @return The fragment containing the Activities Fragment and the Switcher Fragment
     */
    Fragment getMyChartNowHomeFragment(PatientContext patientContext);

    /**
     * Gets the MyChartNow for the patient context
     * @param patientContext The patient context to get home for.
     * @return The MyChartNow Fragment to attach to a view
     */
    Fragment getMyChartNowFragment(PatientContext patientContext);

    /**
     * Refreshes the currently attached activities Fragment.
     */
    void refreshActivities();

    /**
     * Returns the title of an activity.
     * @param context   The context to get localized strings for.
     * @param supportId The unique identifier of the support.
     * @return The activity title.
     */
    CharSequence getActivityTitle(Context context, String supportId);

    /**
     * Returns the intent to start the MyChartNow view.
     * @param context           The context in which to create the intent.
     * @param person            The IPEPerson for which to view Now.
     * @param extraFilterkeys   Filter key/value pair for arguments specific to the call, if any exist.
     * @return The intent used to start the Now view.
     */
    Intent getMyChartNowIntent(Context context, IPEPerson person, Map<String, String> extraFilterkeys);

    /**
     * Gets the theme color identifier for the activity type.
     * @param activityType The activity type to get color for.
     * @return The Color to use for activities of the given type
     */
    int getThemeColor(String activityType);

    /**
     * Gets the theme information for a specific activity type.
     * @param activityType The activity type to get theme information for.
     * @return The theme information for the activity type.
     */
    IMyChartNowItemFeedTheme getItemFeedTheme(String activityType);

    /**
     * Sets whether or not context switching is enabled.
     * @param enabled Whether or not context switching should be enabled.
     */
    void setContextSwitchEnabled(boolean enabled);

    /**
     * Shows the activity with a specific ID
     * @param context The context to show the activity for.
     * @param encounterContext The encounter context to show the activity for.
     * @param activityId The activity ID to show.
     */
    void showEncounterActivity(Context context, EncounterContext encounterContext, String activityId);

    /**
     * Loads all the MyChart Now activities for the patient
     * @param patientContext The context for MyChart Now
     * @param listener The listener to alert when activities were successfully loaded or when load failed
     */
    void loadActivities(PatientContext patientContext, OnMyChartNowActivitiesLoaded listener);

    /**
     * Checks whether or not MyChart Now is enabled
     * @return True if the component is enabled
     */
    boolean isMyChartNowEnabled();


    /**
     * Which context is currently active
     */
    enum MyChartNowSwitcherContext {Patient, Encounter}


    /***
     * Listener to determine whether a MyChartNow activity loaded or errored
     */
    interface OnMyChartNowActivitiesLoaded {
        /**
         * Called on a successful load with the activity types that were found.
         */
        void myChartNowActivitiesLoaded(List<String> types);
        /**
         * Called on failure with the status code in place of the type list.
         */
        void myChartNowActivitiesError(int status_code);
    }

    /**
     * Notified whenever the switcher moves between Patient and Encounter context.
     */
    interface OnMyChartNowContextSwitchListener {
        void onContextSwitched(MyChartNowSwitcherContext newContext);
    }

    /**
     * Owns the switcher fragment and reports which context is currently selected.
     */
    interface IMyChartNowSwitcher {
        Fragment getSwitcherFragment();
        MyChartNowSwitcherContext getSwitcherContext();
    }

    /**
     * Per-activity-type styling. Plain getters return drawable resource ids, while the getters
     * that take a Context resolve colors and the header background image.
     */
    interface IMyChartNowItemFeedTheme {
        int getItemFeedEndBackgroundImage();
        int getItemFeedStartBackgroundImage();
        int getEndDateIcon();
        int getItemFeedLocationIcon();
        int getHeaderBackgroundColor(Context context);
        int getItemFeedHeaderTextColor(Context context);
        Drawable getItemFeedHeaderBackgroundImage(Context context);
        int getStartDateIcon();
    }
}
