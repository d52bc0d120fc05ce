/*
 * On a tap, gets the organization popup API from the component registry and builds a dialog
 * listing the organizations passed in at construction, titled with the test results error string.
 * It then shows that dialog through the fragment's fragment manager.
 */
package com.brivitra.patientengagement.testresults.callbacks;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IH2GOrgPopupComponentAPI;
import com.brivitra.patientengagement.testresults.R;

import java.util.List;

class H2GErrorPopupClickListener implements View.OnClickListener {

    final TestResultsFragment fragment;
    final List organizations;

    H2GErrorPopupClickListener(TestResultsFragment fragment, List organizations) {
        this.fragment = fragment;
        this.organizations = organizations;
    }

    @Override
    public void onClick(View view) {
        DialogFragment alert = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.HappyTogetherOrgPopup, IH2GOrgPopupComponentAPI.class).createOrgPopup(this.organizations, this.fragment.getString(R.string.wp_test_results_h2g_error_popup_title));
        // getFragmentManager returns null when the fragment has no manager, for example when it is
        // not attached; in that case the dialog is built but never shown.
        FragmentManager fm = this.fragment.getFragmentManager();
        if (fm != null) {
            alert.show(fm, ".testresults.H2GErrorPopupFragment#TAG_FRAGMENT_TEST_RESULTS_H2G_ERROR_ALERT");
        }
    }
}
