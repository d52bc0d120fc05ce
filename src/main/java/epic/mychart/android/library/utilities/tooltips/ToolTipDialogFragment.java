/*
 * Shows a dialog with one checkbox per tool tip, using the names and live checked-state array from
 * ToolTipManager. Each toggle is written straight back through ToolTipManager.setChecked by list
 * position, and the close button only dismisses the dialog.
 */
package epic.mychart.android.library.utilities.tooltips;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import epic.mychart.android.library.R;

public class ToolTipDialogFragment extends DialogFragment {
    public static ToolTipDialogFragment newInstance() {
        return new ToolTipDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The names and states arrays are parallel, so the index `which` picks the same tool tip
        // in both.
        builder.setTitle(R.string.wp_preferences_tool_tips_title)
            .setMultiChoiceItems(ToolTipManager.getToolTipNames(), ToolTipManager.getCheckedStates(),
                (dialog, which, isChecked) -> ToolTipManager.setChecked(which, isChecked))
            .setPositiveButton(R.string.wp_generic_close, (dialog, which) -> {

            });
        return builder.create();
    }
}
