/*
 * Clears one row's entry when its dialog button is pressed. It drops the row's chosen option index
 * and its stored value from the fragment's maps, both keyed by row id, then hides the value view
 * and shows the placeholder.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

class ClearRowClickListener implements DialogInterface.OnClickListener {

    final AddFlowsheetReadingsFragment fragment;
    final FlowsheetRow row;
    final TextView valueView;
    final TextView placeholderView;

    ClearRowClickListener(AddFlowsheetReadingsFragment f, FlowsheetRow r, TextView view, TextView placeholder) {
        fragment = f;
        row = r;
        valueView = view;
        placeholderView = placeholder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.selectedOptionIndexes.remove(row.getId());
        fragment.readingValues.remove(row.getId());
        valueView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
    }
}
