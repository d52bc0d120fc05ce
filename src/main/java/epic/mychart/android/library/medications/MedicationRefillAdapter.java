/*
 * Binds a list of MedicationForRefill items to refill rows, each showing the product name, an
 * optional common name, optional refill subtext, a selection checkbox and, when the
 * MED_LEVEL_COMMENTS feature is on, an add or edit comment control. getView reuses recycled rows
 * through RefillRowHolder and rebinds every field from the model, so the items hold all row state.
 * The comment button gets a RefillItemClickListener carrying this adapter, the row's holder and
 * its item. showCommentPopup opens an editing dialog whose accept button gets a
 * RefillNoteDialogListener with the same three plus the input field, and updateComment writes a
 * note into an item and its row.
 */
package epic.mychart.android.library.medications;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.messages.MaxLengthToastFilter;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.ArrayList;

public class MedicationRefillAdapter extends ArrayAdapter<MedicationForRefill>
{
    private final Context context;
    /**
     * Same list that is passed to the superclass, so positions read here line up with the rows
     * ArrayAdapter counts.
     */
    private final ArrayList<MedicationForRefill> refills;

    public MedicationRefillAdapter(Context context, int textViewResourceId, ArrayList<MedicationForRefill> values)
    {
        super(context, textViewResourceId, values);
        refills = values;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RefillRowHolder holder;
        // Only a freshly inflated row looks up its child views; the holder is stored as the row's
        // tag so recycled rows skip the findViewById calls.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.wp_med_refill_row, parent, false);
            holder = new RefillRowHolder();
            holder.text = (TextView) convertView.findViewById(R.id.medicationrefillrow_text);
            holder.detailedText = (TextView) convertView.findViewById(R.id.medicationrefillrow_detailedText);
            holder.refillsRemaining = (TextView) convertView.findViewById(R.id.medicationrefillrow_refillsRemaining);
            holder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.medicationrefillrow_selectCheckBox);
            holder.addCommentButton = (TextView) convertView.findViewById(R.id.medicationrefillrow_addCommentButton);
            holder.enteredCommentText = (TextView) convertView.findViewById(R.id.medicationrefillrow_enteredCommentText);

            convertView.setTag(holder);
        }
        else
        {
            holder = (RefillRowHolder) convertView.getTag();
        }
        // The comment button colour is read from the session's server colours on every bind, not
        // only when the row is inflated.
        int serverTextColor = Session.getServerColors().getColor();
        holder.addCommentButton.setTextColor(serverTextColor);
        MedicationForRefill refill = refills.get(position);
        holder.text.setText(refill.getProductName(getContext()));

        // Each optional line is set to VISIBLE or GONE on every bind, because a recycled row may
        // still show the previous item's text.
        if (!StringUtils.isBlank(refill.getCommonName()))
        {
            holder.detailedText.setVisibility(View.VISIBLE);
            holder.detailedText.setText(refill.getCommonName());
        }
        else
        {
            holder.detailedText.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(refill.getRefillSubtext()))
        {
            holder.refillsRemaining.setVisibility(View.VISIBLE);
            holder.refillsRemaining.setText(refill.getRefillSubtext());
        }
        else
        {
            holder.refillsRemaining.setVisibility(View.GONE);
        }

        // Checkbox state is taken from the model each time so a recycled row does not keep another
        // item's check.
        holder.selectCheckBox.setChecked(refill.getSelected());

        if (Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.MED_LEVEL_COMMENTS))
        {
            // A new listener is made on each bind because the recycled holder now belongs to this
            // position's item.
            holder.addCommentButton.setOnClickListener(new RefillItemClickListener(this, holder, refill));
            // Comment controls appear only for selected items: selected with a note shows the edit
            // label and the formatted note, selected without a note shows the add label, and
            // unselected hides both.
            if (refill.getSelected())
            {
                holder.addCommentButton.setVisibility(View.VISIBLE);
                if (!TextHelper.isNullOrEmpty(refill.getNote()))
                {
                    holder.addCommentButton.setText(getContext().getString(R.string.wp_medicationrefill_editCommentButtonLabel));
                    holder.enteredCommentText.setText(getContext().getString(R.string.wp_medicationrefill_commentText, refill.getNote()));
                    holder.enteredCommentText.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.addCommentButton.setText(getContext().getString(R.string.wp_medicationrefill_addCommentButtonLabel));
                    holder.enteredCommentText.setVisibility(View.GONE);

                }
            }
            else
            {
                holder.addCommentButton.setText(getContext().getString(R.string.wp_medicationrefill_addCommentButtonLabel));
                holder.enteredCommentText.setVisibility(View.GONE);
                holder.addCommentButton.setVisibility(View.GONE);

            }
        }
        else
        {
            // With the feature off, both comment views are hidden whatever the selection or note.
            holder.enteredCommentText.setVisibility(View.GONE);
            holder.addCommentButton.setVisibility(View.GONE);
        }

        // The button is tagged with its row position as an Integer, even when it is hidden.
        holder.addCommentButton.setTag(Integer.valueOf(position));
        return convertView;
    }

    /**
     * Builds and shows a dialog for entering a comment on one item, titled with that item's
     * product name.
     */
    final void showCommentPopup(final RefillRowHolder holder, MedicationForRefill refill)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.wp_med_refill_comment_popup, null);
        final EditText input = (EditText) view.findViewById(R.id.medicationrefill_commententry);
        // Input goes through the character-set filter, then a 500-character limit that shows the
        // formatted max-length message; both are set before the note is prefilled, so that setText
        // also passes through them.
        input.setFilters(new InputFilter[] {new CharacterSetInputFilter(context), new MaxLengthToastFilter(context, 500, context.getString(R.string.wp_medicationrefill_refillCommentsMaxlength, String.valueOf(500)))});
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.wp_medicationrefill_addCommentPopupTitle, refill.getProductName(context)))
            .setView(view)
            .setPositiveButton(R.string.wp_medicationrefill_addCommentPopupAcceptButtonLabel, new RefillNoteDialogListener(this, holder, refill, input))
            .setNegativeButton(R.string.wp_medicationrefill_addCommentPopupDismissButtonLabel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        // An existing note is prefilled; a null or empty note leaves the field blank.
        if (!TextHelper.isNullOrEmpty(refill.getNote()))
        {
            input.setText(refill.getNote());
        }
        // Focus plus SHOW_IMPLICIT asks for the soft keyboard to open on the field once the dialog
        // is showing.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * Stores a comment on the item and updates the given row to match; a null item leaves both
     * untouched.
     */
    final void updateComment(RefillRowHolder holder, MedicationForRefill refill, String comment)
    {
        if (refill != null)
        {
            // A blank comment, including whitespace only, is stored as an empty note and puts the
            // row back to the add label with the comment line hidden and cleared; any other
            // comment is stored as given and shown.
            if (!StringUtils.isBlank(comment))
            {
                refill.setNote(comment);
                holder.addCommentButton.setText(R.string.wp_medicationrefill_editCommentButtonLabel);
                holder.enteredCommentText.setText(context.getString(R.string.wp_medicationrefill_commentText, refill.getNote()));
                holder.enteredCommentText.setVisibility(View.VISIBLE);
            }
            else
            {
                refill.setNote("");
                holder.addCommentButton.setText(R.string.wp_medicationrefill_addCommentButtonLabel);
                holder.enteredCommentText.setVisibility(View.GONE);
                holder.enteredCommentText.setText("");
            }
        }
    }

    /**
     * Cached child views of one refill row, kept as that row view's tag.
     */
    static class RefillRowHolder
    {
        TextView text;
        TextView detailedText;
        TextView refillsRemaining;
        CheckBox selectCheckBox;
        TextView addCommentButton;
        TextView enteredCommentText;
    }
}
