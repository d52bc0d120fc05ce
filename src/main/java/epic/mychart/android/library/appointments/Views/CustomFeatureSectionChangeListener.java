/*
 * Rebuilds a custom feature section whenever its list of feature models changes. It clears the
 * section, then adds one CustomFeatureDetailView per model, each full width and wrapping its
 * height, with a thin separator between neighbouring rows.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;
import android.view.ViewGroup;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.CustomFeatureViewModel;

import java.util.ArrayList;

class CustomFeatureSectionChangeListener implements IPEChangeEventListener<CustomFeatureSectionView, ArrayList<CustomFeatureViewModel>>{
    final CustomFeatureSectionView view;

    CustomFeatureSectionChangeListener(CustomFeatureSectionView view){
        this.view = view;
    }

    @Override
    public void onChanged(CustomFeatureSectionView view,
                          ArrayList<CustomFeatureViewModel> oldValue,
                          ArrayList<CustomFeatureViewModel> newValue){
        // Cleared before the empty check, so a null or empty list leaves the section with no
        // children.
        view.removeAllViews();

        if(newValue == null || newValue.size() == 0){
            return;
        }

        boolean isFirst = true;
        for(CustomFeatureViewModel viewModel : newValue){
            // Separators go only between rows: for two models the section ends up with row,
            // separator, row.
            if(!isFirst){
                View separator = View.inflate(view.getContext(), R.layout.wp_thin_separator, null);
                // The separator height is the dimension rounded to whole pixels, spanning the full
                // width.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(view.getContext().getResources().getDimension(R.dimen.wp_separator_height)));
                view.addView(separator, layoutParams);
            }
            isFirst = false;

            // A new detail view is built for each model; rows from an earlier list are discarded,
            // not reused.
            CustomFeatureDetailView current = new CustomFeatureDetailView(this.view.getContext());
            current.setViewModel(viewModel);
            view.addView(current, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

}
