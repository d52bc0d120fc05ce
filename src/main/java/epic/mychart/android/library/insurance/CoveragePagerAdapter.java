package epic.mychart.android.library.insurance;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * A simple, single Fragment adapter for the {@link IdCardFragment} in
 * {@link epic.mychart.android.library.insurance.CoverageDetailsActivity}.
 */
public class CoveragePagerAdapter extends FragmentStatePagerAdapter {
    // holds the id to give to the page - used to retrieve a specific id card
    private final String coverageId;
    // holds the HTML content of a coverage id card, if it has already been retrieved
    private final String htmlContent;

    /**
     * Creates a new instance of the {@link CoveragePagerAdapter} with the specified
     * FragmentManager and coverage id.
     */
    public CoveragePagerAdapter(final FragmentManager manager, final String coverageId,
                                final String htmlContent) {
        // Hands the coverage id and any prefetched HTML to the one fragment this adapter creates.
        super(manager);
        this.coverageId = coverageId;
        this.htmlContent = htmlContent;
    }

    @Override
    public Fragment getItem(final int position) {
        return IdCardFragment.newInstance(coverageId, htmlContent);
    }

    @Override
    public int getCount() {
        return 1;
    }
}
