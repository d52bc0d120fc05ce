/*
 * Handles an organization-filtered medication response for a MedicationsFragment by writing the
 * parsed result straight into the fragment's fields and then telling it the data is ready. The
 * callback shares the fragment's state directly, and server failures are passed to the fragment's
 * host activity.
 */
package epic.mychart.android.library.medications;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.sharedmodel.OrganizationFilter;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

class ListResponseCallback implements ResponseListener<OrganizationFilter> {
    final MedicationsFragment fragment;

    ListResponseCallback(MedicationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(OrganizationFilter organizationFilter) {
        // The filter's text is XML, parsed with MedicationListResponse as its root element.
        fragment.medicationResponse = XmlUtils.parseObject(organizationFilter.getText(), "MedicationListResponse", MedicationResponseParser.class);
        fragment.organizations = organizationFilter.getOrganizations();
        fragment.loaded = true;
        // Clearing first makes each response replace, rather than append to, the list from an
        // earlier load.
        fragment.medications.clear();
        fragment.medications.addAll(fragment.medicationResponse.getCommunityMedications());
        // Organizations and community medications are both stored before this call, so building
        // from organizations can use them.
        fragment.buildMedicationsFromOrganizations();
        fragment.onDataLoaded();
    }

    @Override
    public void onError(ServerResponse server) {
        fragment.activity.showErrorResult(server, true);
    }
}
