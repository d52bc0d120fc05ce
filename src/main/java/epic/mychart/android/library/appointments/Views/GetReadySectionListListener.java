/*
 * Keeps a get-ready section's item container in step with its observable list of entries, so child
 * view i always stands for list entry i. Insert, replace and full-change events build a view for
 * each entry with the section's createItemView, wrap it in an ItemLayout and add it to the
 * container. Delete events remove child views by index. Index ranges run from the start index,
 * inclusive, to the end index, exclusive.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivitra.patientengagement.core.model.PEIndexRange;
import com.brivitra.patientengagement.core.mvvmObserver.IPEListEventListener;

import epic.mychart.android.library.appointments.viewmodels.AppointmentItem;
import epic.mychart.android.library.appointments.viewmodels.GetReadySection;

import java.util.List;

class GetReadySectionListListener implements IPEListEventListener<GetReadySectionView, GetReadySection.ItemGroup.Entry>
{
    final GetReadySectionView sectionView;

    GetReadySectionListListener(GetReadySectionView view)
    {
        sectionView = view;
    }

    @Override
    public void onElementsInserted(GetReadySectionView observable, List<GetReadySection.ItemGroup.Entry> oldValue, List<GetReadySection.ItemGroup.Entry> newValue, PEIndexRange insertedRange)
    {
        // Each new entry is added at its own list index. This relies on earlier children already
        // matching list positions. For example, inserting range [2,4) adds views at positions 2
        // and then 3.
        for (int i = insertedRange.getStartIndex(); i < insertedRange.getEndIndex(); i++) {
            GetReadySection.ItemGroup.Entry wrapper = newValue.get(i);
            WaitViewBindable view = observable.createItemView(wrapper.itemType);
            LinearLayout layout = new GetReadySectionView.ItemLayout(observable.getContext(), view);

            AppointmentItem item = wrapper.item;
            if (item == null) {
                // An entry without an item still gets a hidden placeholder. Skipping it would
                // shift every later child index and break later index-based deletes.
                layout.setVisibility(View.GONE);
            } else {
                view.setViewModel(item);
            }

            observable.itemContainer.addView(layout, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onElementsChanged(GetReadySectionView observable, List<GetReadySection.ItemGroup.Entry> oldValue, List<GetReadySection.ItemGroup.Entry> newValue)
    {
        // A full change throws away all child views and rebuilds them from the whole new list.
        observable.itemContainer.removeAllViews();

        for (GetReadySection.ItemGroup.Entry wrapper : newValue) {
            WaitViewBindable view = observable.createItemView(wrapper.itemType);
            LinearLayout layout = new GetReadySectionView.ItemLayout(observable.getContext(), view);

            AppointmentItem item = wrapper.item;
            if (item == null) {
                layout.setVisibility(View.GONE);
            } else {
                view.setViewModel(item);
            }

            // No index is given here, because the container was just emptied and views are
            // appended in list order.
            observable.itemContainer.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onElementsDeleted(GetReadySectionView observable, List<GetReadySection.ItemGroup.Entry> oldValue, List<GetReadySection.ItemGroup.Entry> newValue, PEIndexRange deletedRange)
    {
        // Removal goes from the highest index down, so no removal shifts a view that is still to
        // be removed. For range [2,5), views 4, 3 and 2 are removed in that order.
        for (int i = deletedRange.getEndIndex() - 1; i >= deletedRange.getStartIndex(); i--) {
            observable.itemContainer.removeViewAt(i);
        }
    }

    @Override
    public void onElementsReplaced(GetReadySectionView observable, List<GetReadySection.ItemGroup.Entry> oldValue, List<GetReadySection.ItemGroup.Entry> newValue, PEIndexRange oldRange, PEIndexRange newRange)
    {
        // Remove the replaced views
        for (int i = oldRange.getEndIndex() - 1; i >= oldRange.getStartIndex(); i--) {
            // The old range is cleared from the top down before new views go in, so the inserts
            // below land on the positions just freed.
            observable.itemContainer.removeViewAt(i);
        }

        // Add in the new elements
        for (int i = newRange.getStartIndex(); i < newRange.getEndIndex(); i++) {
            GetReadySection.ItemGroup.Entry wrapper = newValue.get(i);
            WaitViewBindable view = observable.createItemView(wrapper.itemType);
            LinearLayout layout = new GetReadySectionView.ItemLayout(observable.getContext(), view);

            AppointmentItem item = wrapper.item;
            if (item == null) {
                layout.setVisibility(View.GONE);
            } else {
                view.setViewModel(item);
            }

            observable.itemContainer.addView(layout, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
