/*
 * Lets the patient pick a notification time zone from a server-provided list, with live text
 * filtering. On first view creation it shows a loading state and requests task filters. The load
 * listener then feeds the response through populateTimeZones, which keeps only entries known to
 * the platform time-zone database, pins the one matching the device default, marks the patient's
 * initial zone as favorite and sorts the list. The adapter and view holders read this fragment's
 * initial and selected zones while binding. Choosing a row hands the zone to the target
 * ManageScheduleHostFragment and pops this fragment off the back stack.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.component.ToDoWebService;
import com.brivitra.patientengagement.todo.component.ToDoWebServiceProvider;
import com.brivitra.patientengagement.todo.models.TimeZoneEntry;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class TimeZoneSelectionFragment extends Fragment {
    /**
     * Argument key for the initial zone's title. It lets getInitialTimeZone rebuild an entry when
     * the initialTimeZone field is unset, as when the fragment is recreated from its arguments.
     */
    private static String SELECTED_TIME_ZONE_TITLE_KEY = "ToDo.reminders.TimeZoneSelectionHostFragment.selectedTimeZoneTitle";
    private View rootView;
    private View loadingView;
    private TextView emptyView;
    private EditText searchBox;
    private RecyclerView recyclerView;
    private View listContainer;
    /**
     * The entry pinned by populateTimeZones; while null, getSelectedTimeZone falls back to the
     * device default zone info.
     */
    private TimeZoneEntry selectedTimeZone;
    /**
     * Set once a pinning pass finds a match, so the later fallback passes are skipped.
     */
    private boolean hasSelection = false;
    /**
     * Server entries that passed the ID check, flagged and sorted; search results are rebuilt from
     * this list or from a narrower list derived from it.
     */
    ArrayList<TimeZoneEntry> allTimeZones = new ArrayList<>();
    /**
     * Last applied search text, compared with the next one to decide whether the displayed list
     * can be searched instead of the full one.
     */
    private String searchText = "";
    private TimeZoneEntry initialTimeZone;
    private TimeZoneAdapter adapter = new TimeZoneAdapter(this);
    /**
     * Set by TimeZoneLoadListener. Once true, refreshContent shows content instead of requesting
     * again, and showContentState stops returning early.
     */
    boolean dataLoaded = false;

    /**
     * Gets the time zone entry matching the default time zone
     *
     * @return TimeZoneEntry
     */
    public TimeZoneEntry getSelectedTimeZone() {
        if (selectedTimeZone != null) {
            return selectedTimeZone;
        } else {
            return ToDoHelper.getDefaultZoneOffsetInfo();
        }
    }

    /**
     * Gets the timezone that was initially selected by the patient
     *
     * @return TimeZoneEntry
     */
    public TimeZoneEntry getInitialTimeZone() {
        if (initialTimeZone != null) {
            return initialTimeZone;
        } else {
            // Without the field, builds an entry from the stored title, or from "GMT" when no
            // title argument exists; equals checks in the adapter, holder and selectTimeZone
            // compare against this entry.
            String timeZoneTitle = "GMT";
            if (getArguments() != null && getArguments().containsKey(SELECTED_TIME_ZONE_TITLE_KEY)) {
                timeZoneTitle = getArguments().getString(SELECTED_TIME_ZONE_TITLE_KEY);
            }

            return new TimeZoneEntry(timeZoneTitle);
        }
    }

    /**
     * Sets the timezone that was initially selected by the patient
     *
     * @param timeZone TimeZoneEntry
     */
    private void setInitialTimeZone(TimeZoneEntry timeZone) {
        initialTimeZone = timeZone;
    }

    public PatientContext getPatientContext() {
        if (getArguments() != null && getArguments().containsKey("ToDo_PatientContext")) {
            return getArguments().getParcelable("ToDo_PatientContext");
        }

        return null;
    }

    public void filterTimeZones(String searchText) {
        ArrayList<TimeZoneEntry> searchableArrayList;
        //If the current search text is a smaller subset of the new search word, that means the new list will just be a subset of
        //the current list. So we don't have to go through the entire list of time zones, only the the ones currently on screen.
        if (searchText.length() > this.searchText.length()
                && searchText.toLowerCase().contains(this.searchText.toLowerCase())) {
            // Example: after "ame", typing "amer" reuses the displayed list. Going back to "am" is
            // shorter, so the full list is scanned. The test uses contains, not a prefix match.
            searchableArrayList = adapter.getTimeZones();
        } else {
            searchableArrayList = allTimeZones;
        }

        // Stored before filtering so the next call compares against this text.
        this.searchText = searchText;

        ArrayList<TimeZoneEntry> displayedTimeZones = new ArrayList<>();
        for (TimeZoneEntry timeZone : searchableArrayList) {
            String longName = timeZone.getLongName().toLowerCase();
            String shortName = timeZone.getCityName().toLowerCase();
            String caption = timeZone.getShortName().toLowerCase();

            // Matching is case-insensitive on long name, city name and short name, and an empty
            // string matches every entry. Pinned and favorite entries stay visible whatever the
            // text.
            if (longName.contains(searchText.toLowerCase())
                    || shortName.contains(searchText.toLowerCase())
                    || caption.contains(searchText.toLowerCase())
                    || timeZone.isPinned()
                    || timeZone.isFavorite()) {
                displayedTimeZones.add(timeZone);
            }
        }
        // Hands the adapter a new list and refreshes all rows.
        setTimeZones(displayedTimeZones);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set here and again in onResume so it returns when this fragment comes back;
        // onStop asks the target host to restore its own title.
        getActivity().setTitle(R.string.wp_todo_title_notificationtimezone);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wp_cpn_time_zone_selection_fragment, container, false);
        // The background follows the organization theme only when the whole context, organization
        // and theme chain is present; otherwise the layout's background stays.
        if (ContextProvider.getInstance().getOrganizationContext() != null
                && ContextProvider.getInstance().getOrganizationContext().getOrganization() != null
                && ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme() != null) {
            IPEOrganization activeOrg = ContextProvider.getInstance().getOrganizationContext().getOrganization();
            rootView.setBackgroundColor(activeOrg.getTheme().getBackgroundColor());
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.wp_todo_title_notificationtimezone);
        setAccessibilityFocusEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        Fragment parentFragment = getTargetFragment();
        if (parentFragment instanceof ManageScheduleHostFragment) {
            ((ManageScheduleHostFragment) parentFragment).restoreTitle();
        }

        // Hides this view tree from accessibility while it is not visible. onViewCreated and
        // onResume turn it back on.
        setAccessibilityFocusEnabled(false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle zave) {
        super.onViewCreated(rootView, zave);
        loadingView = rootView.findViewById(R.id.wp_time_zone_list_loading);
        emptyView = rootView.findViewById(R.id.wp_time_zone_emptyView);
        searchBox = rootView.findViewById(R.id.wp_time_zone_searchbox);
        searchBox.addTextChangedListener(new TextChangedWatcher(this));
        listContainer = rootView.findViewById(R.id.wp_time_zone_list_container);
        recyclerView = rootView.findViewById(R.id.wp_time_zone_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Runs after the views above are found, since both the loading and content states change
        // their visibility.
        refreshContent();
        setAccessibilityFocusEnabled(true);
    }

    void showContentState() {
        // Skipped until data arrives, so the loading view stays up.
        if (!dataLoaded) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        // Emptiness is judged from the adapter's current list, not from allTimeZones.
        if (getAdapterItems().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
            emptyView.setText(R.string.wp_todo_timezonelist_empty);
        } else {
            listContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    void populateTimeZones(ArrayList<TimeZoneEntry> timeZoneEntries) {
        TimeZoneEntry defaultTimeZone = ToDoHelper.getDefaultZoneOffsetInfo();
        // Only entries whose title is an ID in the platform time-zone database are kept; others
        // are dropped before any flagging.
        List<String> timeZoneIds = Arrays.asList(TimeZone.getAvailableIDs());

        for (TimeZoneEntry responseEntry : timeZoneEntries) {
            if (timeZoneIds.contains(responseEntry.getTitle())) {
                allTimeZones.add(responseEntry);

                // Default Timezone is already selected.
                if (responseEntry.equals(defaultTimeZone)) {
                    responseEntry.setPinned(true);
                    hasSelection = true;
                    selectedTimeZone = responseEntry;
                }

                // An entry can be both pinned and favorite when the initial zone equals the device
                // default.
                if (responseEntry.equals(this.getInitialTimeZone())) {
                    responseEntry.setFavorite(true);
                }
            }
        }

        //Second preference if not found above, keyword matching with the default.
        if (!hasSelection) {
            for (final TimeZoneEntry timeZone : allTimeZones) {
                // Takes the first entry in server order whose long name equals the default's,
                // because the list is not sorted yet.
                if (timeZone.getLongName().equals(defaultTimeZone.getLongName())) {
                    timeZone.setPinned(true);
                    hasSelection = true;
                    selectedTimeZone = timeZone;
                    break;
                }
            }
        }

        // Third preference: the first entry with the same raw offset as the default. If none
        // matches, nothing is pinned and selectedTimeZone stays null.
        if (!hasSelection) {
            for (final TimeZoneEntry timeZone : allTimeZones) {
                if (timeZone.getOffsetMillis() == defaultTimeZone.getOffsetMillis()) {
                    timeZone.setPinned(true);
                    hasSelection = true;
                    selectedTimeZone = timeZone;
                    break;
                }
            }
        }

        // Sorting comes after flagging, so the passes above pick matches in server order; the
        // final order comes from TimeZoneEntry's natural ordering.
        Collections.sort(allTimeZones);
    }

    /**
     * @param patientContext PatientContext.
     * @param timeZoneTitle  Initially selected time zone string.
     * @return New instance of the fragment.
     */
    private static TimeZoneSelectionFragment newInstanceForTimeZoneId(PatientContext patientContext, String timeZoneTitle) {
        TimeZoneSelectionFragment fragment = new TimeZoneSelectionFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("ToDo_PatientContext", patientContext);
        arguments.putString(SELECTED_TIME_ZONE_TITLE_KEY, timeZoneTitle);
        fragment.setArguments(arguments);
        return fragment;
    }


    /**
     * @param patientContext PatientContext.
     * @param targetFragment Caller fragment.
     * @param timeZoneEntry  Time Zone data of patient.
     * @return New instance of the fragment.
     */
    public static TimeZoneSelectionFragment newInstance(PatientContext patientContext, Fragment targetFragment, TimeZoneEntry timeZoneEntry) {
        TimeZoneSelectionFragment fragment = TimeZoneSelectionFragment.newInstanceForTimeZoneId(patientContext, timeZoneEntry.getTitle());
        // The entry object is kept only in a field, and just its title goes into the arguments, so
        // a recreated fragment rebuilds the initial zone from that title.
        fragment.setInitialTimeZone(timeZoneEntry);

        return fragment;
    }

    private void refreshContent() {
        // When a view is recreated on an instance that already loaded, allTimeZones is reused
        // instead of requesting again.
        if (dataLoaded) {
            showContentState();
        } else {
            loadTimeZones();
        }
    }

    private void loadTimeZones() {
        // The loading view is shown before the patient check, so without a patient context it
        // stays the visible state.
        showLoadingState();
        if (getPatientContext() != null && getPatientContext().getPatient() != null) {
            ToDoWebService instance = ToDoWebServiceProvider.getInstance();
            // Results arrive through TimeZoneLoadListener; errors go to ServerErrorListener.
            instance.getTaskFilters(getPatientContext())
                    .setCompleteListener(new TimeZoneLoadListener(this))
                    .setErrorListener(new ServerErrorListener(this))
                    .run();
        }
    }

    private void showLoadingState() {
        loadingView.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Package-visible so TimeZoneLoadListener can show the full list after population.
     */
    void setTimeZones(ArrayList<TimeZoneEntry> timeZones) {
        adapter.setTimeZones(timeZones);
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing while rootView is null, before onCreateView; enabling also requests focus on
     * the root view.
     */
    private void setAccessibilityFocusEnabled(boolean shouldEnabled) {
        if (shouldEnabled) {
            if (rootView != null) {
                rootView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                rootView.requestFocus();
            }
        } else {
            if (rootView != null) {
                rootView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }
    }

    /**
     * @param timeZoneEntry TimeZone Entry.
     */
    public void selectTimeZone(TimeZoneEntry timeZoneEntry) {
        Fragment parentFragment = getTargetFragment();
        // Nothing happens unless the target fragment is a ManageScheduleHostFragment.
        if (parentFragment instanceof ManageScheduleHostFragment) {
            ManageScheduleHostFragment mManageScheduleHostFragment = (ManageScheduleHostFragment) parentFragment;
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden while this view still has a window token, before the back
            // stack pop removes it.
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            mManageScheduleHostFragment.enableCustomTimeZone();
            getFragmentManager().popBackStack();

            // A save is requested only for a zone different from the initial one; picking the
            // initial zone just returns.
            if (!timeZoneEntry.equals(getInitialTimeZone())) {
                mManageScheduleHostFragment.saveTimeZone(timeZoneEntry);
            }
        }
    }

    private ArrayList<TimeZoneEntry> getAdapterItems() {
        return adapter.getTimeZones();
    }
}
