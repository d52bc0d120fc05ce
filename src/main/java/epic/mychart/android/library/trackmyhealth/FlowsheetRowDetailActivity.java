/*
 * Shows the detail of one flowsheet row in a hosted fragment, with an optional strip of four
 * day/week/month/year buttons in the action bar. onCreate reads the flowsheet and row id from the
 * intent built by createIntent, then looks the row up in the Session map for the flowsheet's
 * episode. initialize uses that row to build the title and adds the fragment once. Range changes
 * arrive through onPeriodSelected and date picks through onDateSelected; each is forwarded to the
 * fragment only while it is added. selectTab keeps the button styles and the stored range position
 * in step.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.ChartTimeRange;
import epic.mychart.android.library.fragments.DatePickerFragment;
import epic.mychart.android.library.fragments.DayWeekMonthYearFragment;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.MyChartFileUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.Calendar;
import java.util.Map;

/**
 * Displays a {@link FlowsheetRowDetailFragment} instance.
 */
public class FlowsheetRowDetailActivity extends TitledMyChartActivity
        implements DayWeekMonthYearFragment.DayWeekMonthYearListener, DatePickerFragment.DatePickerCallback {

    /**
     * These intent extra keys are written by createIntent and read by onCreate, so both sides must
     * use the same strings.
     */
    private static final String EXTRA_FLOWSHEET =
            "epic.mychart.android.library.trackmyhealth.FlowsheetRowDetailActivity#EXTRA_FLOWSHEET";
    private static final String EXTRA_FLOWSHEET_ROW_ID =
            "epic.mychart.android.library.trackmyhealth.FlowsheetRowDetailActivity#EXTRA_FLOWSHEET_ROW_ID";

    private Flowsheet flowsheet;
    private String rowId;
    private FlowsheetRowWithReadings row;
    private FlowsheetRowDetailFragment fragment;
    private boolean isLandscape;
    /**
     * Indexed in displayed order. With right-to-left layout, slot 0 holds the year button rather
     * than the day button.
     */
    private Button[] tabButtons = new Button[4];
    private LinearLayout buttonContainer; // Parent ViewGroup when there are tab buttons
    boolean isRightToLeft;

    /**
     * The label ids are in day, week, month, year order. initToolbar places them in tabButtons,
     * reversed for right-to-left.
     */
    private int[] getTabLabelIds() {
        return new int[] {
                R.string.wp_day_week_month_year_tab_day_lite, R.string.wp_day_week_month_year_tab_week_lite,
                R.string.wp_day_week_month_year_tab_month_lite, R.string.wp_day_week_month_year_tab_year_lite
        };
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wp_general_fragment_container;
    }

    @Override
    protected void initToolbar() {
        // If the action bar was initialized, proceed
        if (actionBar != null && AuthState.isActionBarTabsEnabled()) {
            // If the action bar is missing or tabs are disabled, this block is skipped and
            // buttonContainer stays null. Each style and visibility helper then returns early.
            actionBar.setBackgroundDrawable(BrandedViewUtil.getPrimaryColorDrawable(this));
            actionBar.setCustomView(R.layout.wp_tmh_row_detail_actionbar);
            actionBar.setDisplayShowCustomEnabled(true);
            buttonContainer = (LinearLayout)actionBar.getCustomView().findViewById(R.id.wp_actionbar_right_container);

            int[] buttonTextResIds = getTabLabelIds();

            // Setup each button to display at least some text
            for (int i = 0; i < tabButtons.length; i++) {
                Button button = createTabButton(buttonTextResIds[i]);
                // Mirrors positions for right-to-left. With four labels, i = 0 (day) goes to slot
                // 3 and i = 3 (year) goes to slot 0. Buttons are still added to the container in
                // label order.
                int index = isRightToLeft ? (buttonTextResIds.length - i - 1) : i;
                tabButtons[index] = button;
                buttonContainer.addView(button);
            }

            // Listeners are attached in a second pass because the first loop fills the slots out
            // of order under right-to-left. Each listener receives its slot index.
            for (int i = 0; i < tabButtons.length; i++) {
                tabButtons[i].setOnClickListener(new RowDetailClickListener(this, i));
            }

            // Highlights the stored range position. The other buttons keep their inflated style
            // until selectTab restyles them.
            setSelectedTabStyle(TrackMyHealthUtils.getRangePosition(isRightToLeft));
        }
    }

    private void updateButtonVisibility() {
        if (buttonContainer == null) {
            return;
        }
        // The buttons show only on a phone in landscape when the row has a graph. Every other
        // combination hides them.
        if (isLandscape && MyChartFileUtil.isPhone(this) && row.hasGraph()) {
            buttonContainer.setVisibility(View.VISIBLE);
            return;
        }
        buttonContainer.setVisibility(View.GONE);
    }

    private Button createTabButton(int rangeResId) {
        Button button = (Button) getLayoutInflater()
                .inflate(R.layout.wp_day_week_month_year_button, buttonContainer, false);
        button.setText(rangeResId);
        return button;
    }

    private void setSelectedTabStyle(int position) {
        if (buttonContainer == null) {
            return;
        }
        // A selected button gets text in server color 6 on a white background. An unselected
        // button, by contrast, gets white text on the range background drawable.
        tabButtons[position].setTextColor(Session.getServerColor6());
        tabButtons[position].setBackgroundResource(R.color.wp_White);
    }

    private void setUnselectedTabStyle(int position) {
        if (buttonContainer == null) {
            return;
        }
        tabButtons[position].setTextColor(ViewUtils.getColor(getResources(), R.color.wp_White));
        tabButtons[position].setBackgroundResource(R.drawable.wp_day_week_month_year_background);
    }

    /**
     * Styles the button at position as selected and every other button as unselected. It also
     * stores position through TrackMyHealthUtils, where initToolbar reads it back. position is a
     * slot index in displayed order.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabButtons.length; i++) {
            if (position == i) {
                TrackMyHealthUtils.setRangePosition(i);
                setSelectedTabStyle(i);
            }
            else {
                setUnselectedTabStyle(i);
            }
        }
    }

    @Override
    protected boolean isDataLoaded() {
        // The activity itself loads, saves and retains no data. The row is looked up again from
        // Session in onCreate each time the activity is created.
        return false;
    }

    @Override
    protected boolean isDataDisplayed() {
        return false;
    }

    @Override
    protected void displayData() {}

    @Override
    protected void loadData() {}

    @Override
    protected void restoreData(Bundle savedInstanceState) {}

    @Override
    protected void saveState(Bundle outState) {}

    @Override
    protected Object createHostState() {
        return null;
    }

    @Override
    protected boolean restoreRetainedData(Object hostState) {
        return false;
    }

    @Override
    protected void initialize() {
        String title = row.getName();

        // Insulin rows are matched by exact class, so a subclass of
        // FlowsheetInsulinRowWithReadings takes the else branch.
        if (row.getClass() == FlowsheetInsulinRowWithReadings.class){
            // Insulin rows always use the insulin unit label.
            title = getString(R.string.wp_flowsheet_row_detail_title_with_unit, title,
                    getString(R.string.wp_trackmyhealth_units));
        } else {
            // For other rows the unit is added to the title when it is not blank.
            String unit = row.getValue();
            // A non-blank unit goes into the same title format as the insulin case. A blank unit
            // leaves the bare row name.
            if (!StringUtils.isBlank(unit)) title = getString(R.string.wp_flowsheet_row_detail_title_with_unit, title, unit);
        }

        setTitle(title);


        FragmentManager fm = getSupportFragmentManager();

        // After a recreation the fragment manager may already hold the fragment in the container,
        // so that fragment is reused instead of creating a second one.
        fragment = (FlowsheetRowDetailFragment) fm.findFragmentById(R.id.wp_general_fragment_container);
        if (fragment == null) {
            fragment = FlowsheetRowDetailFragment.newInstance(flowsheet, rowId);
        }

        // Adding only when the fragment is not yet added keeps a single fragment in the container.
        if (!fragment.isAdded()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.wp_general_fragment_container, fragment);
            ft.commit();
        }

        updateButtonVisibility();
    }

    @Override
    public void onDateCancelled() {
        if(fragment != null && fragment.isAdded()) {
            fragment.restoreOrientationAndLocale();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is re-read here so the tab strip can be shown or hidden without rebuilding
        // the views.
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateButtonVisibility();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // The flowsheet extra is required, because its episode id selects the row map from Session
        // on the next lines.
        flowsheet = getIntent().getParcelableExtra(EXTRA_FLOWSHEET);
        rowId = getIntent().getStringExtra(EXTRA_FLOWSHEET_ROW_ID);

        Map<String, FlowsheetRowWithReadings> rowMap = Session.getFlowsheetReadingsFullMap(flowsheet.getEpisodeId());
        // rowId is expected to be a key in this map, since initialize and updateButtonVisibility
        // read row without a null check.
        row = rowMap.get(rowId);

        isRightToLeft = LocaleUtil.isRightToLeft(getBaseContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The fragment is removed only when the activity is finishing. A pause for any other
        // reason keeps it.
        if (isFinishing()) {
            if (fragment != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(fragment);
                ft.commit();
            }
        }
    }

    /**
     * Returns an intent that will launch a new activity instance for the viewing of a row
     */
    static Intent createIntent(Context context, Flowsheet flowsheet, String rowId) {
        Intent intent = new Intent(context, FlowsheetRowDetailActivity.class);

        // onCreate requires both extras.
        intent.putExtra(EXTRA_FLOWSHEET, flowsheet);
        intent.putExtra(EXTRA_FLOWSHEET_ROW_ID, rowId);

        return intent;
    }

    @Override
    public void onPeriodSelected(ChartTimeRange range) {
        // The fragment may not be attached, so the range is forwarded only when it is added. The
        // tab highlight changes either way.
        if (fragment != null && fragment.isAdded()) {
            fragment.setTimeRange(range);
        }
        // isRightToLeft is passed so the returned index lines up with the slot order built in
        // initToolbar.
        selectTab(range.getPosition(isRightToLeft));
    }

    @Override
    public boolean onDateSelected(DatePickerFragment datePicker, int year, int month, int day){
        boolean updateFragment = (fragment != null) && fragment.isAdded();

        // Calendar months are zero based, so month may be 0 while year must be positive. The date
        // reaches the fragment only when the fragment is added.
        if (year > 0 && month >=0 && day >= 0 && updateFragment) {
            // The calendar uses the app's format locale. set replaces only year, month and day, so
            // the current time of day is carried into getTime.
            Calendar cal = Calendar.getInstance(epic.mychart.android.library.utilities.LocaleUtil.getFormatLocale());
            cal.set(year, month, day);
            fragment.onDateSelected(cal.getTime());
        }

        if(updateFragment){
            // This runs whether or not a date was applied, matching the cancel path in
            // onDateCancelled.
            fragment.restoreOrientationAndLocale();
        }

        // The pick is always reported as handled.
        return true;
    }
}
