package epic.mychart.android.library.scheduling;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.GestureTouchListener;
import epic.mychart.android.library.custominterfaces.Consumer;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Slot viewer activity.
 * This class displays the selectable date bar and the list of slots.
 * When a date in the date bar is selected, the corresponding slots are displayed.
 */
public class SlotsViewActivity extends TitledMyChartActivity {
    /**
     * The key to save scroll position.
     */
    private static final String scrollPositionKey = null;

    /**
     * First date of the range; every entry in dates is this date plus its index in days.
     */
    private Date startDate;
    private Provider provider;

    /**
     * Reason index passed through the launching intent, or -1 when the extra is absent.
     */
    long reasonIndex;
    HashMap<String, ArrayList<String>> providerIds;
    ScheduleStartActivity.ScheduleOrigin origin; // Where scheduling was started from.

    private final ArrayList<SlotDay> dates = new ArrayList<>();
    private final ArrayList<Slot> slots = new ArrayList<>();

    private ImageView previousButton, nextButton;
    RecyclerView dateRecycler;
    LinearLayoutManager dateLayoutManager;

    private SlotDateAdapter dateAdapter;
    SlotAdapter slotAdapter;
    private SlotsRequest slotSearch;

    private View slotList, emptyView, loadingView;

    /**
     * True from creation until the first date with known, non-unavailable slots has been handled;
     * while true, unavailable dates are skipped forward automatically.
     */
    boolean initialLoad = false;
    /**
     * Number of entries built into dates, capped at 180 by the count in onCreate.
     */
    private long dayCount;
    /**
     * Dates loaded since the last selection; only the first load (count 0) fills the visible slot
     * list, later loads just prefetch following dates.
     */
    private int loadCount = 0;

    /**
     * Dates with at least one slot found since the last selection; loading ahead stops at 7.
     */
    private int nonEmptyCount = 0;

    /**
     * Set when the requested range is longer than the 180 days that are shown.
     */
    boolean rangeExceedsLimit;

    /**
     * Scroll position restored from saved state, applied once in setupDateList and then reset to
     * -1.
     */
    private int selectedIndex = -1;
    /**
     * Index into dates of the selected day; also saved and restored across recreation.
     */
    private int selectedDate = 0;

    /**
     * Cleared while the month buttons scroll programmatically, then set again.
     */
    boolean scrolling = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.wp_sch_slots_view;
    }

    @Override
    protected Object createHostState() {
        // The date list is kept as host state so loaded days and their availability survive
        // recreation without reloading.
        return dates;
    }

    @Override
    protected void initialize() {

        // The loading view starts visible and is hidden once the first result or an out-of-range
        // selection arrives.
        this.setTitle(R.string.wp_slotsview_title);
        findViewById(R.id.SlotsView_Container).setBackgroundColor(Session.getServerColor9());

        loadingView = findViewById(R.id.SlotsView_Loading);
        loadingView.setVisibility(View.VISIBLE);
        slotList = findViewById(R.id.SlotsView_SlotList);
        emptyView = findViewById(R.id.SlotsView_Empty);

        previousButton = findViewById(R.id.SlotsView_PreviousMonth);
        BrandedViewUtil.tintWithDefaultColor(previousButton.getDrawable());
        nextButton = findViewById(R.id.SlotsView_NextMonth);
        BrandedViewUtil.tintWithDefaultColor(nextButton.getDrawable());

        setupDateList();
        setupSlotList();
    }

    /**
     * Builds dates only when none were restored, so restored availability is not overwritten, then
     * wires the horizontal date bar.
     */
    private void setupDateList() {
        //Setup the list of dates
        if (this.dates.isEmpty()) {
            //Create a list of dates at 1-day interval between start and endDate, counting at most 180 days
            for (int i = 0; i < this.dayCount; i++) {
                // For example, a start date with dayCount 3 gives the start date and the two
                // following days.
                SlotDay slotDay = new SlotDay(MyChartDateUtil.addDays(this.startDate, i));
                this.dates.add(slotDay);
            }
        }

        // The snackbar is built once here and handed to the scroll listener, which decides when to
        // show it.
        Snackbar snackbar = Snackbar.make(this.slotList, R.string.wp_more_scheduling_dates, Snackbar.LENGTH_SHORT);
        //Setup date recycle view
        this.dateRecycler = findViewById(R.id.SlotsView_dateRecycle);
        //A Recycler view with fixed child size which we can assume won't change
        this.dateRecycler.setHasFixedSize(true);

        // Horizontal and not reversed, so position 0 is the start date at the left.
        this.dateLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.dateRecycler.setLayoutManager(this.dateLayoutManager);

        this.dateAdapter = new SlotDateAdapter(this, this.dates);
        this.dateRecycler.setAdapter(this.dateAdapter);

        //OnScroll event of date recycle view
        this.dateRecycler.addOnScrollListener(new SlotsScrollListener(this, snackbar));
        this.dateRecycler.addOnItemTouchListener(new GestureTouchListener(this, this.dateRecycler, new SlotsPageListener(this)));

        // Applies a restored scroll position once; resetting to -1 stops later calls from jumping
        // back.
        if (this.selectedIndex >= 0) {
            this.dateLayoutManager.scrollToPositionWithOffset(this.selectedIndex, 0);
            this.selectedIndex = -1;
        }
    }

    /**
     * The list starts hidden; selectDate and displayData show it once slots are known, and the
     * empty view shows when it has no rows.
     */
    private void setupSlotList() {
        this.slotAdapter = new SlotAdapter(this, this.slots);
        ((ListView)this.slotList).setAdapter(this.slotAdapter);
        ((ListView)this.slotList).setVisibility(View.GONE);
        ((ListView)this.slotList).setEmptyView(this.emptyView);
        ((ListView)this.slotList).setOnItemClickListener(new SlotsItemClickListener(this));
    }

    /**
     * Constructs and returns an intent that may be used to launch this activity
     *
     * @param context The context in which this activity is being
     *                launched.
     * @return The intent that may be used to launch this activity.
     */
    public static Intent createIntent(Context context, HashMap<String, ArrayList<String>> providerIds, Date startDate, Date endDate,
                                      long reasonIndex, Provider provider, ScheduleStartActivity.ScheduleOrigin origin) {
        // The extra keys here must match the ones read in onCreate.
        Intent intent = new Intent(context, SlotsViewActivity.class);
        intent.putExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.intent_extra_provider_ids", providerIds);
        intent.putExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.intent_extra_start_date", startDate);
        intent.putExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.intent_extra_end_date", endDate);
        intent.putExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.intent_extra_reason_index", reasonIndex);
        intent.putExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.intent_extra_provider", provider);
        intent.putExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.EXTRA_ORIGIN", origin);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate because initialize and restoreRetainedData, run from
        // there, use startDate, dayCount and slotSearch.
        Intent intent = getIntent();
        this.providerIds = (HashMap<String, ArrayList<String>>) intent.getSerializableExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.intent_extra_provider_ids");
        this.startDate = (Date) intent.getSerializableExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.intent_extra_start_date");
        Date endDate = (Date) intent.getSerializableExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.intent_extra_end_date");
        this.reasonIndex = intent.getLongExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.intent_extra_reason_index", -1);
        this.provider = intent.getParcelableExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.intent_extra_provider");
        this.origin = (ScheduleStartActivity.ScheduleOrigin) intent.getSerializableExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.EXTRA_ORIGIN");


        //build a search request for slots on the selected date
        this.slotSearch = new SlotsRequest(this.reasonIndex, null, false, this.providerIds);

        //Handles the issue that endDate might be greater than startDate + 180, in which case we should only count 180 days
        this.dayCount = MyChartDateUtil.countDaysBetween(this.startDate, endDate, 180);
        // Same count without the 180-day cap, used only to detect that part of the range is cut
        // off; for example, 200 days sets rangeExceedsLimit.
        long additionalDayCount = MyChartDateUtil.countDaysBetween(this.startDate, endDate, Integer.MAX_VALUE);
        if (additionalDayCount > 180) {
            this.rangeExceedsLimit = true;
        }
        // Set before super.onCreate so the first loads run in initial-load mode.
        this.initialLoad = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        // Missing keys read as 0, so without saved values the first date is selected.
        selectedDate = savedInstanceState.getInt("bundle.selected_date");
        selectedIndex = savedInstanceState.getInt(scrollPositionKey);
    }

    @Override
    protected void saveState(Bundle state) {
        state.putInt("bundle.selected_date", this.selectedDate);
        // Saved position is applied by setupDateList on the next creation.
        int position = this.dateLayoutManager.findFirstCompletelyVisibleItemPosition();
        state.putInt(scrollPositionKey, position);
    }

    /**
     * Copies restored days into dates and points the search at the selected day; the data counts
     * as retained only when days were restored.
     */
    @Override
    protected boolean restoreRetainedData(Object hostState) {
        if (hostState != null) {
            //populate the dates with the list stored in the host state
            Collection<SlotDay> slotDays = (Collection<SlotDay>)hostState;
            if (!slotDays.isEmpty()) {
                //populate the dates with restored days
                this.dates.clear();
                this.dates.addAll(slotDays);

                //update the slot search object to the selected date
                this.slotSearch.setSlots(this.dates.get(selectedDate));
            }
        }
        // Without restored days the selected day's slots are not known yet: they are loaded.
        return hostState != null && !this.dates.isEmpty();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A negative position is clamped to 0 before reading dates in updateHeader.
        int firstVisible = this.dateLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (firstVisible < 0) {
            firstVisible = 0;
        }
        this.updateHeader(firstVisible, this.dateLayoutManager.findLastCompletelyVisibleItemPosition());
    }

    @Override
    protected boolean isDataLoaded() {
        return false;
    }

    @Override
    protected boolean isDataDisplayed() {
        return false;
    }

    /**
     * Handles each loaded day: fills the slot list on the first load of a selection, skips
     * unavailable days during the initial load, then keeps loading ahead.
     */
    @Override
    protected void displayData() {
        // The search always holds the day most recently passed to loadSlots.
        SlotDay slotDay = this.slotSearch.getSlots();

        if (this.loadCount == 0) {
            //update the list of slots in the UI
            this.slots.clear();
            this.slots.addAll(slotDay.getSlots());
            this.slotAdapter.notifyDataSetChanged();
        }
        // Counted after the check, so only the first result of a selection replaces the visible
        // slots.
        this.loadCount++;

        if (!slotDay.getSlots().isEmpty()) {
            //scroll to the selected dated if not already.
            if (this.initialLoad && nonEmptyCount == 0) {
                // During the initial load the bar jumps to the selected date once, when the first
                // day with slots appears.
                this.dateRecycler.scrollToPosition(this.selectedDate);
            }
            nonEmptyCount++;
        }

        // during the initial load, move on to the next date if this date was unavailable
        if (slotDay.getAvailability() == SlotDay.Availability.Unavailable && this.initialLoad) {
            // Advancing past the last date ends in selectDate's out-of-range branch, which shows
            // the list and hides the loading view.
            this.selectDate(this.selectedDate + 1, false);
        } else {
            this.initialLoad = false;

            //update slots display
            this.slotList.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.GONE);

            //keep loading the following dates until 7 dates with slots are found or 21 dates were loaded
            if (this.nonEmptyCount < 7 && this.loadCount < 21) {
                // Loads ahead from the selected date; for example, selected 5 with loadCount 3
                // loads date 8. The limits are 7 dates with slots or 21 loaded.
                this.loadSlots(this.selectedDate + this.loadCount, null);
            }
        }

        //refresh the date list
        this.dateAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadData() {
        // Retries the same date; isFailure true bypasses the same-date check in selectDate.
        this.selectDate(this.selectedDate, true);
    }

    /**
     * Scroll date recycler to specified month
     *
     * @param month Month to scroll to
     */
    private void scrollToMonth(Integer month) {
        // For a month earlier than the first visible date the recycler jumps to it; otherwise it
        // scrolls by whole item widths, assuming equal widths (setHasFixedSize).
        int monthIndex = this.dateAdapter.getMonthPosition(month);
        //Snap to the current first visible position before scrolling.
        int firstPosition = this.dateLayoutManager.findFirstVisibleItemPosition();
        this.dateLayoutManager.scrollToPositionWithOffset(firstPosition, 0);

        if (firstPosition <= monthIndex) {
            View child = this.dateRecycler.getChildAt(0);
            int width = child.getWidth();
            // For example, items 100 px wide, first position 3 and month index 10 scroll 700 px.
            this.dateRecycler.smoothScrollBy(width * (monthIndex - firstPosition), 0);
            this.selectDate(monthIndex, false);
        } else {
            this.dateRecycler.scrollToPosition(monthIndex);
            this.selectDate(monthIndex, false);
        }
    }

    /**
     * Updates month heading and next/prev button visibility
     *
     * @param firstVisible First visible date
     * @param lastVisible  Last visible date
     */
    void updateHeader(int firstVisible, int lastVisible) {

        // Takes month and year from the first and last dates, and from the first visible date, to
        // set button state; the heading shows one month or "First/Second" when two are visible.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.dates.get(0).getDate());
        int startMonth = calendar.get(Calendar.MONTH);
        int startYear = calendar.get(Calendar.YEAR);

        calendar.setTime(this.dates.get(this.dates.size() - 1).getDate());
        int endMonth = calendar.get(Calendar.MONTH);

        calendar.setTime(this.dates.get(firstVisible).getDate());
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);


        TextView monthDisplay = findViewById(R.id.SlotsView_MonthText);
        monthDisplay.setTextColor(Session.getServerColor5());


        // Previous is hidden only on the range's first month of its first year.
        if ((currentMonth == startMonth) && (currentYear == startYear)) {
            this.previousButton.setVisibility(View.INVISIBLE);
            this.previousButton.setEnabled(false);
        } else {
            this.previousButton.setVisibility(View.VISIBLE);
            this.previousButton.setEnabled(true);
        }
        // Next is hidden on the last month or when the last date is already visible.
        if ((currentMonth == endMonth) || (lastVisible == this.dates.size() - 1)) {
            this.nextButton.setVisibility(View.INVISIBLE);
            this.nextButton.setEnabled(false);
        } else {
            this.nextButton.setVisibility(View.VISIBLE);
            this.nextButton.setEnabled(true);
        }

        String display = MyChartDateUtil.formatWithPattern(calendar.getTime(), "MMMM");
        // With no last visible item only the first month name is shown.
        if (lastVisible < 0) {
            monthDisplay.setText(display);
            return;
        }
        calendar.setTime(this.dates.get(lastVisible).getDate());
        if ((currentMonth != calendar.get(Calendar.MONTH))) {
            display += "/" + MyChartDateUtil.formatWithPattern(calendar.getTime(), "MMMM");
            // Two months visible and not at the start means earlier dates exist, so previous is
            // shown again.
            if (firstVisible > 0) {
                this.previousButton.setVisibility(View.VISIBLE);
                this.previousButton.setEnabled(true);
            }
        }
        monthDisplay.setText(display);
    }

    /**
     * Called when previous month button is clicked
     *
     * @param view Clicked button
     */
    public void previousMonth(View view) {
        // scrolling is false during the programmatic scroll and restored afterward.
        this.scrolling = false;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.dates.get(0).getDate());
        int startMonth = calendar.get(Calendar.MONTH);
        int startYear = calendar.get(Calendar.YEAR);

        SlotDay day = this.dateLayoutManager.findFirstCompletelyVisibleItemPosition() >= 0 ? this.dates.get(this.dateLayoutManager.findFirstCompletelyVisibleItemPosition()) : this.dates.get(0);
        calendar.setTime(day.getDate());
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);

        day = this.dateLayoutManager.findLastCompletelyVisibleItemPosition() >= 0 ? this.dates.get(this.dateLayoutManager.findLastCompletelyVisibleItemPosition()) : this.dates.get(0);
        calendar.setTime(day.getDate());
        int endMonth = calendar.get(Calendar.MONTH);

        // When two months are visible the visible earlier month is targeted; otherwise the month
        // before. Month values follow Calendar, 0 to 11, so January gives -1.
        if ((currentMonth != startMonth) || (currentYear != startYear)) {
            int previousMonth = (currentMonth == endMonth) ? currentMonth - 1 : currentMonth;
            this.scrollToMonth(previousMonth);
        }

        this.scrolling = true;
    }

    /**
     * Called when Next button is clicked
     *
     * @param view Button clicked
     */
    public void nextMonth(View view) {
        this.scrolling = false;
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(this.dates.get(this.dates.size() - 1).getDate());
        int endMonth = calendar.get(Calendar.MONTH);

        int start = this.dateLayoutManager.findFirstVisibleItemPosition();
        SlotDay date;
        if (start >= 0) {
            date = this.dates.get(start);
        } else {
            date = this.dates.get(0);
        }
        calendar.setTime(date.getDate());
        int currentMonth = calendar.get(Calendar.MONTH);

        // Month + 1 can reach 12 past December; lookup is left to getMonthPosition.
        if ((currentMonth != endMonth) && (this.dateLayoutManager.findLastVisibleItemPosition() != (this.dates.size() - 1))) {
            int nextMonth = currentMonth + 1;
            this.scrollToMonth(nextMonth);
        }
        this.scrolling = true;
    }


    /**
     * The loaded day is not used; displayData reads the day back from slotSearch.
     */
    public void onDateLoaded(SlotDay slotDay) {
        this.displayData();
    }

    /**
     * Gives other classes in this package access to {@link #selectDate(int, boolean)}.
     */
    static void selectDate(SlotsViewActivity activity, int selectedIndex, boolean isFailure) {
        activity.selectDate(selectedIndex, isFailure);
    }

    /**
     * Gives other classes in this package access to {@link #updateHeader(int, int)}.
     */
    static void updateHeader(SlotsViewActivity activity, int firstVisible, int lastVisible) {
        activity.updateHeader(firstVisible, lastVisible);
    }

    /**
     * Select the item in the date recycler. This will result in the slot days being refreshed.
     *
     * @param selectedIndex Selected item index.
     * @param isFailure     Boolean indicating whether the selection is retried after a failure
     */
    void selectDate(int selectedIndex, boolean isFailure) {
        // Out-of-range indices only clear the loading state, so a forward skip past the last date
        // stops cleanly.
        if ((selectedIndex >= this.dateAdapter.getItemCount()) || (selectedIndex < 0)) {
            this.slotList.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.GONE);
            return;
        }

        SlotDay slotDay = this.dateAdapter.getItem(selectedIndex);

        //if date not changed and not a failure callback, then no need to reselect the date
        if ((this.selectedDate == selectedIndex) && !isFailure) {
            return;
        }

        //if date changed and not a failure callback, reset the selected index of slots
        if (!isFailure && !this.initialLoad) {
            this.slotAdapter.setSelectedPosition(-1);
        }

        // reset the load count to 0 meaning we have not start to load
        this.loadCount = 0;
        this.nonEmptyCount = 0;

        //update selected date
        this.selectedDate = selectedIndex;

        //cancel slot loading process if previous request on-going
        this.slotSearch.cancel();

        //select the current date
        this.dateAdapter.setSelectedPosition(selectedIndex);

        //update the empty view inside the slot list
        if (this.dates.get(selectedIndex) != null) {
            String date = MyChartDateUtil.formatDateStyle(this, this.dates.get(selectedIndex).getDate(), MyChartDateUtil.DateFormatType.DATE);
            String header = this.getString(R.string.wp_slotsview_empty_with_date, date);
            ((TextView) this.emptyView).setText(header);
        }

        //update UI
        this.slotList.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);

        //load the slots on the selected date
        this.loadSlots(selectedIndex, slotDay);

        //refresh date tab UI
        this.dateAdapter.notifyDataSetChanged();
    }

    /**
     * Load slots for the given date
     */
    private void loadSlots(int selectedIndex, SlotDay slotDay) {
        // Same range guard as selectDate; look-ahead loads past the end stop here.
        if (selectedIndex >= this.dateAdapter.getItemCount() || (selectedIndex < 0)) {
            this.slotList.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.GONE);
            return;
        }
        if (slotDay == null) {
            slotDay = this.dateAdapter.getItem(selectedIndex);
        }
        //set up and assign the slot search object
        this.slotSearch.setSlots(slotDay);

        // Unknown starts a request; Loading waits for the request already running; any other state
        // is already known and is handled at once.
        if (slotDay.getAvailability() == SlotDay.Availability.Unknown) {
            slotDay.setAvailability(SlotDay.Availability.Loading);
            this.slotSearch.load(this, new SlotsCallback());
        } else if (slotDay.getAvailability() == SlotDay.Availability.Loading) {
            //do nothing, continue waiting for results of the scheduled load
        } else {
            //slots of this date are already known
            this.displayData();
        }
    }

    /**
     * Forwards each search result to onDateLoaded.
     */
    private class SlotsCallback implements Consumer {
        @Override
        public void accept(Object t) {
            onDateLoaded((SlotDay) t);
        }
    }
}
