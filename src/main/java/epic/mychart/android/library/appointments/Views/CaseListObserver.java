/*
 * Rebuilds the case section from the observed list of surgical case view models, adding one
 * CaseView per model in list order.
 */
package epic.mychart.android.library.appointments.Views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import java.util.List;

import epic.mychart.android.library.appointments.viewmodels.SurgicalCaseViewModel;

/*package*/ class CaseListObserver implements IPEChangeEventListener<CaseSectionView, List<SurgicalCaseViewModel>> {
    final CaseSectionView caseSectionView;

    CaseListObserver(CaseSectionView caseSectionView) {
        this.caseSectionView = caseSectionView;
    }

    @Override
    public void onChanged(@NonNull CaseSectionView obj, @Nullable List<SurgicalCaseViewModel> oldValue, @Nullable List<SurgicalCaseViewModel> newValue) {
        // Clearing happens before the empty check, so a null or empty list leaves the section with
        // no children at all.
        obj.removeAllViews();
        if (newValue == null || newValue.size() == 0) {
            return;
        }
        for (SurgicalCaseViewModel viewModel : newValue) {
            // Each view model gets a new CaseView. For example, three cases give three child
            // views, regardless of how many views were there before.
            CaseView caseView = new CaseView(obj.getContext());
            caseView.setViewModel(viewModel);
            obj.addView(caseView);
        }
    }
}
