/*
 * Delivers an immunizations fetch result to its fragment. On success it marks immunizations as
 * loaded, stores the list and calls displayIfReady, which shows content only once screenings have
 * also finished.
 */
package epic.mychart.android.library.healthsummary;

import android.view.View;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.BrandedViewUtil;

import java.util.List;

class ImmunizationsCallback implements HealthSummaryService.ImmunizationsCallback {

    final ImmunizationsFragment fragment;
    ImmunizationsCallback(ImmunizationsFragment immunizationsFragment) {
        fragment = immunizationsFragment;
    }

    @Override
    public void onSuccess(List<Immunization> data) {
        fragment.immunizationsLoaded = true;
        fragment.setImmunizations(data);
        fragment.displayIfReady();
    }

    @Override
    public void onFailure(ServerResponse info) {
        // Failure only shows the error snackbar; immunizationsLoaded stays false and
        // displayIfReady is not called from here.
        View view = fragment.getView();
        if (view != null) BrandedViewUtil.showServerErrorSnackbar(view);
    }
}
