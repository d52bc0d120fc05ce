/*
 * Health summary fragment for allergies: loadData starts a fetch whose callback fills the items,
 * and createAdapter wraps those items in an allergies adapter.
 */
package epic.mychart.android.library.healthsummary;

import epic.mychart.android.library.R;

public class AllergiesFragment extends BaseHealthSummaryFragment<Allergy> {

    /** {@inheritDoc} */
    @Override
    int getEmptyMessageResId() {
        return R.string.wp_allergies_empty;
    }

    @Override
    void loadData() {
        HealthSummaryService.fetchAllergies(new AllergiesCallback(this));
    }

    @Override
    HealthSummaryAdapter<Allergy> createAdapter() {
        return new AllergiesAdapter(getContext(), getItems());
    }
}
