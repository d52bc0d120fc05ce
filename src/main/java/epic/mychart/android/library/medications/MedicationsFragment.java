package epic.mychart.android.library.medications;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.google.android.material.tabs.TabLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.OrganizationFilter;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.CommunityUtils;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fragment used to display medications, with a TabLayout for the different communities when H2G is enabled.
 */
public class MedicationsFragment extends Fragment {
    private FragmentManager childFragmentManager;
    private boolean isRightToLeft, /** Whether or not this locale is right-to-left */
            useGetMedications, /** Whether the GetMedications feature is available */
            isH2gEnabled; /** Whether H2G is enabled */
    boolean loaded; /** Whether the data has finished loading or not */
    private View loadingView;
    TabLayout tabLayout; /** The TabLayout that will be styled with the ViewPager */
    ViewPager viewPager;
    MyChartActivity activity;
    MedicationResponseParser medicationResponse;
    List<CommunityMedication> medications = new ArrayList<>(); /** The list containing all the medications. **/
    List<OrganizationInfo> organizations = new ArrayList<>(); /** The list containing all the organizations. **/

    /**
     * Build the request xml string for calling 2016 web service for medications.
     * @return xml body string for the request.
     * @throws IOException
     */
    private static String buildMedicationsRequest2016() throws IOException {
        XmlWriter request = new XmlWriter(ServiceRequest.ServiceType.MyChart_2016_Service);
        request.startDocumentUtf8();
        request.startTag("GetMedicationsRequest");
        request.writeElement("addPatientEntered", "0"); // Exclude patient-entered medications
        request.endTag("GetMedicationsRequest");
        request.endDocument();
        return request.toString();
    }

    /**
     * Build the request xml string for calling 2017 web service for medications.
     * @return xml body string for the request.
     * @throws IOException
     */
    private static String buildMedicationsRequest2017(boolean showExternal) throws IOException {
        XmlWriter request = new XmlWriter(ServiceRequest.ServiceType.MyChart_2017_Service);
        request.startDocumentUtf8();
        request.startTag("GetMedicationsRequest");
        request.writeElement("addPatientEntered", "0"); // Exclude patient-entered medications
        request.writeElement("showExternal", Boolean.toString(showExternal));
        request.endTag("GetMedicationsRequest");
        request.endDocument();

        return request.toString();
    }

    /**
     * @return a new MedicationsFragment.
     */
    public static MedicationsFragment newInstance() {
        return new MedicationsFragment();
    }

    /**
     * Called when medications have been loaded; hides the loading view and shows the tabs and pages.
     */
    protected void onDataLoaded() {
        // Hidden whether or not anything loaded, so the spinner never stays up when the list is
        // empty or the load flag is still false.
        loadingView.setVisibility(View.GONE);

        // If organizations/medications are available show the detail list
        if (medications.size() > 0 && hasLoaded()) {
            populateTabs();
            setupViewPager();
        }
    }

    /**
     * Load the actual request to get the medication information.
     */
    public void loadMedications() {
        Class<?> clazz;
        String method;
        ServiceRequest serviceRequest;
        ServerResponse response;

        // Exactly one request path runs per load, chosen in this order: H2G first, then the 2016
        // friendly-name feature, then the 2014 GetMedications feature, and finally the 2012 list
        // service as the fallback.
        if (isH2gEnabled) {
            ServiceRequest request = new ServiceRequest(activity, new ListResponseCallback(this));

            try {
                request.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);
                request.setShowProgress(false);
                request.setResponseClass(OrganizationFilter.class);
                // With H2G enabled, external organizations are requested too, and the reply is
                // parsed as an OrganizationFilter rather than a medication list.
                request.sendRequest("ClinicalInfo/medications", buildMedicationsRequest2017(true), Session.getLocalUserIndex());
            }
            catch (Exception ex) {
                response = new ServerResponse();
                response.setError(ex);
                activity.showErrorResult(response, true);
            }
        }
        else {
            if (Session.hasFeature2016(AuthenticateResponse.NotificationFeatureFlags.PATIENT_FRIENDLY_NAME)) {
                serviceRequest = new ServiceRequest(activity, new StringResponseCallback(this));
                try {
                    serviceRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2016_Service);
                    serviceRequest.setShowProgress(false);
                    serviceRequest.sendRequest("ClinicalInfo/medications", buildMedicationsRequest2016(), Session.getLocalUserIndex());
                }
                catch (Exception ex) {
                    response = new ServerResponse();
                    response.setError(ex);
                    activity.showErrorResult(response, true);
                }
            }
            else if (useGetMedications) {
                clazz = MedicationResponseParser.class;
                method = "MedicationListResponse";
                serviceRequest = new ServiceRequest(activity, new ModelResponseCallback(this));
                serviceRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2014_Service);
                serviceRequest.setShowProgress(false);
                // The 2014 service is asked for an object whose root element is
                // "MedicationListResponse", parsed into MedicationResponseParser.
                serviceRequest.requestObject("medications", null, clazz, method, -1);
            }
            else {
                serviceRequest = new ServiceRequest(activity, new MedicationListCallback(this));
                serviceRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2012_Service);
                serviceRequest.setShowProgress(false);
                // The oldest service returns a flat list of "Medication" elements with no
                // organization grouping.
                serviceRequest.executeCollectionRequest("medications", null, epic.mychart.android.library.medications.Medication.class, "Medication");
            }
        }
    }

    /**
     * @return whether this medication fragment has loaded its data (medications).
     */
    protected boolean hasLoaded() {
        return loaded;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Tab widths depend on the screen width, so the scroll mode is recomputed after rotation
        // or other configuration changes.
        updateTabScroll();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once at creation; populateTabs and setupViewPager rely on it to mirror tab order
        // and the starting page.
        isRightToLeft = getResources().getBoolean(R.bool.wp_is_right_to_left);
        useGetMedications = Session.hasFeature2014(AuthenticateResponse.ProviderFeatureFlags.GetMedications);
        isH2gEnabled = Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED);
        // The activity is cast to MyChartActivity here, so this fragment can only be hosted by a
        // MyChartActivity.
        activity = (MyChartActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wp_med_medications_viewpager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        childFragmentManager = getChildFragmentManager();
        loadingView = view.findViewById(R.id.Medications_Loading);
        tabLayout = view.findViewById(R.id.wp_medications_tab_layout);
        viewPager = view.findViewById(R.id.wp_medications_viewpager);

        // Loading starts only after the tab layout, pager and spinner views are looked up, because
        // the callbacks need them.
        loadMedications();
    }

    /**
     * Adds medication and organization to the medications list to be used to create tabs and viewpager.
     */
    final void buildMedicationsFromOrganizations() {
        for (OrganizationInfo organization : organizations) {
            // DXR-linked organizations never get a tab.
            if (organization.getOrganizationLinkType() == PEOrganizationInfo.OrganizationLinkType.Dxr) {
                // Filter out DXR
                continue;
            }
            CommunityMedication medication = new CommunityMedication();
            medication.setOrganizationInfo(organization);
            medications.add(medication);
        }
    }

    /**
     * Fill the medication list to be displayed, given a response object
     * @param meds - Medications list
     * @param response - Medication response object
     */
    void fillMedicationList(List<CommunityMedication> meds, MedicationResponseParser response) {
        // Replaces whatever was in the list with a single local, non-external entry holding every
        // returned medication.
        meds.clear();

        CommunityMedication medication = new CommunityMedication(response.getMedications().getItems(), response.isPossiblyFiltered(), new OrganizationInfo());
        medication.getOrganizationInfo().setExternal("false");

        for (epic.mychart.android.library.medications.Medication med : response.getMedications().getItems()) {
            // Each medication points back to the same shared OrganizationInfo, so later changes to
            // that object show on all of them.
            med.setOrganization(medication.getOrganizationInfo());
        }
        meds.add(medication);
    }

    /**
     * Populates the tabs onto the tablayout. If H2G is disabled or there is at most one medication list, the
     * tablayout is hidden.
     * If the user is dealing with r2l language, the tabs are reversed and the rightmost one is selected on initial load.
     * Add a tab listener, e.g. so that we can switch between the view pages.
     */
    private void populateTabs () {
        // One list or fewer needs no tab bar, and without H2G there are no communities to switch
        // between.
        if (!isH2gEnabled || medications.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
            return;
        }

        TabLayout.Tab tab;
        tabLayout.removeAllTabs(); // Clear existing tabs
        tabLayout.setBackground(BrandedViewUtil.getAccentColorDrawable(activity));
        tabLayout.setSelectedTabIndicatorColor(Session.getServerColor4());

        int startPosition = 0;
        if (isRightToLeft) {
            // The list itself is reversed, not just the tab order, so the pager adapter built
            // afterwards sees the same order. For example, with 3 lists the first one ends up at
            // index 2, which becomes the start position.
            Collections.reverse(medications);
            startPosition = medications.size() - 1;
        }

        // Add each tab name to the tablayout with the icon
        for (int i = 0; i < medications.size(); i++) {
            tab = tabLayout.newTab();
            LinearLayout medicationTab = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.wp_med_medications_tab, tabLayout, false);
            TextView textView = medicationTab.findViewById(R.id.wp_medications_tabbar_text);
            ImageView image = medicationTab.findViewById(R.id.wp_medications_tabbar_icon);
            ImageView errorIcon = medicationTab.findViewById(R.id.wp_medications_tabbar_h2g_error);
            CommunityMedication med = medications.get(i);
            textView.setText(med.getOrganizationInfo().getOrganizationName());
            CommunityUtils.loadOrgPortrait(getContext(), med.getOrganizationInfo(), image);
            showErrorIcon(med.getOrganizationInfo(), errorIcon);
            tab.setCustomView(medicationTab);
            tabLayout.addTab(tab);
        }

        // Highlight the text of the initially selected tab
        if (tabLayout != null) {
            tab = tabLayout.getTabAt(startPosition);
            View customView = tab != null ? tab.getCustomView(): null;
            TextView text = customView != null ? customView.findViewById(R.id.wp_medications_tabbar_text) : null;

            if (text != null) {
                text.setTextColor(Session.getServerColor4());
            }
        }
        // The resize is posted so it runs after the new tabs have been laid out.
        updateTabScroll();
        // The listener is added only after the initial selection, so setting up the tabs does not
        // trigger it.
        tabLayout.addOnTabSelectedListener(new MedicationsTabListener(this));
    }

    /**
     * Set up the view pager. If the user is dealing with r2l language, set the position to the rightmost one on initial load.
     */
    private void setupViewPager() {
        // Instantiate View Pager with tab layout
        MedicationPagerAdapter viewPagerAdapter = new MedicationPagerAdapter(childFragmentManager, medications, organizations);
        viewPager.setAdapter(viewPagerAdapter);
        // Keeps up to two pages on each side alive, so nearby community lists are not rebuilt when
        // swiping between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setBackgroundColor(Session.getBackgroundColor());
        viewPager.setVisibility(View.VISIBLE);
        // Keeps the tab indicator in step with page swipes.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        int startPosition = 0;
        if(isRightToLeft){
            // For right-to-left, the last page is the first community, because the list was
            // reversed in populateTabs. For example, 4 pages start at index 3.
            startPosition = viewPagerAdapter.getCount()-1;
        }

        viewPager.setCurrentItem(startPosition);
    }

    /**
     * Update the tablayout to properly display after user is finished setting/changing the view
     */
    private void updateTabScroll() {
        if (tabLayout != null) {
            tabLayout.post(new TabLayoutResizer(this));
        }
    }

    /**
     * If this organization failed the medication retrieval, display red exclamation icon.
     * @param medications org object of medication.
     * @param image imageView that the error icon will be displayed on.
     */
    private void showErrorIcon(OrganizationInfo medications, ImageView image){
        for (OrganizationInfo organizationInfo : organizations) {
            if (organizationInfo.getOrganizationId().equalsIgnoreCase(medications.getOrganizationId())) {
                image.setVisibility(View.VISIBLE);
                image.setColorFilter(Session.getServerColor4());
                break;
            }
        }
    }
}
