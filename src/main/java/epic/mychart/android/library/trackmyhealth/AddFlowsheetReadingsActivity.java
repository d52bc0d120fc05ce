/*
 * Hosts the readings fragment for one flowsheet in a single fragment container and turns the
 * fragment's callbacks into a result for the screen that started it. A caller builds the launch
 * intent with one of the createIntent overloads, and onCreate reads the flowsheet back out of it.
 * initialize then reuses the fragment the FragmentManager already holds or builds a new one,
 * choosing the per-date variant when a date extra is present. Both completion callbacks finish
 * with RESULT_OK, while handleConfirm finishes without setting a result.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;

import java.util.Date;
import java.util.HashMap;

/**
 * Add Flowsheet Readings Activity.
 * <p>
 * This activity houses the fragment on which readings of a flowsheet are added, changed and
 * deleted: for the flowsheet as a whole, or for the readings of one date.
 */
public class AddFlowsheetReadingsActivity extends TitledMyChartActivity implements AddFlowsheetReadingsFragment.AddReadingsListener {
    /**
     * Each extra key starts with the class name, so it cannot clash with extras other screens put
     * into the same intent.
     */
    private static final String EXTRA_FLOWSHEET = AddFlowsheetReadingsActivity.class.getName() + "#Flowsheet";
    private static final String EXTRA_DATE = AddFlowsheetReadingsActivity.class.getName() + "#Date";
    private static final String EXTRA_READINGS = AddFlowsheetReadingsActivity.class.getName() + "#Readings";
    private static final String EXTRA_READ_ONLY = AddFlowsheetReadingsActivity.class.getName() + "#ReadOnly";

    /**
     * Set in onCreate from the intent. initialize reads its name, so it must be present before
     * initialize runs.
     */
    private Flowsheet flowsheet;
    AddFlowsheetReadingsFragment readingsFragment;

    static Intent createIntent(Context context, Flowsheet flowsheet) {
        Intent intent = new Intent(context, AddFlowsheetReadingsActivity.class);
        intent.putExtra(EXTRA_FLOWSHEET, flowsheet);
        return intent;
    }

    /**
     * The date travels as epoch milliseconds and is turned back into a Date in initialize, and the
     * presence of this extra is what selects the per-date fragment. The date must not be null,
     * since getTime is called on it.
     */
    static Intent createIntent(Context context, Flowsheet flowsheet, Date date, HashMap<String, FlowsheetReading> readings, boolean readOnly) {
        Intent intent = createIntent(context, flowsheet);
        intent.putExtra(EXTRA_DATE, date.getTime());
        intent.putExtra(EXTRA_READINGS, readings);
        intent.putExtra(EXTRA_READ_ONLY, readOnly);
        return intent;
    }

    /**
     * Leaves the screen without saving the entered readings.
     */
    static void handleConfirm(AddFlowsheetReadingsActivity activity) {
        // No result is set here, so the starting screen receives Android's default RESULT_CANCELED
        // and has no reason to reload.
        activity.finish();
    }

    @Override
    public void onReadingsSaved() {
        // The screen that started this one loads its readings again.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Called once readings were saved or deleted in full (a toast has told the user): the screen
     * that started this one loads its readings again, as after a partial save.
     */
    @Override
    public void onReadingsCancelled() {
        // Delegates so that both completion paths set the same RESULT_OK and end the screen.
        onReadingsSaved();
    }

    @Override
    public void onAddReadingFailed() {
        // The fragment shows the failure and keeps the entered readings.
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wp_general_fragment_container;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initialize() {
        setTitle(flowsheet.getName());

        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the FragmentManager has already restored the fragment in
        // the container. Looking it up first keeps a second copy from being added on top of it.
        readingsFragment = (AddFlowsheetReadingsFragment) fm.findFragmentById(R.id.wp_general_fragment_container);

        if (readingsFragment == null) {
            Intent intent = getIntent();
            // A date extra selects the per-date variant. getLongExtra's default of 0 is never
            // used, because the extra was just checked.
            if (intent.hasExtra(EXTRA_DATE)) {
                readingsFragment = AddFlowsheetReadingsFragment.newInstanceForDate(flowsheet,
                        new Date(intent.getLongExtra(EXTRA_DATE, 0)),
                        (HashMap<String, FlowsheetReading>) intent.getSerializableExtra(EXTRA_READINGS),
                        intent.getBooleanExtra(EXTRA_READ_ONLY, false));
            } else {
                readingsFragment = AddFlowsheetReadingsFragment.newInstanceForFlowsheet(flowsheet);
            }
        }

        // A fragment found by the lookup is already attached, so only a newly built one is added
        // and committed.
        if (!readingsFragment.isAdded()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.wp_general_fragment_container, readingsFragment);
            ft.commit();
        }
    }

    @Override
    protected Object createHostState() {
        // Nothing is retained through the host state; the screen's inputs live in the intent and
        // the fragment.
        return null;
    }

    @Override
    protected boolean restoreRetainedData(Object state) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gather the flowsheet that was passed in
        flowsheet = getIntent().getParcelableExtra(EXTRA_FLOWSHEET);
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
}
