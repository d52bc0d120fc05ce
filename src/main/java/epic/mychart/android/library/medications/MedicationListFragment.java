package epic.mychart.android.library.medications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import epic.mychart.android.library.customviews.BottomButton;

import epic.mychart.android.library.R;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment used to display the medications list
 */
public class MedicationListFragment extends MyChartFragment implements AdapterView.OnItemClickListener {
    private boolean refillEnabled, h2gEnabled;
    private int communityTabSize; /** The size of the community tabs */
    private boolean admitted;
    boolean hasRefillable;
    private List<Medication> medications;
    private MedicationCardAdapter adapter;
    private BottomButton refillButton;
    private View rootView;
    private List<OrganizationInfo> failedOrganizations = new ArrayList<>(); /** The list of organizations that failed request */
    private Context context;
    private CommunityMedication communityMedication; /** The medication for displaying within this medications list **/

    /**
     * Refresh the medication list with a full load.
     */
    private void refresh() {
        loadMedicationList();
        updateAdmittedBanner();
    }

    /**
     * Show/hide/manipulate "Admitted patient" banner to display the correct message.
     */
    private void updateAdmittedBanner() {
        // Admitted if either the current patient is admitted or this tab's CommunityMedication
        // says so.
        boolean isAdmitted = false;

        PatientAccess currentPatient = Session.getCurrentPatientAccess();
        if (currentPatient != null && ((PatientAccess)currentPatient).isDeceased()) {
            isAdmitted = true;
        }

        TextView admittedBanner = rootView.findViewById(R.id.Medications_AdmittedBanner);
        // The banner is never hidden here; it only shows, and only when there are medications to
        // warn about.
        if ((isAdmitted || admitted) && !medications.isEmpty()) {
            String bannerText;
            if (refillEnabled) {
                // Show an extra message to admitted patients
                bannerText = getAdmittedWarningText() + "\n" + CustomStrings.getString(
                        context, CustomStrings.StringType.RxRefillErrorAdmitted);
                // An admitted patient cannot use the refill button, so it is hidden and the banner
                // explains why.
                refillButton.setVisibility(View.GONE);
            } else {
                // Just the standard admitted banner
                bannerText = getAdmittedWarningText();
            }
            admittedBanner.setText(bannerText);
            admittedBanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @return the admitted warning text displayed to the user depending on whether this patient is an admitted proxy.
     */
    private String getAdmittedWarningText() {
        Context context = getContext();
        // Returns an empty string when detached, since getString would fail without a context.
        if (context == null) {
            return "";
        }

        return Session.isChildProxy() && Session.getCurrentPatientAccess() != null ?
                getString(R.string.wp_medications_admitted_dont_take_meds_warning_proxy, Session.getCurrentPatientAccess().getNickname()) :
                getString(R.string.wp_medications_admitted_dont_take_meds_warning);
    }

    /**
     * Initial setup of the medications list.
     */
    private void setupList() {
        adapter = new MedicationCardAdapter(context, medications, refillEnabled, admitted);
        refillButton = rootView.findViewById(R.id.Medications_Refill);
        refillButton.setText(CustomStrings.getString(getActivity(), CustomStrings.StringType.RxRefillButtonDescription));

        ListView listView = rootView.findViewById(R.id.Medications_MedicationHeadersList);

        if (listView != null) {
            listView.setEmptyView(rootView.findViewById(R.id.Medications_EmptyView));
            listView.setOnItemClickListener(this);
            listView.setAdapter(adapter);
            // The bottom button is tied to the list's scrolling, using a 300dp threshold converted
            // to pixels.
            refillButton.attachToListView(listView, (int) BrandedViewUtil.dpToPx(context, 300.0F));
            refillButton.setOnClickListener(new RefillClickListener(this));
            registerForContextMenu(listView);
        }
    }

    /**
     * Fill the list from this tab's medications and update the empty message and refill button.
     */
    private void loadMedicationList() {
        this.medications.clear();
        // The same list instance is kept because the adapter from setupList holds a reference to
        // it; swapping in a new list would leave the adapter showing stale data.
        this.medications.addAll(communityMedication.getMedications());

        // If medications were filtered, display a message.
        if (communityMedication.isPossiblyFiltered()) {
            rootView.findViewById(R.id.Medications_FilterWarning).setVisibility(View.VISIBLE);
        }

        // A failed organization shows the connection error even if some medications were returned
        // for it.
        if (isFailedOrganization(communityMedication.getOrganizationInfo())) {
            // if community connect is offline.
            String errorMessage = getString(R.string.wp_medicationbody_community_connection_failed_message);
            showEmptyMessage(errorMessage);
        }
        else if (this.medications.isEmpty()) {
            String emptyViewMessage;
            Boolean isProxyAccount = Session.isChildProxy();
            // communityTabSize falls back to 1 when the argument is missing, which selects the
            // generic message.
            if (!h2gEnabled || communityTabSize <= 1) {
                    // Generic warning if there was only one community or H2G is disabled
                    emptyViewMessage = isProxyAccount 
                        ? String.format(getString(R.string.wp_medications_empty_proxy), Session.getCurrentPatientNickname())
                        : getString(R.string.wp_medications_empty_you);
            } else {
                // Specific warning popup if it's community tab but no meds
                emptyViewMessage = isProxyAccount 
                    ? String.format(getString(R.string.wp_medications_community_empty_proxy), Session.getCurrentPatientNickname(), communityMedication.getOrganizationInfo().getOrganizationName())
                    : String.format(getString(R.string.wp_medications_community_empty_you), communityMedication.getOrganizationInfo().getOrganizationName());
            }
            showEmptyMessage(emptyViewMessage);
        }
        else {
            adapter.notifyDataSetChanged();
            if (refillEnabled) {
                int numRefillable = 0;
                for (Medication med : medications) {
                    if (med.isCanRefill()) {
                        hasRefillable = true;
                        numRefillable++;
                    }
                }
                // The medication count is always at least one on this branch, so only
                // hasRefillable really decides.
                if (hasRefillable && medications.size() >= 1) {
                    if (medications.size() == 1 || numRefillable == 1) {
                        // Custom label if only one item in the list, or if only one
                        // medication in the list is refillable.
                        refillButton.setText(CustomStrings.getString(getActivity(),
                            CustomStrings.StringType.RxRefillButtonDescriptionSingle));
                    }
                    refillButton.setVisibility(View.VISIBLE);
                }
            }
            else {
                // Hide the refill button if refills are not enabled
                refillButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the medication refill list
     *
     * @param initialFocus If not null, the medication that will be pre-checked for requesting
     *                     refills in the refill list UI.
     */
    final void openRefillList(Medication initialFocus) {
        // The full list is shared through Session, so the refill screen sees every medication and
        // not just the one tapped.
        Session.setMedicationList(medications);
        Intent intent = new Intent(getActivity(), MedRefillListActivity.class);
        if (initialFocus != null) {
            intent.putExtra("SelectMedication", initialFocus);
        }
        startActivity(intent);
    }

    /**
     * Display an empty message on the list of medications.
     */
    private void showEmptyMessage(String message) {
        TextView emptyView = rootView.findViewById(R.id.Medications_EmptyView);
        emptyView.setText(message);
        emptyView.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.Medications_MedicationHeadersList).setVisibility(View.GONE);
        refillButton.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        h2gEnabled = Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED);
        // Refills need both the session permission and the patient-level MEDSREFILL check.
        refillEnabled = Session.isRxRefillAllowed() && Session.currentPatientHasFeature("MEDSREFILL");
        // Created in onAttach so that the list exists before onCreateView and setupList use it.
        medications = new ArrayList<>();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // With several tab pages alive at once, every page receives the context menu callback;
        // only the visible page handles it.
        if (!getUserVisibleHint()) {
            return false;
        }
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Medication med = medications.get(info.position);

        int index = item.getItemId();
        if (index == R.id.ShowDetails) {
            openMedicationDetails(med);
            return true;
        }
        else if (index == R.id.RequestRefill) {
            openRefillList(med);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        if (getActivity() == null) {
            return;
        }

        getActivity().getMenuInflater().inflate(R.menu.wp_medications, menu);
        MenuItem refillItem = menu.findItem(R.id.RequestRefill);

        if (refillItem != null) {
            refillItem.setTitle(CustomStrings.getString(getActivity(), CustomStrings.StringType.RxRefillButtonTextEnabled));
        }

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Medication medication = medications.get(info.position);

        // Remove the refill option if refills are not enabled or the medication is not refillable
        if (!refillEnabled  || !medication.isCanRefill()) {
            menu.removeItem(R.id.RequestRefill);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wp_med_medications, container, false);
        Bundle arguments = getArguments();

        // If there are no arguments, then there is no data - stop here.
        if (arguments == null) {
            return rootView;
        }

        communityMedication = arguments.getParcelable("MED_LIST");
        communityTabSize = arguments.getInt("MED_COMMUNITY_TAB_SIZE", 1);
        failedOrganizations = arguments.getParcelableArrayList("FAILED_ORGS");

        // External organizations never allow refills from this screen, whatever the session
        // permissions say.
        if (h2gEnabled && communityMedication.getOrganizationInfo().isExternal()){
            // Refills are not allowed for this organization when H2G is enabled.
            refillEnabled = false;
        }

        admitted = communityMedication.isAdmittedForMedRefill();
        // Add padding to the list headers if we're admitted so it's accessible
        PatientAccess currentPatientAccess = Session.getCurrentPatientAccess();
        if ((currentPatientAccess != null && currentPatientAccess.isDeceased()) || admitted) {
            // Padding is only needed when the admitted banner will appear over the list.
            registerLayoutListener(rootView);
        }
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Medication medication = medications.get(i);
        openMedicationDetails(medication);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupList();
        // setupList must run first, because refresh uses the adapter and refill button it creates.
        refresh();
    }

    /**
     * @return a new MedicationListFragment with parameters: CommunityMedication medList, int communityTabSize
     * and the list of failed organizations
     */
    public static MedicationListFragment newInstance(CommunityMedication medList, int communityTabSize, List<OrganizationInfo> failedOrgs) {
        MedicationListFragment fragment = new MedicationListFragment();

        Bundle args = new Bundle();
        args.putParcelable("MED_LIST", medList);
        args.putInt("MED_COMMUNITY_TAB_SIZE", communityTabSize);
        // Copied into an ArrayList because the Bundle only stores ArrayList parcelables.
        args.putParcelableArrayList("FAILED_ORGS", new ArrayList<>(failedOrgs));
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Start a layout handler for the root view in case there are views that may cover the list header
     * @param rootView the root view with views that may cover the list header
     */
    private void registerLayoutListener(View rootView) {
        final View contentView = rootView;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderPaddingListener(this, contentView));
    }

    /**
     * Open the medication details activity
     *
     * @param medication The medication to be shown
     */
    private void openMedicationDetails(Medication medication) {
        Session.setMedicationList(medications);
        Intent intent = new Intent(getActivity(), MedicationBodyActivity.class);
        intent.putExtra("Medication", medication);
        intent.putExtra("Organization", communityMedication.getOrganizationInfo());
        // The admitted flag is passed along so the details screen can block refills the same way
        // this list does.
        intent.putExtra(".medications.MedicationBodyActivity#isAdmittedForMedRefill", communityMedication.isAdmittedForMedRefill());
        startActivity(intent);
    }

    /**
     * Return true if an organization failed the medication request. False otherwise.
     */
    private boolean isFailedOrganization(OrganizationInfo organization) {
        for (OrganizationInfo failedOrganization : failedOrganizations) {
            // Comparison is exact and case-sensitive, unlike the ignore-case check in
            // MedicationsFragment.showErrorIcon.
            if (organization.getOrganizationId().equals(failedOrganization.getOrganizationId())) {
                return true;
            }
        }
        return false;
    }
}
