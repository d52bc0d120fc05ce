package epic.mychart.android.library.springboard;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import epic.mychart.android.library.utilities.Session;

/**
 * Pager adapter that abstracts the logic for instantiating PatientFragment for each proxy a user
 * has.
 */
public class ProxyPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Fixed at construction; it does not follow later changes in the session's patient list.
     */
    private int count;

    public ProxyPagerAdapter(int proxyCount, FragmentManager fm) {
        super(fm);
        this.count = proxyCount;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        // The page position is used directly as the patient access index.
        return PatientFragment.newInstance(Session.getPatientAccess(position));
    }
}
