/*
 * Forwards change events from a PEListObservable to the ItemSection named in each event. That
 * section turns them into adapter notifications and shifts indexes past its header row. Each
 * callback acts on the event's itemSection argument.
 */
package epic.mychart.android.library.adapters.decoration;

import com.brivitra.patientengagement.core.model.PEIndexRange;
import com.brivitra.patientengagement.core.mvvmObserver.IPEListEventListener;

import java.util.List;

class SectionListListener<T> implements IPEListEventListener<StickyHeaderSectionAdapter.ItemSection<T>, T> {

    final StickyHeaderSectionAdapter.ItemSection<T> section;

    SectionListListener(StickyHeaderSectionAdapter.ItemSection<T> section) {
        this.section = section;
    }

    @Override
    public void onElementsChanged(StickyHeaderSectionAdapter.ItemSection itemSection, List previousEelements,
                                  List newEelements) {
        itemSection.reloadItems(newEelements);
    }

    @Override
    public void onElementsInserted(StickyHeaderSectionAdapter.ItemSection itemSection, List previousEelements, List newEelements, PEIndexRange
                                           indexRange) {
        // Passes the inserted range's start and count, which the section moves past its header
        // when it has one.
        itemSection.notifyItemsInserted(newEelements, indexRange.getStartIndex(), indexRange.getCount());
    }

    @Override
    public void onElementsReplaced(StickyHeaderSectionAdapter.ItemSection itemSection, List previousEelements, List newEelements, PEIndexRange previousIndexRange, PEIndexRange newIndexRange) {
        // A replacement that starts at a different index reloads the whole section. At the same
        // start, both counts are passed, so previous start 2 count 3 with new count 5 becomes
        // notifyItemsMoved(list, 2, 3, 5).
        if (previousIndexRange.getStartIndex() != newIndexRange.getStartIndex()) {
            itemSection.reloadItems(newEelements);
        } else {
            itemSection.notifyItemsMoved(newEelements, previousIndexRange.getStartIndex(), previousIndexRange.getCount(),
                    newIndexRange.getCount());
        }
    }

    @Override
    public void onElementsDeleted(StickyHeaderSectionAdapter.ItemSection itemSection, List previousEelements,
                                  List newEelements, PEIndexRange deletedIndexRange) {
        // The new list is passed so the section can reload instead when its model has become
        // empty.
        itemSection.notifyItemsRemoved(newEelements, deletedIndexRange.getStartIndex(), deletedIndexRange.getCount());
    }
}
