/*
 * List adapter for the viewer-selection dialog. It draws each row from the owning fragment's
 * viewerLabels and selectedFlags arrays rather than from its own copy of the items. Flag changes
 * therefore show once the fragment's click handler calls notifyDataSetChanged.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

/**
 * Custom array adapter that is aware of its owner (So that it can use the owner's label/selected
 * arrays)
 *
 */
class ViewerChoiceAdapter extends ArrayAdapter<CharSequence> {
    final MessageViewersDialogFragment owner;

    ViewerChoiceAdapter(MessageViewersDialogFragment owner, Context context, int resource,
                               CharSequence[] objects) {
        super(context, resource, objects);
        this.owner = owner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view;
        // A recycled row is cast straight to CheckedTextView. A new row is inflated from the
        // platform multiple-choice layout, and its text1 view is used.
        if (convertView == null) {

            LayoutInflater inflater = owner.getActivity().getLayoutInflater();
            View containerView = inflater.inflate(
                    android.R.layout.simple_list_item_multiple_choice, null);
            view = containerView.findViewById(android.R.id.text1);
        } else {
            view = (CheckedTextView)convertView;
        }
        // Row 0 is always drawn disabled. The fragment's click handler also ignores position 0, so
        // that entry can never be toggled.
        if (position == 0) {
            view.setEnabled(false);
        } else {
            view.setEnabled(true);
        }
        view.setText(owner.viewerLabels[position]);
        view.setChecked(owner.selectedFlags[position]);
        return view;
    }
}
