package epic.mychart.android.library.billing;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listens for taps on an item in the Recent Statements section on the Recent Statements page.
 */
class StatementItemClickListener implements AdapterView.OnItemClickListener
{
    final RecentStatementActivity activity;

    StatementItemClickListener(RecentStatementActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id)
    {
        // The index and statement are stored before the download starts.
        activity.selectedIndex = position;
        // Cast to Statement, so the list has to hold only Statement items.
        activity.selectedStatement = (Statement) activity.statements.get(position);
        activity.openStatementPdf(activity.selectedStatement);
    }
}
