/*
 * Recycler row telling the user that medications are hidden from the list. bind shows or collapses
 * the row and tints it with the theme's banner color. It then chooses between two states: a label
 * with an info button that opens a dialog listing the given medication names, or a plain
 * all-hidden label with no click action.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.views;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.happeningsoon.R;

import java.util.List;

public class HiddenMedicationsViewHolder extends RecyclerView.ViewHolder {
    private final TextView label;
    private final ImageView infoButton;

    public HiddenMedicationsViewHolder(final View view) {
        super(view);
        label = view.findViewById(R.id.event_details_hidden_medications_label);
        infoButton = view.findViewById(R.id.event_details_hidden_medications_info_button);
    }

    public void bind(boolean isVisible, List<String> shownMedications, IPETheme theme) {
        // A hidden row is collapsed with GONE so it takes no space; the rest of its state is left
        // as it was last bound.
        if (!isVisible) {
            itemView.setVisibility(View.GONE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);
        if (theme != null) {
            itemView.setBackgroundColor(theme.getBannerColor());
        }

        // With medication names to list, show the info button and open them in a dialog on click;
        // otherwise show the all-hidden label without a dialog.
        if (shownMedications != null && shownMedications.size() > 0) {
            label.setText(R.string.wp_happening_soon_medications_hidden_multi);
            infoButton.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new HiddenMedicationsClickListener(shownMedications));
        } else {
            label.setText(R.string.wp_happening_soon_medications_hidden_all);
            infoButton.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled row from reopening a dialog bound to an
            // earlier list.
            itemView.setOnClickListener(null);
        }
    }

    /**
     * Holds the medication names captured at bind time and shows them in a dialog on each click.
     */
    static class HiddenMedicationsClickListener implements View.OnClickListener {
        private final List<String> medications;

        HiddenMedicationsClickListener(List<String> medications) {
            this.medications = medications;
        }

        @Override
        public void onClick(View view) {
            // Returns without showing anything when there is no view, context or list, since the
            // dialog needs a Context.
            if (view == null || view.getContext() == null || medications == null) return;

            Drawable icon = view.getContext().getDrawable(R.drawable.wp_schedule_hide_medications_icon);
            AlertDialog.Builder builder = new android.app.AlertDialog.Builder(view.getContext());
            builder.setTitle(R.string.wp_happening_soon_medications_hidden_header);
            // Names are joined one per line, so a list of A and B shows A above B in the message.
            builder.setMessage(TextUtils.join("\n", medications));
            builder.setIcon(icon);
            builder.setPositiveButton(R.string.wp_generic_ok, new DialogDismissListener(this));

            AlertDialog builderOutput = builder.create();
            builderOutput.show();
        }

    }
}
