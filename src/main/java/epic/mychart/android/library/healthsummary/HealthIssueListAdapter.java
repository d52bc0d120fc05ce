/*
 * Supplies a health-summary list with per-issue text and highlighting through hooks the base
 * adapter calls for each row. An issue is highlighted when it has an active organization, and the
 * subtitle is the issue name. The title shows the noted date when there is one, and the cell note
 * names the source organization or counts them.
 */
package epic.mychart.android.library.healthsummary;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.component.IComponentHost;

import epic.mychart.android.library.R;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.MyChartDateUtil;

import java.util.List;

public class HealthIssueListAdapter extends HealthSummaryAdapter<HealthIssue> {
    public HealthIssueListAdapter(Context context, List<HealthIssue> listItems) {
        super(context, listItems);
    }

    @Override
    protected boolean isHighlighted(HealthIssue healthIssue) {
        return healthIssue.hasActiveOrganization();
    }

    @Override
    protected List<OrganizationInfo> getOrganizationInfos(HealthIssue healthIssue) {
        return healthIssue.getOrganizationInfos();
    }

    @Override
    protected String getTitle(HealthIssue item) {
        if (item.getDateNoted() != null) {
            String formattedDate = MyChartDateUtil.formatDate(context, item.getDateNoted());
            return context.getResources().getString(R.string.wp_healthissues_notedlabel, formattedDate);
        }
        return "";
    }

    @Override
    protected String getSubtitle(HealthIssue item) {
        return item.getName();
    }

    @Override
    protected String getCellNote(HealthIssue healthIssue) {
        // Exactly one organization shows its name. Any other count, zero included, goes into the
        // multiple-organization string, so three organizations format as "3".
        if (healthIssue.getOrganizationInfos().size() == 1) {
            return healthIssue.getOrganizationInfos().get(0).getOrganizationName();
        }
        return String.format(context.getString(R.string.wp_community_datasource_multiple_organization), String.valueOf(healthIssue.getOrganizationInfos().size()));
    }

    @Override
    protected void bindCell(HealthIssue item, SummaryViewHolder holder) {
        // Inline education needs the context to be both a component host and a fragment activity;
        // otherwise nothing extra is bound. The primary code is selected before the education
        // source is read.
        if (getContext() instanceof IComponentHost && getContext() instanceof FragmentActivity) {
            item.selectPrimaryCode();
            holder.bindInlineEducation(item.getEducationSource(), getPatientContext(), (IComponentHost) getContext(), (FragmentActivity) getContext());
        }

    }
}
