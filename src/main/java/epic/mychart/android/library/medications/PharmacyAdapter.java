/*
 * Lists pharmacies as radio-button rows, optionally followed by one extra row that is an EditText
 * for typing a pharmacy name. The choice is tracked as selectedIndex, where -1 means no list row
 * is picked, or as the typed text: choosing a list row clears the text, and submitting or
 * committing non-empty text clears the selection. FreeTextEditorActionListener sets
 * freeTextSubmitted on Done or Enter, commitFreeText then applies the text, and resetFreeText
 * drops the captured field so the next bind of the free-text row attaches to a new one.
 */
package epic.mychart.android.library.medications;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;

import java.util.ArrayList;

public class PharmacyAdapter extends ArrayAdapter<Pharmacy>
{
    private final Context context;
    private final ArrayList<Pharmacy> pharmacies;
    /**
     * Index into pharmacies of the checked row; -1 after clearSelection matches no position, so no
     * radio button is checked.
     */
    private int selectedIndex;
    private boolean hasFreeTextRow;
    /**
     * The free-text row's view, captured on its first bind; null before that and after
     * resetFreeText.
     */
    EditText freeTextField;
    /**
     * Set by FreeTextEditorActionListener on Done or Enter; commitFreeText acts on the text only
     * while this is true.
     */
    boolean freeTextSubmitted;

    public PharmacyAdapter(Context context, int textViewResourceId, ArrayList<Pharmacy> values, int selectedIndex, boolean allowFreeText)
    {
        super(context, textViewResourceId, values);
        this.context = context;
        pharmacies = values;
        this.selectedIndex = selectedIndex;
        hasFreeTextRow = allowFreeText;
    }

    /**
     * Convert the free text pharmacy field, if it exists, into a selected pharmacy
     */
    public void commitFreeText()
    {
        // Needs both a captured field and a submission; otherwise the flag is cleared, which
        // changes something only when the field is gone but the flag was left set.
        if (freeTextField != null && freeTextSubmitted) {
            String freeText = freeTextField.getText().toString();
            if (freeText.length() > 0)
            {
                clearSelection();
                // Clearing the selection and re-setting the same text matches what the editor
                // listener does on submit.
                freeTextField.setText(freeText);
            }
        }
        else
        {
            freeTextSubmitted = false;
        }
    }
    
    /**
    * Resets the free text field
    */
    public void resetFreeText()
    {
        freeTextField = null;
        freeTextSubmitted = false;
    }

    /**
     * Returns a new Pharmacy built from the typed text, or null when there is no field or the text
     * is blank.
     */
    public Pharmacy getFreeTextPharmacy()
    {
        if (freeTextField != null)
        {
            if (!StringUtils.isBlank(freeTextField.getText()))
            {
                return new Pharmacy(freeTextField.getText().toString());
            }
        }
        return null;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public boolean hasFreeText()
    {
        return freeTextField != null && !StringUtils.isBlank(freeTextField.getText());
    }

    public void clearSelection()
    {
        selectedIndex = -1;
    }

    @Override
    public int getCount()
    {
        // The free-text row is one extra position after the last pharmacy, so 3 pharmacies give a
        // count of 4.
        return hasFreeTextRow ? pharmacies.size() + 1 : pharmacies.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // A position equal to the list size is the free-text row: with 3 pharmacies, position 3 is
        // type 1 and positions 0 to 2 are type 0. Without a free-text row the count never reaches
        // that position.
        if (position == pharmacies.size())
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        int viewType = getItemViewType(position);
        View v;
        switch (viewType)
        {
            case 0:
                v = getPharmacyView(position, convertView, parent);
                break;
            case 1:
                v = getFreeTextView(convertView, parent);
                break;
            default:
                v = convertView;
        }
        return v;
    }

    @Override
    public int getViewTypeCount()
    {   // We are only adding one view type
        // ArrayAdapter requires every view type to be below this count, so type 1 is valid only
        // when the free-text row exists.
        return hasFreeTextRow ? 2 : 1;
    }

    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
        // Picking a list pharmacy empties the free-text field, so hasFreeText returns false
        // afterwards.
        clearFreeText();
    }

    public void clearFreeText()
    {
        if (freeTextField != null)
        {
            freeTextField.getText().clear();
        }
    }

    private View getPharmacyView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        PharmacyRowHolder holder;

        if (v == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.wp_med_pharmacy_row, parent, false);
            holder = new PharmacyRowHolder();
            holder.name = (TextView) v.findViewById(R.id.medicationpharmacyrow_text);
            holder.detailedText = (TextView) v.findViewById(R.id.medicationpharmacyrow_detailedText);
            holder.hours = (TextView) v.findViewById(R.id.medicationpharmacyrow_hours);
            holder.selectRadioButton = (RadioButton) v.findViewById(R.id.medicationpharmacyrow_selectRadioButton);
            v.setTag(holder);
        }
        else
        {
            holder = (PharmacyRowHolder) v.getTag();
        }
        Pharmacy item = pharmacies.get(position);
        holder.name.setText(item.getName());
        String hours = item.getHours();
        String address = item.getAddress();
        // Missing hours fall back to the placeholder string.
        if (StringUtils.isBlank(hours))
        {
            hours = context.getString(R.string.wp_medicationrefill_noPharmacyHour);
        }
        // Items whose hasNoId is false show the address when it is not blank, plus hours; the
        // others show the user-pharmacy label and hide hours.
        if (!item.hasNoId())
        {
            // omit the address line for blank addresses
            if (!StringUtils.isBlank(address))
            {
                holder.detailedText.setVisibility(View.VISIBLE);
                holder.detailedText.setText(address);
            }
            else
            {
                holder.detailedText.setVisibility(View.GONE);
            }
            holder.hours.setVisibility(View.VISIBLE);
            holder.hours.setText(hours);
        }
        else
        {
            holder.detailedText.setText(R.string.wp_medicationrefill_userPharmacy);
            holder.detailedText.setVisibility(View.VISIBLE);
            holder.hours.setVisibility(View.GONE);
        }
        // Set on every bind so recycled rows reflect only the current selection.
        holder.selectRadioButton.setChecked(position == selectedIndex);
        return v;
    }

    private View getFreeTextView(View convertView, ViewGroup parent)
    {
        View v = convertView;
        if (v == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout's root view is cast to EditText below, so it must be one.
            v = inflater.inflate(R.layout.wp_med_pharmacy_free_text_row, parent, false);
        }
        // Only the first view bound here is captured and given the editor listener and
        // character-set filter; later binds return their view without touching freeTextField until
        // resetFreeText clears it.
        if (freeTextField == null)
        {
            freeTextField = (EditText) v;
            freeTextField.setOnEditorActionListener(new FreeTextEditorActionListener(this));
            freeTextField.setFilters(new InputFilter[]{new CharacterSetInputFilter(context)});
        }
        return v;
    }

    /**
     * Cached child views of one pharmacy row, stored as that row's tag.
     */
    static class PharmacyRowHolder
    {
        TextView name;
        TextView detailedText;
        TextView hours;
        RadioButton selectRadioButton;
    }
}
