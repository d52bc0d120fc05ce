package epic.mychart.android.library.scheduling;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.adapters.SectionedAdapter;
import epic.mychart.android.library.adapters.SingleChoiceAdapter;
import epic.mychart.android.library.api.general.IWPProvider;
import epic.mychart.android.library.appointments.AppointmentIntents;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customviews.CustomButton;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.images.ProviderPhotoSupport;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * An activity for selecting visit reason and provider/location before scheduling an appointment.
 */
public class ScheduleStartActivity extends TitledMyChartActivity {
    private View reasonLoading;
    private TextView reasonText;
    private View providerImageLoading;
    private ProviderImageView providerImage;
    private View providerContainer;
    private TextView providerText;
    private TextView locationText;
    private CustomButton findTimesButton;

    /**
     * Categories are kept sorted by CategoryComparator, so the dialog sections and the row offsets
     * computed in findSelectedRow follow that order rather than the order the server sent.
     */
    final TreeMap<Category, ArrayList<Provider>> categoryProviders = new TreeMap<>(new CategoryComparator());

    ScheduleState state = new ScheduleState();

    String serId = "";                          // The ID of the selected provider.
    String centerId = "";                       // The ID of the selected location.
    private boolean reasonLoaded;               // Whether the reason for visit has been loaded.
    private boolean providersLoaded;            // Whether the providers have been loaded.
    private boolean isButtonEnabled;            // Whether the scheduler button is clickable.
    /**
     * A value of -1 means no reason has been chosen yet; refreshPatientHeader replaces it with the
     * saved reason or with 0 once categories exist.
     */
    int reasonIndex = -1;                    // The index of the selected reason for visit.
    private ScheduleOrigin origin;               // Where the schedule activity origin was.

    AlertDialog reasonDialog, locationDialog;
    SectionedAdapter providerAdapter;
    private ListView providerList;

    /**
     * The scenario from which the provider schedule activity was called.
     */
    public enum ScheduleOrigin {
        APPOINTMENTS_ACTIVITY,
        MAIN_ACTIVITY,
        MESSAGE_BODY,
        LIBRARY
    }

    /**
     * Restores the retained state from the provided object, if there is one.
     *
     * @param hostState The retained state.
     * @return Always false.
     */
    @Override
    protected boolean restoreRetainedData(Object hostState) {
        // A null value leaves the current state in place, so a fresh activity starts with an empty
        // ScheduleState.
        if (hostState != null) {
            state = (ScheduleState) hostState;
        }

        // Returning false makes the base class check isDataLoaded, and load the data otherwise, even
        // when state was restored.
        return false;
    }

    /**
     * Returns the state to retain between state transitions.
     *
     * @return The retained state.
     */
    @Override
    protected Object createHostState() {
        return state;
    }

    /**
     * Whether all of the scheduling data has been loaded.
     *
     * @return true if the state is complete; false otherwise.
     */
    @Override
    protected boolean isDataLoaded() {
        // The field is read once into a local so the null check and the isComplete call see the
        // same object.
        ScheduleState currentState = state;
        return currentState != null && currentState.isComplete();
    }

    /**
     * Restores the activity state data.
     */
    @Override
    protected void restoreData(Bundle savedInstanceState) {
        // A missing key gives false, 0 or null here, so a bundle without these entries leaves
        // serId and centerId null rather than empty.
        isButtonEnabled = savedInstanceState.getBoolean("is_button_enabled");
        reasonIndex = savedInstanceState.getInt("reason_for_visit_index");
        serId = savedInstanceState.getString("ser_id");
        centerId = savedInstanceState.getString("center_id");
    }

    @Override
    protected int getLayoutResId(){
        return R.layout.wp_sch_schedule_start;
    }

    @Override
    protected void displayData() {
        // Populate the reason.
        refreshPatientHeader();

        // Fill in the default selected provider.
        setupFooter();
    }

    @Override
    protected void loadData() {
        // Options are only requested when they are missing; otherwise the header is refreshed from
        // the retained data, and visit types are loaded only if there are reasons to pick from.
        if (state.providersInfo == null) {
            ServiceRequest request = new ServiceRequest(this, new OptionsLoadCallback(this));
            request.setShowProgress(false);
            request.setServiceType(ServiceRequest.ServiceType.MyChart_2011_Service);
            request.requestObject("scheduling/information", null, SchedulingOptions.class, "SchedulingInformation", -1);
        } else if (refreshPatientHeader()) {
            ensureVisitTypes();
        }
    }

    /**
     * Initializes the objects in this activity.
     */
    @Override
    protected void initialize() {
        setTitle(SpringboardFeature.SCHEDULE_APPOINTMENT.getName(this));
        findViewById(R.id.ScheduleStart_Content).setBackgroundColor(Session.getServerColor9());
        ((TextView) findViewById(R.id.ScheduleStart_Header)).setText(CustomStrings.getString(this, CustomStrings.StringType.ScheduleHeader));
        ((TextView) findViewById(R.id.ScheduleStart_ReasonForVisitHeader)).setTextColor(Session.getServerColor1());
        ((TextView) findViewById(R.id.ScheduleStart_LocationProviderHeader)).setTextColor(Session.getServerColor1());
        reasonText = (TextView) findViewById(R.id.ScheduleStart_ReasonForVisitValue);
        providerText = (TextView) findViewById(R.id.ScheduleStart_LocationProviderValue);
        locationText = (TextView) findViewById(R.id.ScheduleStart_LocationProviderLocation);
        findTimesButton = (CustomButton) findViewById(R.id.ScheduleStart_FindAvailableTimes);
        findTimesButton.setOnClickListener(new FindTimesClickListener(this));
        reasonLoading = findViewById(R.id.ScheduleStart_ReasonForVisitLoading);
        providerImage = (ProviderImageView) findViewById(R.id.ScheduleStart_LocationProviderImage);
        providerImageLoading = findViewById(R.id.ScheduleStart_LocationProviderImageLoading);
        providerContainer = findViewById(R.id.ScheduleStart_LocationProviderContainer);

        reasonText.setText(R.string.wp_loadingdialog_general);
        reasonLoading.setVisibility(View.VISIBLE);
        resetProviderView();
    }

    /**
     * Creates the ScheduleStart activity and sets the necessary intent data.
     *
     * @param savedInstanceState The previously saved intent instance data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    /**
     * Handles a new intent being created.  This could happen when an app is in the back stack and
     * receives a new intent, such as a new schedule request.
     *
     * @param intent The new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Launches the location and provider selection window when clicking on the location and provider
     * selection row.
     *
     * @param view The view to display the location and provider selection window.
     */
    @SuppressLint("InflateParams")
    public void onProviderLocation(View view) {
        if (providersLoaded) {
            // This rebuilds categoryProviders from the current scheduling data, so it must run
            // before the adapter sections are added below.
            final int selectedIndex = computeSelectedRow(categoryProviders);

            // The dialog and its list are built once and reused; only the adapter contents are
            // replaced each time it opens.
            if (locationDialog == null) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View dialogView = getLayoutInflater().inflate(R.layout.wp_sch_location_and_provider, null);

                builder.setCancelable(true);
                providerAdapter = new SectionedAdapter(this);
                providerList = (ListView) dialogView.findViewById(R.id.LocationAndProvider_List);
                providerList.setAdapter(providerAdapter);
                providerList.setOnItemClickListener(new ProviderClickListener(this));
                builder.setView(dialogView);

                locationDialog = builder.create();
            }

            // Old sections are cleared so that reopening the dialog does not add duplicate
            // sections.
            providerAdapter.clear();

            for (Category category : categoryProviders.keySet()) {
                providerAdapter.addSection(category.getName(), new ProviderListAdapter(this, categoryProviders.get(category)));
            }

            providerAdapter.notifyDataSetChanged();
            locationDialog.show();

            // A negative index means the saved provider and location pair was not found, so
            // nothing is checked and the list scrolls to the top.
            if (selectedIndex < 0) {
                providerList.clearChoices();
                providerList.setSelectionFromTop(0, 0);
            } else {
                providerList.setItemChecked(selectedIndex, true);
                // The checked row is scrolled into view with an 80 pixel offset from the top of
                // the list.
                providerList.setSelectionFromTop(selectedIndex, 80);
            }
        }
    }

    /**
     * Launches the reason for visit selection dialog.
     *
     * @param view The view to display the reason for visit selection dialog.
     */
    @SuppressLint("InflateParams")
    public void onReasonForVisit(View view) {
        if (reasonLoaded) {
            // The dialog is built once, so the reason list reflects state.categories as they were
            // when it was first opened.
            if (reasonDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setCancelable(true);
                builder.setTitle(R.string.wp_reasonforvisit_title);

                reasonDialog = builder.create();
                View dialogView = reasonDialog.getLayoutInflater().inflate(R.layout.wp_sch_reason_for_visit, null);
                ((TextView) dialogView.findViewById(R.id.ReasonForVisit_Instructions)).setText(CustomStrings.getString(this, CustomStrings.StringType.ScheduleReasonForVisitNote));
                SingleChoiceAdapter reasonAdapter = new SingleChoiceAdapter<>(this, state.categories);
                ListView reasonList = (ListView) dialogView.findViewById(R.id.ReasonForVisit_Reasons);
                reasonList.setAdapter(reasonAdapter);
                // This checks reasonIndex only when the dialog is created; later changes are
                // applied by ReasonClickListener.
                reasonList.setItemChecked(reasonIndex, true);
                reasonList.setOnItemClickListener(new ReasonClickListener(this));

                reasonDialog.setView(dialogView);
                reasonDialog.setOwnerActivity(this);
            }

            reasonDialog.show();
        }
    }

    /**
     * Launches the slot selection activity.
     *
     * @param view The view that launched the slot selection activity.
     */
    public void onFindAvailableTimes(View view) {
        // The button stays clickable while it is visually disabled, so a tap when it is disabled
        // shows a message instead of scheduling.
        if (isButtonEnabled) {
            // Save the current selections.
            savePreferences();

            // Only pass the selected provider's departments at the selected location.
            HashMap<String, ArrayList<String>> providers = new HashMap<>(1);
            // The map holds a single entry, the selected provider, whose list is filled below with
            // only the departments at the chosen location.
            providers.put(state.selectedProvider.getId(), new ArrayList<String>(state.selectedProvider.getDepartmentIds().size()));
            ArrayList<Department> departments = state.schedulingInfo.getSchedulingDepartments().getItems();

            for (String id : state.selectedProvider.getDepartmentIds()) {
                // indexOf relies on Department equality by id; an id that is not among the
                // scheduling departments is skipped.
                int index = departments.indexOf(new Department(id));

                if (index >= 0 && centerId.equals(departments.get(index).getCenter().getValue())) {
                    providers.get(state.selectedProvider.getId()).add(id);
                }
            }

            // reasonIndex indexes the server category list directly, so that list must be in the
            // same order as state.categories.
            Intent intent = SlotsViewActivity.createIntent(this, providers, state.visitTypesInfo.getVisitType().getAllowedStartDate(),
                    state.visitTypesInfo.getVisitType().getAllowedEndDate(), ((Category) state.providersInfo.getCategories().getItems().get(reasonIndex)).getObjectId(),
                    state.selectedProvider, origin);

            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            showErrorMessage(R.string.wp_locationandprovider_selectprovider);
        }
    }

    /**
     * Fills in the reason for visit, using the saved reason if there is no selection yet.
     *
     * @return true if there are reasons for visit to choose from; false otherwise.
     */
    protected boolean refreshPatientHeader() {
        // The saved reason is matched through Category equality on its value; if there is no
        // match, or nothing was saved, the first reason is used.
        if (state.providersInfo.isAllowed() && state.categories.size() != 0) {
            if (reasonIndex < 0) {
                // Preferences are keyed by the auth token, so each account keeps its own last
                // reason.
                String lastReason = PreferenceStore.getSystemString(PreferenceStore.getAuthToken() + "Preference_Scheduling_Reason", "");

                if (lastReason.length() > 0) {
                    Category category = new Category();
                    category.setValue(lastReason);
                    reasonIndex = state.categories.indexOf(category);
                }

                if (reasonIndex < 0) {
                    reasonIndex = 0;
                }
            }

            String reason = state.categories.get(reasonIndex).toString();

            reasonText.setText(reason);
            reasonLoading.setVisibility(View.GONE);
            reasonLoaded = true;

            return true;
        } else {
            showWarning(R.string.wp_reasonforvisit_empty);
            return false;
        }
    }

    /**
     * Shows a message without a title; with nothing to schedule, the screen closes when it is
     * dismissed.
     */
    private void showWarning(int messageId) {
        showErrorDialog(0, messageId, true);
    }

    /**
     * Saves the user's current selections.
     *
     * @param outState The bundle into which the data should be saved.
     */
    @Override
    protected void saveState(Bundle outState) {
        outState.putBoolean("is_button_enabled", isButtonEnabled);
        outState.putInt("reason_for_visit_index", reasonIndex);
        outState.putString("ser_id", serId);
        outState.putString("center_id", centerId);
    }

    /**
     * Always false for this activity.
     *
     * @return false.
     */
    @Override
    protected boolean isDataDisplayed() {
        return false;
    }

    /**
     * Loads the providers.
     *
     * @param reload true if we need to reload the list; false otherwise.
     */
    protected void loadProviders(boolean reload) {
        // The checks go in order: no reason yet, visit type that cannot be scheduled, provider
        // data missing or a reload asked for, and otherwise a redisplay of the cached providers.
        if (reasonIndex < 0) {
            setupFooter();
        } else if (state.visitTypesInfo == null || !state.visitTypesInfo.getVisitType().isCanSchedule()) {
            providerImageLoading.setVisibility(View.GONE);
            showErrorMessage(R.string.wp_locationandprovider_cannotscheduleforreason);
        } else if (state.schedulingInfo == null || reload) {
            resetProviderView();
            ServiceRequest request = new ServiceRequest(this, new DataLoadCallback(this));
            request.setServiceType(ServiceRequest.ServiceType.MyChart_2011_Service);
            request.setShowProgress(false);
            request.requestObject("scheduling/providers", new String[]{((Category) state.providersInfo.getCategories().getItems().get(reasonIndex)).getValue()}, SchedulingResponse.class, "SchedulingProvidersInformation", -1);
        } else {
            setupFooter();
        }
    }

    /**
     * Loads the {@link SchedulingPreferences} for the selected reason for visits.
     *
     * @param reload true if we need to reload the list; false otherwise.
     */
    protected void loadVisitTypes(boolean reload) {
        // Visit types are requested again only when a reason exists and there is no cached result,
        // or when a reload is asked for.
        if (reasonIndex < 0 || (state.visitTypesInfo != null && !reload)) {
            ensureProviders();
        } else {
            resetProviderView();
            ServiceRequest request = new ServiceRequest(this, new ScheduleLoadCallback(this, reload));
            request.setServiceType(ServiceRequest.ServiceType.MyChart_2011_Service);
            request.setShowProgress(false);
            request.requestObject("scheduling/visitTypes", new String[]{((Category) state.providersInfo.getCategories().getItems().get(reasonIndex)).getValue()}, SchedulingPreferences.class, "VisitTypeInformation", -1);
        }
    }

    /**
     * Configures the buttons and text boxes for selecting a provider.
     */
    protected void setupFooter() {
        providerImageLoading.setVisibility(View.GONE);

        // An empty provider list disables the provider row, so the selection dialog cannot be
        // opened.
        if (state.schedulingInfo != null && state.schedulingInfo.getSchedulingProviders().getItems().size() != 0) {
            restoreSelection();
            providerContainer.setFocusable(true);
            providerContainer.setClickable(true);
        } else {
            providerText.setText(R.string.wp_locationandprovider_cannotscheduleforreason);
            locationText.setText("");
            providerContainer.setFocusable(false);
            providerContainer.setClickable(false);
        }
    }

    /**
     * Recovers the selected provider and modifies the UI to show the name of the selected provider.
     * Enables the button if a reason for visit is selected.
     */
    private void restoreSelection() {
        if (state.selectedProvider == null) {
            // The saved provider key includes the reason index, so each reason remembers its own
            // provider, e.g. token + "2^" + "Preference_Scheduling_Provider".
            String key = PreferenceStore.getAuthToken() + reasonIndex + "^";
            //Fetch the last selection based on the reason
            String id = PreferenceStore.getSystemString(key + "Preference_Scheduling_Provider", "");

            if (id.length() > 0) {
                // The stored value has the form "center|provider^"; a value without "|" or "^"
                // makes substring throw.
                centerId = id.substring(0, id.indexOf("|"));
                serId = id.substring(id.indexOf("|") + 1, id.indexOf("^"));

                if (serId.length() > 0 && centerId.length() > 0) {
                    ArrayList<Provider> providers = findMatchingProviders();

                    if (providers != null && providers.size() > 0) {
                        state.selectedProvider = providers.get(0);
                    }
                }
            }

            // If the saved pair no longer matches, the ids are cleared so findMatchingProviders
            // falls back to picking the single PCP.
            if (state.selectedProvider == null) {
                serId = "";
                centerId = "";
                ArrayList<Provider> providers = findMatchingProviders();

                if (providers != null && providers.size() > 0) {
                    state.selectedProvider = providers.get(0);
                }
            }
        }

        if (state.selectedProvider != null) {
            providerText.setText(state.selectedProvider.getName());

            // If no center matches centerId, the location text keeps its earlier value.
            for (Category location : state.schedulingInfo.getCenters().getItems()) {
                if (centerId.equals(location.getValue())) {
                    locationText.setText(location.getName());
                }
            }

            bindProviderImage(state.selectedProvider, providerImage, providerImageLoading);

            // The button is enabled only when both a provider and a reason are set.
            if (reasonIndex >= 0) {
                setButtonEnabled(true);
            }
        } else {
            serId = "";
            centerId = "";
            providerImageLoading.setVisibility(View.GONE);
            providerImage.setVisibility(View.GONE);
            providerText.setText(R.string.wp_locationandprovider_selectprovider);
            locationText.setText("");
            setButtonEnabled(false);
        }

        // This is set even when no provider could be chosen, so the selection dialog can still be
        // opened.
        providersLoaded = true;
    }

    /**
     * Finds the providers matching the saved provider and location, or the PCP when no provider
     * is saved.
     *
     * @return The matching providers, or null if no single selection could be made.
     */
    private ArrayList<Provider> findMatchingProviders() {
        ArrayList<Department> intersection = new ArrayList<>();
        ArrayList<Provider> providers = new ArrayList<>(1);
        // When serId is blank the search is for PCPs; otherwise it looks only for the provider
        // with that id.
        boolean blankId = StringUtils.isBlank(serId);
        boolean blankLocation = StringUtils.isBlank(centerId);
        Category currentCenter = null;

        for (Provider item : state.schedulingInfo.getSchedulingProviders().getItems()) {
            // && binds tighter than ||, so this matches either a PCP during a blank-id search or
            // the provider with the saved id.
            if (blankId && item.isPcp() || serId.equals(item.getId())) {
                // serId is set after the first PCP match, so a second PCP reaching this point
                // means the choice is ambiguous and null is returned.
                if (blankId && !StringUtils.isBlank(serId)) {

                    // A PCP was already selected, so there is more than one; give up.
                    centerId = "";
                    serId = "";
                    providers = null;
                    break;
                }

                for (Department department : state.schedulingInfo.getSchedulingDepartments().getItems()) {
                    if (item.getDepartmentIds().indexOf(department.getId()) >= 0) {
                        Category center = department.getCenter();

                        // Without a saved location, all of the provider's departments must be in
                        // one center; a second center makes the choice ambiguous and null is
                        // returned.
                        if (blankLocation) {
                            if (currentCenter != null && !currentCenter.equals(center)) {
                                centerId = "";
                                serId = "";
                                return null;
                            }

                            centerId = center.getValue();
                            intersection.add(department);
                            currentCenter = center;
                        } else if (center.getValue().equals(centerId)) {
                            intersection.add(department);
                        }
                    }
                }

                // The intersection is never cleared between providers, so a later PCP counts as
                // matched once an earlier one added departments.
                if (blankId) {
                    if (intersection.size() > 0) {
                        serId = item.getId();
                        providers.add(item);
                    }
                } else {
                    if (intersection.size() > 0) {
                        providers.add(item);
                    }

                    // When we started on the right provider, we should exit now
                    break;
                }
            }
        }

        return providers;
    }

    /**
     * Loads a provider's thumbnail into the view and makes the view visible.
     *
     * @param provider The provider.
     * @param view The provider image view.
     * @param loading The loading view.
     */
    private void bindProviderImage(Provider provider, ProviderImageView view, View loading) {
        loading.setVisibility(View.GONE);

        if (ProviderPhotoSupport.isProviderPhotosEnabled()) {
            view.setVisibility(View.VISIBLE);
            view.loadImage(provider, provider.getName());
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Ensures that providers are loaded.
     */
    private void ensureProviders() {
        loadProviders(false);
    }

    /**
     * Ensures that visit types are loaded.
     */
    private void ensureVisitTypes() {
        loadVisitTypes(false);
    }

    /**
     * Resets the provider view components.
     */
    private void resetProviderView() {
        state.selectedProvider = null;
        providerText.setText(R.string.wp_loadingdialog_general);
        locationText.setText("");
        providerImageLoading.setVisibility(View.VISIBLE);
        providerImage.setVisibility(View.GONE);
        providersLoaded = false;
        setButtonEnabled(false);
    }

    /**
     * Enables or disables the button based on provided flag.
     *
     * @param enabled true if button should be enabled; false otherwise.
     */
    final void setButtonEnabled(boolean enabled) {
        isButtonEnabled = enabled;
        findTimesButton.setPseudoEnabled(enabled);
    }

    /**
     * Saves the user's settings for selected reason for visit.
     */
    private void savePreferences() {
        Category reason = state.categories.get(reasonIndex);
        PreferenceStore.setSystemString(PreferenceStore.getAuthToken() + "Preference_Scheduling_Reason", reason.getValue());

        String key = PreferenceStore.getAuthToken() + reasonIndex + "^";
        String providerId = state.selectedProvider.getId();
        PreferenceStore.setSystemString(key + "Preference_Scheduling_Provider", centerId + "|" + providerId + "^");
    }

    /**
     * Computes the selected position in the list based on the factors.
     *
     * @param locations The list of locations.
     * @return The selected position.
     */
    private int computeSelectedRow(TreeMap<Category, ArrayList<Provider>> locations) {
        // The passed map is cleared and refilled, so callers see only centers that end up with at
        // least one provider.
        locations.clear();

        ArrayList<Department> departments = state.schedulingInfo.getSchedulingDepartments().getItems();
        HashMap<String, Category> mappedCenters = new HashMap<>();
        populateCategories(mappedCenters, locations);
        assignProvidersToCategories(departments, mappedCenters, locations);
        return findSelectedRow(locations);
    }

    /**
     * Adds an empty provider list for each location and maps each location's value to it.
     *
     * @param mappedCenters The mapping of location values to locations.
     * @param locations A list of locations.
     */
    private void populateCategories(HashMap<String, Category> mappedCenters, TreeMap<Category, ArrayList<Provider>> locations) {
        for (Category center : state.schedulingInfo.getCenters().getItems()) {
            locations.put(center, new ArrayList<Provider>());
            mappedCenters.put(center.getValue(), center);
        }
    }

    /**
     * Assigns providers to the locations in which they can schedule.
     *
     * @param departments A list of departments to which a provider can belong.
     * @param mappedCenters A mapping of location values to locations.
     * @param locations The locations for which we should set up lists of providers with whom a user
     *                  can schedule.
     */
    private void assignProvidersToCategories(ArrayList<Department> departments, HashMap<String, Category> mappedCenters, TreeMap<Category, ArrayList<Provider>> locations) {
        for (Provider provider : state.schedulingInfo.getSchedulingProviders().getItems()) {
            for (String id : provider.getDepartmentIds()) {
                int index = departments.indexOf(new Department(id));

                if (index >= 0) {
                    // Departments whose center is not in the center list give a null list and are
                    // skipped.
                    ArrayList<Provider> providers = locations.get(mappedCenters.get(departments.get(index).getCenter().getValue()));

                    // A provider with several departments in the same center is listed there only
                    // once.
                    if (providers != null && !providers.contains(provider)) {
                        providers.add(provider);
                    }
                }
            }
        }
    }

    /**
     * Find the row which corresponds to the selected provider and location.
     *
     * @param locations A list of locations.
     * @return The row in the list which should be selected.
     */
    private int findSelectedRow(TreeMap<Category, ArrayList<Provider>> locations) {
        boolean found = false;
        // The row index counts a header row for each section, e.g. with sections of 3 and 2
        // providers, the second provider of the second section is (3+1)+(1+1)=6.
        int selectedIndex = 0;
        ArrayList<Category> toRemove = new ArrayList<>();

        for (Category location : locations.keySet()) {
            if (locations.get(location).size() == 0) {
                toRemove.add(location);
            } else {
                // Providers are sorted in place so the row offsets match the order the adapter
                // shows them in.
                Collections.sort(locations.get(location));
                int index = 0;

                if (centerId.equals(location.getValue())) {
                    for (Provider item : locations.get(location)) {
                        if (serId.equals(item.getId())) {
                            found = true;
                            selectedIndex += (index + 1);
                            break;
                        }

                        index++;
                    }
                }

                // Once the match is found, later sections add nothing, so the index stops at the
                // matched row.
                if (!found) {
                    selectedIndex += (locations.get(location).size() + 1);
                }
            }
        }

        // Empty centers are removed after the loop, because removing them inside keySet iteration
        // would throw a ConcurrentModificationException.
        for (Category item : toRemove) {
            locations.remove(item);
        }

        return found ? selectedIndex : -1;
    }

    /**
     * The set of data that will be saved between state transitions.
     */
    class ScheduleState {
        public final ArrayList<Category> categories = new ArrayList<>();
        // From /scheduling/providers.
        SchedulingResponse schedulingInfo;
        // From /scheduling/visitTypes.
        SchedulingPreferences visitTypesInfo;
        // From /scheduling/information
        SchedulingOptions providersInfo;
        // User selected data.
        public Provider selectedProvider;

        private ScheduleState() {}

        public boolean isComplete() {
            // All three responses and at least one reason are needed before the screen counts as
            // fully loaded.
            return schedulingInfo != null && visitTypesInfo != null && providersInfo != null && categories.size() > 0;
        }
    }

    /**
     * Returns an {@link Intent} that, when started with {@link Activity#startActivity(Intent)} or
     * related methods, will display the data-loading phase of scheduling an appointment. After this
     * phase completes successfully, the user can go on to the {@link SlotsViewActivity}.
     *
     * @param context A {@link Context} that will be used to construct the {@link Intent}.
     * @param originActivity Indicates the activity from which this method was called. Used to
     * determine ending actions.
     * @param provider Not used.
     * @return An {@link Intent} that, when started, will begin the data loading phase of
     * scheduling an appointment.
     */
    public static Intent createStartIntent(Context context, ScheduleOrigin originActivity, IWPProvider provider) {
        Intent intent = new Intent(context, ScheduleStartActivity.class);
        intent.setAction("epic.mychart.android.library.scheduling.library.ACTION_START");
        intent.putExtra("epic.mychart.android.library.scheduling.library.EXTRA_ORIGIN", originActivity);
        return intent;
    }

    /**
     * Returns an {@link Intent} that, when started with {@link Activity#startActivity(Intent)} or
     * related methods, will display the data-loading phase of scheduling an appointment. After this
     * phase completes successfully, the user can go on to the {@link SlotsViewActivity}.
     *
     * @param context A {@link Context} that will be used to construct the {@link Intent}.
     * @param originActivity Indicates the activity from which this method was called. Used to
     * determine ending actions.
     * @return An {@link Intent} that, when started, will begin the data loading phase of
     * scheduling an appointment.
     */
    public static Intent createStartIntent(Context context, ScheduleOrigin originActivity) {
        return createStartIntent(context, originActivity, null);
    }

    /**
     * Returns an {@link Intent} that, when started with {@link Activity#startActivity(Intent)} or
     * related methods, will display the successful completion of scheduling an
     * appointment. After this phase completes, the user is sent on based on the origin.
     *
     * @param context A {@link Context} that will be used to construct the {@link Intent}.
     * @param csnJsonString The CSN created with the newly-scheduled appointment.
     * @param originActivity Indicates the activity from which this method was called. Used to
     * determine ending actions.
     * @return An {@link Intent} that, when started, will complete scheduling an appointment.
     */
    public static Intent createCompleteIntent(Context context, String csnJsonString, ScheduleOrigin originActivity) {
        Intent intent = new Intent(context, ScheduleStartActivity.class);
        intent.setAction("epic.mychart.android.library.scheduling.library.ACTION_COMPLETE");
        intent.putExtra("epic.mychart.android.library.scheduling.library.EXTRA_CSN", csnJsonString);
        intent.putExtra("epic.mychart.android.library.scheduling.library.EXTRA_ORIGIN", originActivity);
        return intent;
    }

    /**
     * Handles incoming intents that are used on MyChartActivity creation.
     *
     * @param intent The intent to be handled.
     */
    private void handleIntent(Intent intent) {
        // A missing or unknown origin extra falls back to MAIN_ACTIVITY below.
        origin = (ScheduleOrigin) intent.getSerializableExtra("epic.mychart.android.library.scheduling.library.EXTRA_ORIGIN");

        if (origin == null) {
            // If no origin is specified, begin at the MainActivity.
            origin = ScheduleOrigin.MAIN_ACTIVITY;
        }

        String action = intent.getAction();

        // A complete intent never shows this screen; it routes by origin and then finishes.
        if (action != null && action.equals("epic.mychart.android.library.scheduling.library.ACTION_COMPLETE")) {
            switch (origin) {
                case MAIN_ACTIVITY:
                    // Finish building up the back-stack.
                    Intent backIntent = MyChartManager.getMainActivityIntentInternal(this);
                    // CLEAR_TOP reuses an existing main activity and drops the scheduling screens
                    // above it.
                    backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(backIntent);
                    break;

                case APPOINTMENTS_ACTIVITY:
                    if (AppointmentIntents.canOpenAppointments(Session.getCurrentPatientAccess().getIndex())) {
                        String csn = intent.getStringExtra("epic.mychart.android.library.scheduling.library.EXTRA_CSN");
                        Intent appointmentIntent = AppointmentIntents.createAppointmentIntent(this, csn);

                        if (appointmentIntent != null) {
                            appointmentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(appointmentIntent);
                        }
                    }
                    break;
                case LIBRARY:
                    setResult(RESULT_OK);
                    break;
            }

            // Finish up this activity since we're going back to the other activity.
            finish();
        }
    }
}
