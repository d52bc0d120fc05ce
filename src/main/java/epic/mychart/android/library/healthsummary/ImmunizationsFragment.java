/*
 * Shows screenings and immunizations in one list, fed by two independent fetches. loadData resets
 * two loaded flags and starts the fetches. Each callback sets its flag and list and calls
 * displayIfReady, which builds the combined list only when both flags are true, so whichever fetch
 * finishes second triggers display. When screenings are turned off, their flag is set at once and
 * only the immunizations fetch is awaited.
 */
package epic.mychart.android.library.healthsummary;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.webapp.WebAppHelper;

import java.util.ArrayList;
import java.util.List;

public class ImmunizationsFragment extends BaseHealthSummaryFragment<HealthSummaryItem> {

    private List<Immunization> immunizations;
    private List<Screening> screenings;
    /**
     * Set by the screenings callback on success or failure, or directly in loadData when
     * screenings are not fetched.
     */
    boolean screeningsLoaded = false;
    boolean immunizationsLoaded = false;

    final void displayIfReady() {
        if (immunizationsLoaded && screeningsLoaded) {
            List<HealthSummaryItem> itemList = new ArrayList<>();
            // Screenings come before immunizations in the list; a null list from either source is
            // skipped.
            if (getScreenings() != null) itemList.addAll(getScreenings());
            if (getImmunizations() != null) itemList.addAll(getImmunizations());
            if (shouldShowNoImmunizationsNotice()) {
                itemList.add(new NoImmunizationsItem());
            }
            setItems(itemList);
            setItemType(HealthSummaryItem.class);
            super.showContent();
        }
    }

    /**
     * A notice row is added only when there are screenings but no immunizations; with neither, the
     * list stays empty.
     */
    private boolean shouldShowNoImmunizationsNotice() {
        return getScreenings() != null && getScreenings().size() != 0 && (getImmunizations() == null || getImmunizations().size() == 0);
    }

    /** {@inheritDoc} */
    @Override
    int getEmptyMessageResId() {
        return R.string.wp_immunizations_empty;
    }

    @Override
    void loadData() {
        screeningsLoaded = false;
        boolean proxyEnabled = WebAppHelper.isMobileOptimizedJump(Session.isUserActive());
        boolean screeningEnabled =  Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.SCREENINGS);
        if (proxyEnabled && screeningEnabled) {
            HealthSummaryService.fetchScreenings(new ScreeningsCallback(this));
        } else screeningsLoaded = true;
        immunizationsLoaded = false;
        HealthSummaryService.fetchImmunizations(new ImmunizationsCallback(this));
    }

    @Override
    HealthSummaryAdapter<HealthSummaryItem> createAdapter() {
        return new ImmunizationsAdapter(getContext(), getItems());
    }

    final List<Immunization> getImmunizations() {
        return immunizations;
    }

    final List<Screening> getScreenings() {
        return screenings;
    }

    final void setImmunizations(List<Immunization> immunizations) {
        this.immunizations = immunizations;
    }

    final void setScreenings(List<Screening> screenings) {
        this.screenings = screenings;
    }
}
