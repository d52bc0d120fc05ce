package epic.mychart.android.library.healthsummary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.R;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;

import java.util.List;

/**
 * An adapter for general health summary information.
 *
 */
public abstract class HealthSummaryAdapter<T> extends RecyclerView.Adapter<SummaryViewHolder>
{
    protected Context context;
    protected List<T> items;
    protected PatientContext patientContext;

    /**
     * Healthsummary constructor
     */
    public HealthSummaryAdapter(Context context, List<T> items)
    {
        this.context = context;
        this.items = items;
        patientContext = ContextProvider.getInstance()
                                        .getPatientContext(Session.getWebServer(), Session.getUser(),
                                                           Session.getCurrentPatientAccess());
    }

    @Override
    public void onBindViewHolder(SummaryViewHolder holder, int position)
    {
        // Position must be within items; the list is shared with the fragment and read live.
        T item = items.get(position);

        // Subtitle is passed first and title second, so the order matches the holder's parameters,
        // not the method name.
        holder.setTitleAndSubtitle(getSubtitle(item), getTitle(item));
        holder.setHealthSummaryIcon(getIconResId(item));
        // Passes null organization infos unless a subclass overrides getOrganizationInfos.
        holder.setExternalDataSource(getCellNote(item), isHighlighted(item), getOrganizationInfos(item), getSubtitle(
                item), context);
        // Runs last so subclasses can override anything set above.
        bindCell(item, holder);
    }

    protected Context getContext() {return context;}

    protected PatientContext getPatientContext() {return patientContext;}

    @Override
    public SummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context)
                                  .inflate(R.layout.wp_hsu_cell, parent, false);
        return new SummaryViewHolder(view);
    }

    @Override
    public int getItemCount() {return items.size();}

    protected abstract String getTitle(T item);

    protected abstract String getSubtitle(T item);

    /**
     * Returns the resource ID of this item's HealthSummary icon
     *
     * @param item the item whose icon will be returned.
     *
     * @return the resource id of the healthsummary icon for this item.
     */
    protected int getIconResId(T item) { return 0;}

    /**
     * Returns whether this item should be highlighted.
     *
     * @param item the item that will be marked as highlighted.
     *
     * @return whether this item will be marked true for highlighting
     */
    protected boolean isHighlighted(T item) {return false;}

    /**
     * Returns the note shown on this item's cell. Default is an empty string.
     *
     * @param item the item under examination.
     *
     * @return the note for this item's cell.
     */
    protected String getCellNote(T item) {return "";}

    /**
     * Default null means the cell shows no external data source.
     */
    protected List<OrganizationInfo> getOrganizationInfos(T item) { return null; }

    /**
     * Binds any additional elements to this particular cell at the end of its respective binding process.
     *
     * @param item   the item that is being bound.
     * @param holder the holder that the data is being bound to.
     */
    protected void bindCell(T item, SummaryViewHolder holder) {}
}
