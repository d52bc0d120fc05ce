/*
 * Handles taps on the community refresh banner. It asks the manage-account API for an intent in
 * the test result context, built from the fragment's active context and its Android context, and
 * starts that activity from the fragment.
 */
package com.brivitra.patientengagement.testresults.callbacks;

import android.content.Intent;

import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.ui.CommunityDataSourceRefreshView;

class ManageAccountBannerTapListener implements CommunityDataSourceRefreshView.IOnRefreshBannerTappedDelegate {

    final TestResultsFragment fragment;
    final IH2GManageMyAccountComponentAPI manageAccountApi;

    ManageAccountBannerTapListener(TestResultsFragment fragment, IH2GManageMyAccountComponentAPI manageAccountApi) {
        this.fragment = fragment;
        this.manageAccountApi = manageAccountApi;
    }

    @Override
    public void onBannerTapped() {
        // A null API or a null intent makes the tap do nothing rather than throw.
        if (this.manageAccountApi != null) {
            Intent intent = this.manageAccountApi.getCommunityUpdateIntent(this.fragment.getActiveContext(), this.fragment.getContext(), IH2GManageMyAccountComponentAPI.CommunityUpdateContext.TESTRESULT);
            if (intent != null) {
                this.fragment.startActivity(intent);
            }
        }
    }
}
