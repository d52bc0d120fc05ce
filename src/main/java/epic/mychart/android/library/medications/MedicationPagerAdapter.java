package epic.mychart.android.library.medications;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;

import java.util.List;

/**
 * A pager adapter that is specific to the Medication Viewpager. In other words, it references the
 * Medication objects and passes it to the ViewPager so that the TabBar will load the required
 * medication fragments.
 */
public class MedicationPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    /**
     * This is the same list object as the host fragment's, so its order, including the
     * right-to-left reversal, decides page order.
     */
    private List<CommunityMedication> medications; /** List of medications that will be displayed onto the viewpager */
    private List<OrganizationInfo> failedOrganizations; /** List of organizations that failed medication requests */

    /**
     * Constructor for MedicationPagerAdapter sets the fragmentmanager, medications and failed organizations
     *
     * @param fm FragmentManager that will parent the pages
     * @param medications a CommunityMedication List of data.
     * @param failedOrganizations a list of organizations that failed medication data retrieval.
     */
    public MedicationPagerAdapter(FragmentManager fm, List<CommunityMedication> medications, List<OrganizationInfo> failedOrganizations) {
        super(fm);
        this.medications = medications;
        this.failedOrganizations = failedOrganizations;
    }

    @Override
    public int getCount() {
        // The page count is also passed to every page as its tab count.
        return medications.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created each time the pager asks; every page gets the full
        // failed-organization list and checks it for itself.
        return MedicationListFragment.newInstance(medications.get(position), getCount(), failedOrganizations);
    }
}
