/*
 * Rebuilds the selection dialog's contents on each state change of the list view model. It sets
 * the title and subtitle, clears the row layout, and adds one row view per row model with a thin
 * separator between consecutive rows. It then shows either the loading indicator or the rows.
 * AppointmentSelectionDialog.bindViewModel subscribes it, and it writes into the dialog's
 * package-visible view fields.
 */
package epic.mychart.android.library.appointments.Views;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.ListViewModel;
import epic.mychart.android.library.utilities.AuthState;

/**
 * Show the selection rows when the view model fires a change.
 */

/*package*/ class SelectionRowsObserver implements IPEChangeEventListener<AppointmentSelectionDialog, ListViewModel.ListState>{
    final AppointmentSelectionDialog dialog;

    SelectionRowsObserver(AppointmentSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChanged(@NonNull AppointmentSelectionDialog obj, @Nullable ListViewModel.ListState oldValue, @Nullable ListViewModel.ListState newValue) {
        // Skips a missing state, and also skips when the fragment has no context, because titles,
        // separators and dimensions are all resolved from it.
        if (newValue == null || obj.getContext() == null) {
            return;
        }
        AuthState.setText(obj.titleLabel, newValue.getTitle(obj.getContext()));
        AuthState.setText(obj.subtitleLabel, newValue.getSubtitle(obj.getContext()));
        obj.rowLayout.removeAllViews();
        // Separators go before every row except the first. For example, three rows give row,
        // separator, row, separator, row, which is five children.
        boolean addedFirst = false;
        for (Object rowModel : newValue.getRows()) {
            // If the activity is gone, separators are skipped but the rows are still added.
            if (addedFirst && obj.getActivity() != null) {
                LayoutInflater inflater = obj.getActivity().getLayoutInflater();
                View separator = inflater.inflate(R.layout.wp_thin_separator, null);
                // The dimension is in pixels and rounded for the layout height; for example, 1.5
                // becomes 2.
                float separatorHeight = obj.getContext().getResources().getDimension(R.dimen.wp_separator_height);
                obj.rowLayout.addView(separator, new ViewGroup.LayoutParams(
                        MATCH_PARENT, Math.round(separatorHeight)));
            }
            // Rows arrive as plain Object because the dialog type is used raw here; the subclass's
            // createRowView receives each row model unchanged.
            View rowView = obj.createRowView(rowModel);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            // Each row gets an equal share of any spare space along the layout's orientation;
            // separators get none.
            params.weight = 1;
            obj.rowLayout.addView(rowView, params);
            addedFirst = true;
        }
        // Rows are built even while loading but stay hidden until a state with loading false
        // arrives.
        if (newValue.isLoading()) {
            obj.loadingIndicator.setVisibility(View.VISIBLE);
            obj.rowLayout.setVisibility(View.GONE);
        } else {
            obj.loadingIndicator.setVisibility(View.GONE);
            obj.rowLayout.setVisibility(View.VISIBLE);
        }
    }
}
