package epic.mychart.android.library.healthsummary;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.component.IComponentHost;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

import java.util.List;

/**
 * An adapter for displaying a list of Allergy objects.
 */

public class AllergiesAdapter extends HealthSummaryAdapter<Allergy> {

    /**
     * Constructs a new AllergiesAdapter.
     *
     * @param context - the Context that the Adapter will be displayed in
     * @param items   - the list of {@link Allergy} objects that the Adapter will display
     */
    public AllergiesAdapter(Context context, List<Allergy> items) {
        super(context, items);
    }

    /** {@inheritDoc} */
    @Override
    protected List<OrganizationInfo> getOrganizationInfos(Allergy item) {
        return item.getOrganizationInfos();
    }

    /** {@inheritDoc} */
    @Override
    protected int getIconResId(Allergy item) {
        return item.getType().iconResource();
    }

    @Override
    protected boolean isHighlighted(Allergy item) {
        return item.hasActiveOrganization();
    }

    /** {@inheritDoc} */
    @Override
    protected String getTitle(Allergy item) {
        // Reactions are joined with the primary list separator, for example "a, b". No reactions
        // gives "".
        String reactions = "";
        if (item.getReactions().size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < item.getReactions().size(); i++) {
                stringBuilder.append(item.getReactions().get(i));
                if (i < item.getReactions().size() - 1) {
                    stringBuilder.append(CustomStrings.getString(context, CustomStrings.StringType.ListSeparatorPrimary));
                }
            }
            reactions = stringBuilder.toString();
        }
        return reactions;
    }

    /** {@inheritDoc} */
    @Override
    protected String getSubtitle(Allergy item) {
        return item.getName();
    }

    @Override
    protected String getCellNote(Allergy item) {
            // One organization shows its name. Any other count, including 0, shows the formatted
            // "multiple" string with the count, for example "3".
            return item.getOrganizationInfos().size() == 1 ? item.getOrganizationInfos().get(0).getOrganizationName() : String.format(context.getString(R.string.wp_community_datasource_multiple_organization),
                    String.valueOf(item.getOrganizationInfos().size()));
    }

    /**
     * Binds the inline education for the current item when the context supports it.
     *
     * @param item {@link Allergy} object

     * @param summaryViewHolder {@link SummaryViewHolder} object
     */
    @Override
    protected void bindCell(Allergy item, SummaryViewHolder summaryViewHolder) {
        // This is skipped when the host context can't provide both the component host and the
        // activity.
        if (getContext() instanceof IComponentHost && getContext() instanceof FragmentActivity) {
            summaryViewHolder.bindInlineEducation(item.getEducationSource(), getPatientContext(), (IComponentHost) getContext(), (FragmentActivity) getContext());
        }
    }
}
