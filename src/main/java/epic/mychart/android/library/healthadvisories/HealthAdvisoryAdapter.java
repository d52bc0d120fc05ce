/*
 * Shows a flat list of health advisories in a RecyclerView, where DummyHealthAdvisory entries act
 * as section headers and every other entry is a row. getItemViewType maps each position to 1 for a
 * header or 0 for a row, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * casts the holder back using the same instanceof test, so all three must agree. Header rows pick
 * a title string from the dummy's due state. Advisory rows get their status text, status color,
 * last-done text and mark-complete availability through bindItem.
 */
package epic.mychart.android.library.healthadvisories;

import android.content.Context;
import android.util.MutableInt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.List;

public class HealthAdvisoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Headers and rows in display order; adapter positions index straight into this list.
     */
    private List<HealthAdvisory> advisories;
    private Context context;

    /**
     * Constructs a new HealthAdvisoryAdapter
     * @param context The activity's {@link Context}
     * @param advisories The list of {@link HealthAdvisory HealthAdvisories} to be displayed
     */
    public HealthAdvisoryAdapter(Context context, List<HealthAdvisory> advisories)
    {
        this.context = context;
        this.advisories = advisories;
    }

    /** Helper method to bind item to view. */
    private void bindItem(HealthAdvisoryViewHolder holder, String title, HealthAdvisory advisory, HealthAdvisory.HealthAdvisoryStatus advisoryStatus, StringBuilder lastDoneString)
    {
        StringBuilder builder = new StringBuilder();
        StringBuilder unusedForAccess = new StringBuilder();
        // Holds a color resource id, not a color; formatStatus is given it along with both
        // builders, and ViewUtils.getColor resolves it afterwards.
        MutableInt textColor = new MutableInt(R.color.wp_HealthAdvisory_Unknown);

        HealthAdvisoryStatusFormatter.formatStatus(advisory, context, builder, unusedForAccess, textColor, lastDoneString);

        // determine if mark complete actions should be available
        MarkCompleteChecker.MarkCompleteAvailability markCompleteAvailability = MarkCompleteChecker.getMarkCompleteAvailability(advisory);

        // lastDoneString is read only now, after formatStatus was handed it, so whatever text the
        // formatter leaves in it is what the row shows.
        holder.bind(title, lastDoneString.toString(), builder.toString(), ViewUtils.getColor(context.getResources(), textColor.value), advisory.getTopicId(), markCompleteAvailability);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater;
        View view;
        RecyclerView.ViewHolder v = null;

        // getItemViewType only yields 0 or 1; any other value would leave v null.
        switch (viewType)
        {
            case 0: //regular advisory
                inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.wp_had_item, parent, false);
                v = new HealthAdvisoryViewHolder(view);
                break;
            case 1: //header
                inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.wp_had_header, parent, false);
                v = new HealthAdvisoryHeaderViewHolder(view);
                break;
        }

        return v;
    }

    @Override
    public int getItemViewType(int position)
    {
        HealthAdvisory item = advisories.get(position);
        // Headers are recognised by type alone; onBindViewHolder repeats this test, so its casts
        // match the holder created for the position.
        if (item instanceof DummyHealthAdvisory)
        {
            return 1; //headers
        }
        else
        {
            return 0; //regular items
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        HealthAdvisory advisory = advisories.get(position);
        if (advisory instanceof DummyHealthAdvisory)
        {
            //This is a header. Cast properly and then set the
            //header text accordingly.
            DummyHealthAdvisory dummyAdvisory = (DummyHealthAdvisory) advisory;
            HealthAdvisoryHeaderViewHolder headerHolder = (HealthAdvisoryHeaderViewHolder) holder;
            // Half the general padding dimension in pixels, rounded to an int; for example 8.4
            // becomes 8.
            int padding = Math.round(context.getResources().getDimension(R.dimen.wp_general_padding_half));
            // The checks run in order overdue, due, other, pending, and the first true one decides
            // the title; the overdue header only gets its text set and is not given the padding
            // the others receive.
            if(dummyAdvisory.isOverdue())
            {
                int headerTextId = R.string.wp_advisory_over_due;
                headerHolder.setHeaderText(headerTextId);
            }
            else if (dummyAdvisory.isDue())
            {
                int headerTextId = R.string.wp_advisory_due;
                headerHolder.bind(headerTextId, padding);
            }
            else if(dummyAdvisory.isOther())
            {
                int headerTextId = R.string.wp_advisory_not_due;
                headerHolder.bind(headerTextId, padding);
            }
            else if (dummyAdvisory.isPending())
            {
                int headerTextId = R.string.wp_advisory_pending;
                headerHolder.bind(headerTextId, padding);
            }
        }
        else
        {
            //This is some other flavor of an advisory. Cast properly and then
            //bind item to the view.
            HealthAdvisoryViewHolder viewHolder = (HealthAdvisoryViewHolder) holder;
            // Same element as advisory above, read again under a new name.
            HealthAdvisory item = advisories.get(position);
            String title = item.getName();
            HealthAdvisory.HealthAdvisoryStatus advisoryStatus = item.getStatus();

            // Determine what last done's message should be.
            StringBuilder lastDoneString = new StringBuilder(HealthAdvisoryStatusFormatter.getLastDoneText(item, context));

            bindItem(viewHolder, title, item, advisoryStatus, lastDoneString);
        }
    }

    @Override
    public int getItemCount()
    {
        return advisories.size();
    }
}
