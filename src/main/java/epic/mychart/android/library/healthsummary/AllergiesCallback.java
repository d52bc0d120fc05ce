/*
 * Relays the result of an allergies fetch to its fragment. On success it stores the items,
 * community flag, organizations and item type, then shows content. On failure it only shows a
 * server error snackbar.
 */
package epic.mychart.android.library.healthsummary;

import android.view.View;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.BrandedViewUtil;

import java.util.List;

class AllergiesCallback implements HealthSummaryService.AllergiesCallback {

    final AllergiesFragment fragment;

    AllergiesCallback(AllergiesFragment allergiesFragment) {
        fragment = allergiesFragment;
    }

    @Override
    public void onSuccess(List<Allergy> data, List<OrganizationInfo> organizationInfo, boolean showCommunity) {
        fragment.setItems(data);
        fragment.setCommunityEnabled(showCommunity);
        fragment.setOrganizations(organizationInfo);
        fragment.setItemType(Allergy.class);
        fragment.showContent();
    }

    @Override
    public void onFailure(ServerResponse info) {
        // The fragment's view can be null, for example after the view is destroyed; the snackbar
        // is then skipped.
        View view = fragment.getView();
        if (view != null) BrandedViewUtil.showServerErrorSnackbar(view);
    }
}
