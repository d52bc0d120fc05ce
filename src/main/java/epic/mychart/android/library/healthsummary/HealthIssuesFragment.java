/*
 * List fragment for health issues, supplying the empty-issues message, a fetch of current health
 * issues, and a HealthIssueListAdapter over the loaded items.
 */
package epic.mychart.android.library.healthsummary;

import epic.mychart.android.library.R;

/**
 * The fragment to show a list of patient's health issues.
 *
 */
public class HealthIssuesFragment extends BaseHealthSummaryFragment<HealthIssue>
{
    @Override
    int getEmptyMessageResId()
    {
        return R.string.wp_healthissues_empty;
    }

    @Override
    void loadData()
    {
        // The callback is given this fragment.
        HealthSummaryService.fetchCurrentHealthIssues(new HealthIssuesFragmentCallback(this));
    }

    @Override
    HealthSummaryAdapter<HealthIssue> createAdapter()
    {
        return new HealthIssueListAdapter(getContext(), getItems());
    }
}
