/*
 * Builds the care team section as a vertical LinearLayout: a header, then one TextView per
 * provider from the arguments, in the order given. Providers travel in the arguments as a
 * parcelable list, so the fragment can be rebuilt after recreation. A tap opens
 * ProviderDetailFragment as a dialog in the child fragment manager.
 */
package epic.mychart.android.library.springboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import epic.mychart.android.library.R;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The care team section of the patient page: one row per provider; a tap shows the provider's
 * details.
 */
public class CareTeam extends Fragment {
    private static final String ARG_PROVIDERS = ".springboard.CareTeam#ARG_PROVIDERS";
    private static final String ARG_ORGANIZATIONS = ".springboard.CareTeam#ARG_ORGANIZATIONS";
    private static final String DETAIL_TAG = ".springboard.CareTeam#providerDetail";

    public static CareTeam newInstance(Collection<Provider> providers, List<OrganizationInfo> organizations) {
        CareTeam fragment = new CareTeam();
        Bundle args = new Bundle();
        // Bundle stores parcelables only as ArrayList, so the collection is copied; providers must
        // not be null, since the ArrayList copy needs a collection to read.
        args.putParcelableArrayList(ARG_PROVIDERS, new ArrayList<>(providers));
        if (organizations != null) {
            args.putParcelableArrayList(ARG_ORGANIZATIONS, new ArrayList<>(organizations));
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView header = new TextView(getContext());
        header.setText(R.string.wp_feature_care_team);
        layout.addView(header);
        // If the arguments or the provider list are missing, only the header is shown.
        List<Provider> providers = getArguments() == null ? null : getArguments().<Provider>getParcelableArrayList(ARG_PROVIDERS);
        if (providers != null) {
            for (final Provider provider : providers) {
                TextView row = new TextView(getContext());
                row.setText(provider.getName());
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is added to the child fragment manager, so it belongs to this
                        // fragment rather than directly to the activity.
                        ProviderDetailFragment.newInstance(provider).show(getChildFragmentManager(), DETAIL_TAG);
                    }
                });
                layout.addView(row);
            }
        }
        return layout;
    }
}
