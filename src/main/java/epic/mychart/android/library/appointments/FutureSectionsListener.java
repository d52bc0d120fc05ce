package epic.mychart.android.library.appointments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.patientengagement.core.model.PEIndexRange;
import com.brivitra.patientengagement.core.mvvmObserver.IPEListEventListener;

import epic.mychart.android.library.appointments.Views.TimeAndWaitViewBindable;
import epic.mychart.android.library.appointments.viewmodels.AppointmentDetailsViewModel;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * Mirrors the view model's section list into sectionsLayout, keeping child index i in step with
 * list index i. Each section view is built by reflection from its Context-only constructor.
 */
class FutureSectionsListener implements IPEListEventListener<FutureAppointmentFragment, AppointmentDetailsViewModel.SectionManager.SectionEntry> {
    final FutureAppointmentFragment fragment;    FutureSectionsListener(FutureAppointmentFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The elements in specified range of the list have been inserted.
     *
     * @param owner The instance of type T that owns this list.
     * @param oldElements The full list, before the change occurred.
     * @param newElements The full list, after the change occurred.
     * @param rangeInserted The range that was inserted.
     */
    @Override
    public void onElementsInserted(FutureAppointmentFragment owner,
                                   List<AppointmentDetailsViewModel.SectionManager.SectionEntry> oldElements,
                                   List<AppointmentDetailsViewModel.SectionManager.SectionEntry> newElements,
                                   PEIndexRange rangeInserted) {
        // Adding views shifts the content, so a scroll restore is scheduled with a delay of 100
        // before the views go in.
        owner.scrollRestorer.restoreScrollDelayed(100);
        // The range covers start to start+count-1. Each view is added at its list index, so
        // earlier insertions in this loop leave later indices lined up.
        for (int i = rangeInserted.getStartIndex(); i < (rangeInserted.getStartIndex() + rangeInserted.getCount()); i++) {
            try {
                AppointmentDetailsViewModel.SectionManager.SectionEntry entry = newElements.get(i);
                // Any failure here, such as a missing constructor, a class that is not a View, or
                // a bind error, is rethrown as an Error.
                Constructor<?> ctor = entry.sectionType.getSectionViewClass().getDeclaredConstructor(Context.class);
                View view = (View)ctor.newInstance(fragment.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // A section with no view model is still added, but hidden, so that child positions
                // keep matching list positions.
                if (entry.viewModel == null) {
                    view.setVisibility(View.GONE);
                } else {
                    ((TimeAndWaitViewBindable) view).setViewModel(entry.viewModel);
                }
                fragment.sectionsLayout.addView(view, i);
            }
            catch (Exception e) {
                // If this fails, then the developer has not implemented their view correctly.
                throw new Error("FutureAppointmentFragment - The class that is implementing IFutureDetailsSectionView must extend from View. " +
                "Also, it mustcontain the constructor that has Context as its only parameter. That is not enforced, but we need that constructor to " +
                "enable abstract instantiation viareflection.");
            }
        }
    }

    /**
     * Many changes have occurred to the list, so the entire list is bound again.
     *
     * @param owner The instance of type T that owns this list.
     * @param oldElements The full list, before the change occurred.
     * @param newElements The full list, after the change occurred.
     */
    @Override
    public void onElementsChanged(FutureAppointmentFragment owner,
                                  List<AppointmentDetailsViewModel.SectionManager.SectionEntry> oldElements,
                                  List<AppointmentDetailsViewModel.SectionManager.SectionEntry> newElements) {
        // Everything is cleared first because the whole list is rebuilt; views are then appended
        // in list order.
        owner.sectionsLayout.removeAllViews();
        owner.scrollRestorer.restoreScrollDelayed(100);
        for (AppointmentDetailsViewModel.SectionManager.SectionEntry entry : newElements) {
            try {
                Constructor<?> ctor = entry.sectionType.getSectionViewClass().getDeclaredConstructor(Context.class);
                View view = (View)ctor.newInstance(fragment.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (entry.viewModel == null) {
                    view.setVisibility(View.GONE);
                } else {
                    ((TimeAndWaitViewBindable) view).setViewModel(entry.viewModel);
            }
                fragment.sectionsLayout.addView(view);
            }
            catch (Exception e) {
                // If this fails, then the developer has not implemented their view correctly.
                throw new Error("FutureAppointmentFragment - The class that is implementing IFutureDetailsSectionView must extend from View. " +
                                "Also, it mustcontain the constructor that has Context as its only parameter. That is not enforced, but we need that constructor to " +
                                "enable abstract instantiation viareflection.");
            }
        }
    }

    /**
     * The elements in the specified range have been deleted.
     *
     * @param owner The instance of type T that owns this list.
     * @param oldElements The full list, before the change occurred.
     * @param newElements The full list, after the change occurred.
     * @param rangeRemoved The range that was removed.
     */
    @Override
    public void onElementsDeleted(FutureAppointmentFragment owner,
                                  List<AppointmentDetailsViewModel.SectionManager.SectionEntry> oldElements,
                                  List<AppointmentDetailsViewModel.SectionManager.SectionEntry> newElements,
                                  PEIndexRange rangeRemoved) {
        // Walks backwards from end-1 so that removing a child does not shift the indices still to
        // be removed. Negative or missing children are skipped.
        for (int i = rangeRemoved.getEndIndex() - 1; i >= rangeRemoved.getStartIndex(); i--) {
            if (i >= 0  && fragment.sectionsLayout.getChildAt(i) != null) {
                fragment.sectionsLayout.removeViewAt(i);
            }
        }
    }

    /**
     * The elements in the specified, old range have been replaced with the elements in the new
     * range.
     *
     * @param owner The instance of type T that owns this list.
     * @param oldElements The full list, before the change occurred.
     * @param newElements The full list, after the change occurred.
     * @param rangeRemoved The range that was removed
     * @param rangeAdded The range that was added.
     */
    @Override
    public void onElementsReplaced(FutureAppointmentFragment owner,
                                   List<AppointmentDetailsViewModel.SectionManager.SectionEntry> oldElements,
                                   List<AppointmentDetailsViewModel.SectionManager.SectionEntry> newElements,
                                   PEIndexRange rangeRemoved,
                                   PEIndexRange rangeAdded) {

        // Remove backwards so the remaining indices stay valid.
        for (int i = rangeRemoved.getEndIndex() - 1; i >= rangeRemoved.getStartIndex(); i--) {
            // There is no bounds check here, unlike deletion, so the removed range must match
            // existing children.
            fragment.sectionsLayout.removeViewAt(i);
        }
        owner.scrollRestorer.restoreScrollDelayed(100);
        // New views are added after the removal so they take the freed positions at their list
        // indices.
        for (int i = rangeAdded.getStartIndex(); i < (rangeAdded.getStartIndex() + rangeAdded.getCount()); i++) {
            try {
                AppointmentDetailsViewModel.SectionManager.SectionEntry entry = newElements.get(i);
                Constructor<?> ctor = entry.sectionType.getSectionViewClass().getDeclaredConstructor(Context.class);
                View view = (View)ctor.newInstance(fragment.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (entry.viewModel == null) {
                    view.setVisibility(View.GONE);
                } else {
                    ((TimeAndWaitViewBindable) view).setViewModel(entry.viewModel);
                }
                fragment.sectionsLayout.addView(view, i);
            }
            catch (Exception e) {
                // If this fails, then the developer has not implemented their view correctly.

                throw new Error("FutureAppointmentFragment - The class that is implementing IFutureDetailsSectionView must extend from View. " +
                        "Also, it mustcontain the constructor that has Context as its only parameter. That is not enforced, but we need that constructor to " +
                        "enable abstract instantiation viareflection.");
            }
        }
    }
}
