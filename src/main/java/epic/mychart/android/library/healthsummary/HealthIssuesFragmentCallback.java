/*
 * Passes health-issue service results to the fragment. On success it sets the items, community
 * flag, organizations and item type before showing content; on failure it shows a server-error
 * snackbar.
 */
package epic.mychart.android.library.healthsummary;

import android.view.View;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.BrandedViewUtil;

import java.util.List;

/**
 * Callback for HealthIssue service.
 */
class HealthIssuesFragmentCallback implements HealthSummaryService.HealthIssuesCallback {
    final HealthIssuesFragment fragment;

    HealthIssuesFragmentCallback(HealthIssuesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<HealthIssue> healthIssues, List<OrganizationInfo> organizations, boolean isCommunityEnabled) {
        fragment.setItems(healthIssues);
        fragment.setCommunityEnabled(isCommunityEnabled);
        fragment.setOrganizations(organizations);
        fragment.setItemType(HealthIssue.class);
        // showContent comes last, so the fragment already holds every value it displays.
        fragment.showContent();
    }

    @Override
    public void onFailure(ServerResponse errorType) {
        View fragView = fragment.getView();
        // The fragment may have no view at this point, and then no snackbar is shown.
        if (fragView != null) {
            BrandedViewUtil.showServerErrorSnackbar(fragView);
        }
    }
}
