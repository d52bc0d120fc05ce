package epic.mychart.android.library.healthsummary;

import android.view.View;

import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.utilities.BrandedViewUtil;

import java.util.List;

/**
 * Marks screenings as loaded and calls displayIfReady, so the list appears only after
 * immunizations have loaded too.
 */
class ScreeningsCallback implements HealthSummaryService.ScreeningsCallback {

    final ImmunizationsFragment fragment;
    ScreeningsCallback(ImmunizationsFragment immunizationsFragment) {
        fragment = immunizationsFragment;
    }

    /**
     * Called when the server response is received and successfully parsed
     *
     * @param data A {@code List} of {@code Screening}s that were received from the server.
     */
    @Override
    public void onSuccess(List<Screening> data) {
        fragment.screeningsLoaded = true;
        fragment.setScreenings(data);
        fragment.displayIfReady();
    }

    /**
     * Called if the request failed; shows a server error message to the user.
     *
     * @param info Error information.
     */
    @Override
    public void onFailure(WebServiceFailedException info) {
        fragment.screeningsLoaded = true;
        View view = fragment.getView();
        if (view != null) BrandedViewUtil.showServerErrorSnackbar(view);
        fragment.displayIfReady();
    }
}
