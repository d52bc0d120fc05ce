/*
 * Stores the organization list reported by a feed load on the owning view model, unless that load
 * was canceled. Before replacing the list, it compares the new organization ids against the stored
 * ones.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.homepage.HomePageViewModel;

import java.util.List;

class OrganizationListListener implements FeedViewModel.OrganizationListCallback {

    final FeedViewModel owner;

    OrganizationListListener(FeedViewModel owner) {
        this.owner = owner;
    }

    @Override
    public void onOrganizationsLoaded(List<PEOrganizationInfo> organizations) {
        // A canceled load leaves the stored organizations untouched.
        if (owner._loadingStatus == HomePageViewModel.LoadingStatus.CANCELED) {
            return;
        }
        boolean changed = organizations == null || owner.organizations == null;
        if (!changed) {
            // Each new id is looked up anywhere in the stored list, so order does not matter.
            for (PEOrganizationInfo peOrganizationInfo : organizations) {
                boolean found = false;
                for (PEOrganizationInfo peOrganizationInfo2 : owner.organizations) {
                    if (peOrganizationInfo2.getOrganizationID().equals(peOrganizationInfo.getOrganizationID())) {
                        found = true;
                    }
                }
                if (!found) {
                    owner.organizationsChanged = false;
                    break;
                }
            }
        }
        if (changed) {
            owner.organizationsChanged = false;
        }
        // The stored list is replaced in every case that is not canceled, including with null.
        owner.organizations = organizations;
    }
}
