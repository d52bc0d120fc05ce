/*
 * Hosts the Track My Health screens in one fragment container. The flowsheet list comes first, and
 * the flowsheet detail replaces it when a flowsheet is opened. Fragments are looked up by fixed
 * tags first, so fragments restored by the fragment manager are reused rather than added twice.
 * Date-picker and period choices are forwarded to the detail fragment only while it is added. When
 * the activity finishes, it removes its fragments on pause and clears the session's cached
 * flowsheet readings on destroy.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.ChartTimeRange;
import epic.mychart.android.library.fragments.DatePickerFragment;
import epic.mychart.android.library.fragments.DayWeekMonthYearFragment;
import epic.mychart.android.library.googlefit.GoogleFitInfo;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.Session;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Activity that hosts the Track My Health flowsheet list and flowsheet detail screens.
 */
public class TrackMyHealthActivity extends TitledMyChartActivity implements FlowsheetListFragment.FlowsheetListListener,
        DayWeekMonthYearFragment.DayWeekMonthYearListener, DatePickerFragment.DatePickerCallback {
    /**
     * Null once the detail screen has replaced the list, which lets onPause skip removing it.
     */
    private FlowsheetListFragment listFragment;
    /**
     * Set when a flowsheet is opened, or found by tag in initialize when the list is not added;
     * otherwise it stays null.
     */
    private FlowsheetDetailFragment detailFragment;

    /**
     * Returns null when patient-entered flowsheets are unavailable, so callers must check the
     * result before starting it. Otherwise the intent targets the activity class reported by the
     * Track My Health springboard feature.
     */
    public static Intent createIntent(Context context) {
        boolean canUseFeature = FlowsheetRequests.canUsePatientEnteredFlowsheets();
        if (canUseFeature) {
            return new Intent(context, SpringboardFeature.TRACK_MY_HEALTH.getActivityClass());
        }

        return null;
    }

    @Override
    protected void initialize() {
        setTitle(SpringboardFeature.TRACK_MY_HEALTH.getName(this));

        FragmentManager fragmentManager = getSupportFragmentManager();
        // This tag must match the one used in the add below. A fragment found under it was
        // restored by the fragment manager and is reused.
        listFragment = (FlowsheetListFragment)fragmentManager.findFragmentByTag("TrackMyHealthActivity#TAG_FLOWSHEET_LIST");
        if (listFragment == null) {
            listFragment = FlowsheetListFragment.newInstance();
        }
        // The list is added only when neither it nor a detail fragment is already present, so a
        // restored detail screen is not covered by a second list.
        if (!listFragment.isAdded()) {
            detailFragment = (FlowsheetDetailFragment)fragmentManager.findFragmentByTag("TrackMyHealthActivity#TAG_FLOWSHEET_DETAIL");
            if (detailFragment == null || !detailFragment.isAdded()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.wp_general_fragment_container, listFragment, "TrackMyHealthActivity#TAG_FLOWSHEET_LIST");
                transaction.commit();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cached readings are cleared only on a real finish. A destroy caused by a configuration
        // change keeps them for the recreated activity.
        if (isFinishing()) {
            Session.clearFlowsheetReadings();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Each tracked fragment is removed in its own transaction while the activity is finishing;
        // a null field is skipped.
        if (isFinishing()) {
            if (listFragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(listFragment);
                transaction.commit();
            }
            if (detailFragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(detailFragment);
                transaction.commit();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wp_general_fragment_container;
    }

    /**
     * The activity itself loads, displays and saves no data. These base-class hooks are left empty
     * and report nothing as loaded or displayed.
     */
    @Override
    protected void displayData() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected boolean isDataDisplayed() {
        return false;
    }

    @Override
    protected void saveState(Bundle outState) {
    }

    @Override
    protected boolean restoreRetainedData(Object hostState) {
        return false;
    }

    @Override
    protected boolean isDataLoaded() {
        return false;
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
    }

    @Override
    protected Object createHostState() {
        return null;
    }

    @Override
    public void openFlowsheetEditor(Flowsheet flowsheet, 
                                    GoogleFitInfo googleFitInfo, HashMap<Integer, String> rowTypes, HashMap<Integer, Integer> isCalculated, HashMap<Integer, String> units, boolean inEdit) {
        // The title switches to the flowsheet's name. A new detail fragment is built from the
        // given Google Fit info and row maps only when none already exists under the detail tag.
        setTitle(flowsheet.getName());

        FragmentManager fragmentManager = getSupportFragmentManager();
        detailFragment = (FlowsheetDetailFragment)fragmentManager.findFragmentByTag("TrackMyHealthActivity#TAG_FLOWSHEET_DETAIL");
        if (detailFragment == null) {
            detailFragment = FlowsheetDetailFragment.newInstance(flowsheet, googleFitInfo, rowTypes, isCalculated, units, inEdit);
        }

        if (!detailFragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace takes the list out of the container, and listFragment is then set to null so
            // onPause does not try to remove it again.
            transaction.replace(R.id.wp_general_fragment_container, detailFragment, "TrackMyHealthActivity#TAG_FLOWSHEET_DETAIL");
            transaction.commit();
        }
        listFragment = null;
    }

    @Override
    public void onDateCancelled() {
    }

    @Override
    public boolean onDateSelected(DatePickerFragment df, int year, int month, int day) {
        // Calendar months are zero-based, so month 0 is accepted while year and day must be
        // positive; otherwise the pick is ignored. The method returns true in every case.
        if (year > 0 && month >= 0 && day > 0) {
            if (detailFragment != null && detailFragment.isAdded()) {
                Calendar calendar = Calendar.getInstance(LocaleUtil.getFormatLocale());
                // Only the year, month and day are set, so the time of day keeps the current time
                // from Calendar.getInstance.
                calendar.set(year, month, day);

                Date date = calendar.getTime();
                detailFragment.onDateChanged(date);
            }
        }
        return true;
    }

    @Override
    public void onPeriodSelected(ChartTimeRange timeRange) {
        // A period choice made while no detail fragment is added is dropped.
        if (detailFragment != null && detailFragment.isAdded()) {
            detailFragment.onPeriodChanged(timeRange);
        }
    }
}
