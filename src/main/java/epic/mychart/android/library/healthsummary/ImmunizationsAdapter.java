/*
 * Shows a mixed list of health summary items and picks a row layout by the kind of item.
 * getItemViewType maps immunizations to 0, screenings to 1 and anything else, null included, to 2.
 * onCreateViewHolder builds the matching holder from that number, and onBindViewHolder fills it by
 * checking the item's class again. Immunization rows use the base adapter's holder and are filled
 * from getTitle, getSubtitle and other base helpers. Screening rows bind themselves, and all other
 * rows get the notice layout with nothing bound to them.
 */
package epic.mychart.android.library.healthsummary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.component.IComponentHost;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.utilities.MyChartDateUtil;

import java.util.List;

/**
 * Generic adapter to show immunizations and screenings items in a RecyclerView
 */
public class ImmunizationsAdapter extends HealthSummaryAdapter<HealthSummaryItem> {

    /**
     * Constructs a new ImmunizationsAdapter.
     *
     * @param context - the Context that the Adapter will be displayed in
     * @param items   - the list of items that the Adapter will display
     */
    public ImmunizationsAdapter(Context context, List<HealthSummaryItem> items) {
        super(context, items);
    }

    /** {@inheritDoc} */
    @Override
    protected String getTitle(HealthSummaryItem item) {
        // Only immunizations get a title. Their dates are joined with the primary list separator,
        // for example three dates give "d1, d2, d3". No dates gives "".
        String result = "";
        if(item != null && item instanceof Immunization) {
            Immunization immunization = (Immunization) item;
            if(immunization.getDates().size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();

                stringBuilder.append(MyChartDateUtil.formatDate(context, immunization.getDates().get(0)));
                // The loop starts at index 1 because the first date was added above, so each
                // separator sits between two dates and never at the end.
                for (int i = 1; i < immunization.getDates().size(); i++) {
                        stringBuilder.append(CustomStrings.getString(context, CustomStrings.StringType.ListSeparatorPrimary));
                        stringBuilder.append(MyChartDateUtil.formatDate(context, immunization.getDates().get(i)));
                    }
                result = stringBuilder.toString();
            }
        }
        return result;
    }

    @Override
    public int getItemViewType(int i) {
        // These numbers must stay in step with the cases in onCreateViewHolder; a null item, or
        // one of another class, gets 2 and so the notice layout.
        HealthSummaryItem healthSummaryItem = items.get(i);
        if (healthSummaryItem != null) {
            if (healthSummaryItem instanceof Immunization) {
                return 0;
            } else if (healthSummaryItem instanceof Screening) {
                return 1;
            }
        }
        return 2;
    }

    /** {@inheritDoc} */
    @Override
    protected String getSubtitle(HealthSummaryItem item) {
        // Items of other classes, and null, give an empty string; for an immunization, whatever
        // getName returns is passed on unchanged.
        return item instanceof Immunization ? ((Immunization)item).getName() : "";
    }


    /** {@inheritDoc} */
    @Override
    public SummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // Immunization rows use the holder built by the base adapter.
                return super.onCreateViewHolder(parent, viewType);
            case 1:
                View screeningView = LayoutInflater.from(context).inflate(R.layout.wp_hsu_screening, parent, false);
                return new ScreeningViewHolder(screeningView);
            case 2:
            // Any unknown view type falls through to the no-immunizations notice layout.
            default:
                View error = LayoutInflater.from(context).inflate(R.layout.wp_hsu_no_immunizations_notice, parent, false);
                return new NoImmunizationsViewHolder(error);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onBindViewHolder(SummaryViewHolder summaryViewHolder, int i) {
        HealthSummaryItem healthSummaryItem = items.get(i);
        // A null item, which gets the notice layout through its view type, is left unbound.
        if (healthSummaryItem == null) {
            return;
        }

        if (healthSummaryItem instanceof Immunization) {
            Immunization item = (Immunization) healthSummaryItem;

            // The subtitle string (the immunization name) is passed as the title and the date list
            // as the subtitle, so the name shows on top and the dates below.
            summaryViewHolder.setTitleAndSubtitle(getSubtitle(item), getTitle(item));
            summaryViewHolder.setHealthSummaryIcon(getIconResId(item));

            // The immunization name is passed again as the last text argument, along with the base
            // adapter's note, highlight and organization values for this item.
            summaryViewHolder.setExternalDataSource(getCellNote(item),
                    isHighlighted(item),
                    getOrganizationInfos(item),
                    getSubtitle(item),
                    context);

            // Inline education needs a context that is both an IComponentHost and a
            // FragmentActivity. Otherwise this step is skipped entirely.
            if (getContext() instanceof IComponentHost && getContext() instanceof FragmentActivity) {
                summaryViewHolder.bindInlineEducation(item.getInlineEducationSource(), getPatientContext(), (IComponentHost) getContext(), (FragmentActivity) getContext());
            }
        } else if (healthSummaryItem instanceof Screening) {
            // The cast holds because a Screening always gets view type 1, whose holder is a
            // ScreeningViewHolder; items of other classes fall past both branches and are not
            // bound.
            Screening screening = (Screening) healthSummaryItem;
            ((ScreeningViewHolder)summaryViewHolder).bind(screening, context);
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getItemCount() {
        // Counts every item, null and notice items included, so each one gets a row.
        return items.size();
    }
}
