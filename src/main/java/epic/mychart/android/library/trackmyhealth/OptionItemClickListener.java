/*
 * Records an option picked from a row's choice list in the fragment, then closes the fragment's
 * dialog. selectedPosition is the index already chosen for this row, or null when nothing is
 * chosen.
 */
package epic.mychart.android.library.trackmyhealth;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import epic.mychart.android.library.utilities.TextHelper;

class OptionItemClickListener implements AdapterView.OnItemClickListener {

    final AddFlowsheetReadingsFragment fragment;
    final Integer selectedPosition;
    final FlowsheetRow row;
    final TextView placeholderView;
    final TextView valueView;

    OptionItemClickListener(AddFlowsheetReadingsFragment f, Integer pos, FlowsheetRow r, TextView placeholder, TextView value) {
        fragment = f;
        selectedPosition = pos;
        row = r;
        placeholderView = placeholder;
        valueView = value;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the already chosen index changes nothing, leaves dataReady untouched, and only
        // closes the dialog.
        if (selectedPosition == null || position != selectedPosition) {
            fragment.selectedOptionIndexes.put(row.getId(), position);
            CustomListOption customListOption = (CustomListOption) parent.getItemAtPosition(position);
            String opValue = customListOption.getValue();
            // An option with a null or empty value removes the row's reading and shows the value
            // view. Any other option stores its value and shows its display name in the
            // placeholder.
            if (TextHelper.isNullOrEmpty(opValue)) {
                fragment.readingValues.remove(row.getId());
                placeholderView.setVisibility(View.GONE);
                valueView.setVisibility(View.VISIBLE);
            } else {
                fragment.readingValues.put(row.getId(), opValue);
                placeholderView.setText(customListOption.getDisplayName());
                valueView.setVisibility(View.GONE);
                placeholderView.setVisibility(View.VISIBLE);
            }
            fragment.dataReady = true;
        }
        fragment.dialog.dismiss();
    }
}
