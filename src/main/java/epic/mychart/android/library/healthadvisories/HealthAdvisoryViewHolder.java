package epic.mychart.android.library.healthadvisories;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

public class HealthAdvisoryViewHolder extends RecyclerView.ViewHolder
{
    private String title;
    private String status;
    private String lastDone;
    private String topicId;

    private LinearLayout markCompleteRoot;  ///the root view for the "Mark Complete" button
    private TextView titleView;
    private TextView lastDoneView;
    private TextView statusView;
    private TextView markCompleteButton;  /// the actual clickable button (text)
    private ImageView markCompleteIcon;  /// the icon displayed with the "Mark Complete" button
    private View separator;  /// the separator line between the view and the "mark complete" button

    //Constructor
    public HealthAdvisoryViewHolder(final View view)
    {
        super(view);

        // title, status text
        titleView = (TextView) view.findViewById(R.id.wp_title_view);
        lastDoneView = (TextView) view.findViewById(R.id.wp_lastdone_view);
        statusView = (TextView) view.findViewById(R.id.wp_status_view);

        // "mark complete" view containers
        markCompleteRoot = (LinearLayout) view.findViewById(R.id.wp_advisory_mark_complete_root);
        markCompleteButton = (TextView) view.findViewById(R.id.wp_advisory_mark_complete_button);
        markCompleteIcon = (ImageView) view.findViewById(R.id.wp_advisory_mark_complete_icon);
        separator = view.findViewById(R.id.wp_advisory_separator);
    }

    /**
     * Binds this view holder to a {@link HealthAdvisory} item.
     * @param title The title to display.
     */
    public void bind(String title, String lastDone, String status, int statusColor, String topicId, MarkCompleteChecker.MarkCompleteAvailability markCompleteAvailability)
    {
        this.title = title;
        this.status = status;
        this.lastDone = lastDone;
        this.topicId = topicId;
        titleView.setText(this.title);
        statusView.setTextColor(statusColor);
        statusView.setText(this.status);
        // The last-done line is hidden entirely when empty so that it takes up no space in the
        // row.
        if (TextHelper.isNullOrEmpty(this.lastDone))
        {
            lastDoneView.setText("");
            lastDoneView.setVisibility(View.GONE);
        }
        else
        {
            lastDoneView.setText(this.lastDone);
            lastDoneView.setVisibility(View.VISIBLE);
        }

        // A null availability leaves the mark-complete widgets as the recycled view last had them.
        if (markCompleteAvailability != null)
        {
            switch (markCompleteAvailability)
            {
                case MARK_COMPLETE_AVAILABLE:
                    // a user may mark this topic completed. Show the various "mark complete" widgets, including the clickable button which launches the intent to mark it complete.
                    separator.setVisibility(View.VISIBLE);
                    markCompleteRoot.setVisibility(View.VISIBLE);
                    markCompleteIcon.setVisibility(View.VISIBLE);
                    markCompleteButton.setVisibility(View.VISIBLE);
                    // A new listener is set on every bind. It reads the holder's fields when
                    // clicked, so it always uses the values from the latest bind.
                    markCompleteRoot.setOnClickListener(new MarkCompleteClickListener());
                    markCompleteRoot.setClickable(true);
                    BrandedViewUtil.tintWithDefaultColor(markCompleteIcon.getDrawable());
                    markCompleteButton.setTextColor(Session.getServerColor5());
                    break;
                // Only the root and separator are hidden; the icon and button inside the root
                // disappear along with it.
                default:
                    // this topic cannot be marked completed. Hide the various "mark complete" widgets.
                    separator.setVisibility(View.GONE);
                    markCompleteRoot.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Initiates a "mark complete" action for an existing health topic.
     */
    private class MarkCompleteClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            Context context = view.getContext();
            // Uses request code 1. The context must be an Activity, otherwise this cast throws.
            Intent markCompleteIntent = HealthAdvisoryMarkCompleteActivity.createIntentIfValid(context, title, status, lastDone, topicId);
            ((Activity) context).startActivityForResult(markCompleteIntent, 1);
        }
    }
}
