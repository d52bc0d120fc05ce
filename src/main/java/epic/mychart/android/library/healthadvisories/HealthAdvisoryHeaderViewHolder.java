/*
 * View holder for a section header row in the advisories list. It shows a string resource in the
 * server's primary color, with a top padding chosen by the caller.
 */
package epic.mychart.android.library.healthadvisories;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.Session;

public class HealthAdvisoryHeaderViewHolder extends RecyclerView.ViewHolder
{
    private TextView header;

    public HealthAdvisoryHeaderViewHolder(View itemView)
    {
        super(itemView);

        header = itemView.findViewById(R.id.wp_HealthAdvisories_Header);
    }

    /**
     * Each bind sets the left, right and bottom padding to zero, so only the top spacing can
     * differ between headers.
     */
    public void bind(@StringRes int stringId, int paddingTop)
    {
        setHeaderText(stringId);
        header.setPadding(0, paddingTop, 0, 0);
    }

    public void setHeaderText(@StringRes int stringId)
    {
        header.setText(stringId);
        header.setTextColor(Session.getServerColor1());
    }
}
