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
import epic.mychart.android.library.utilities.LocaleUtil;

import java.util.Calendar;

/**
 * Flowsheet Detail Activity.
 * <p>
 * This activity is responsible for housing the flowsheet detail lobby fragment.
 *
 */
public class FlowsheetDetailActivity extends TitledMyChartActivity implements DayWeekMonthYearFragment.DayWeekMonthYearListener, DatePickerFragment.DatePickerCallback{
    private Flowsheet flowsheet;
    private FlowsheetDetailFragment fragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.wp_general_fragment_container;
    }

    @Override
    protected void initialize() {
        // Set the title
        setTitle(flowsheet.getName());

        // Retrieve a reference to the support fragment manager
        FragmentManager fm = getSupportFragmentManager();

        // Try and find the lobby fragment in the fragment manager
        //noinspection ConstantConditions
        fragment = (FlowsheetDetailFragment)fm.findFragmentById(R.id.wp_general_fragment_container);

        // If the fragment is null, it is not currently in the fragment manager. Create a new lobby fragment
        if(fragment == null){
            // All optional arguments are null and the flag is false; only the flowsheet is passed.
            fragment = FlowsheetDetailFragment.newInstance(flowsheet, null, null, null, null, false);
        }

        // Add the fragment if it is not added yet.
        if(!fragment.isAdded()){
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.wp_general_fragment_container, fragment);
            ft.commit();
        }
    }

    @Override
    protected Object createHostState() {
        return null;
    }

    @Override
    protected boolean restoreRetainedData(Object state) {
        // Always false; what this means for loading the data is up to the base activity.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gather the flowsheet that was passed in
        Intent intent = getIntent();
        // The key must match the one used by makeIntent.
        flowsheet = intent.getParcelableExtra(FlowsheetDetailActivity.class.getName() + "#MakeIntent");
    }

    @Override
    protected void saveState(Bundle outState) {
        // Nothing to save
    }

    @Override
    protected void restoreData(Bundle savedState) {
        // Nothing to restore
    }

    @Override
    protected void displayData() {
        // Nothing to do
    }

    @Override
    protected void loadData() {
        // Nothing to do
    }

    @Override
    protected boolean isDataDisplayed() {
        return false;
    }

    @Override
    protected boolean isDataLoaded() {
        return false;
    }

    @Override
    public void onPeriodSelected(ChartTimeRange selectedPeriod) {
        // Pass the change on to our fragment
        if(fragment != null && fragment.isAdded()){
            fragment.onPeriodChanged(selectedPeriod);
        }
    }

    @Override
    public boolean onDateSelected(DatePickerFragment from, int year, int monthOfYear, int dayOfMonth) {
        // Check that our fragment is non-null and has been added
        boolean didFragmentAlreadyExist = (fragment != null && fragment.isAdded());

        // Do not allow for an invalid date
        if(!(year <= 0 || monthOfYear < 0 || dayOfMonth <= 0) && didFragmentAlreadyExist)
        {
            Calendar cal = Calendar.getInstance(LocaleUtil.getFormatLocale());
            cal.set(year, monthOfYear, dayOfMonth);

            // Send the date to the fragment
            fragment.onDateChanged(cal.getTime());
        }

        // The locale is restored whenever the fragment is present, even when the date was
        // rejected.
        if(didFragmentAlreadyExist) {
            fragment.restoreLocale();
        }

        // Always return true because we've handled it (even if we've done nothing)
        return true;
    }

    @Override
    public void onDateCancelled() {
        if(fragment != null && fragment.isAdded()) {
            fragment.restoreLocale();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // clean up the fragment if it is still around
        if(isFinishing() && fragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
    }

    /**
     * Gets the intent to bring up this activity
     * @param context The context to use to retrieve the intent
     * @param flowsheet The flowsheet to contain details on
     * @return The intent to bring up this activity
     */
    static Intent makeIntent(Context context, Flowsheet flowsheet){
        Intent i = new Intent(context, FlowsheetDetailActivity.class);
        // The flowsheet is sent as a Parcelable under a key made from the class name.
        i.putExtra(FlowsheetDetailActivity.class.getName() + "#MakeIntent", flowsheet);
        return i;
    }
}
