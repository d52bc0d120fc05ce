package com.brivitra.patientengagement.todo.compose;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.todo.R;

import java.text.NumberFormat;

/**
 * A dialog that contains pickers for the number and recurrence unit of a repetition task's recurrence.
 * Implements DialogInterface.OnClickListener so it can be notified when a button is clicked.
 */

public class RepetitionDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Thirty labels for quantities 1 to 30, filled in onCreate; quantity picker index i shows
     * numberLabels[i], i.e. the value i + 1.
     */
    final static String[] numberLabels = new String[30];
    //how many unit of repetition between each set off occurrences
    private int quantity;
    //whether this repetition should happen once
    private boolean once;
    //whether a dialog button has already reported the result
    private boolean buttonClicked;
    private static final String STATE_REPETITIONS = "RepetitionDialog.Quantity";
    private static final String STATE_REPETITIONS_ONCE = "RepetitionDialog.Once";
    /**
     * Placeholders only; onCreate overwrites every entry with localized strings. The index order
     * must match RepetitionUnit values.
     */
    private static final String[] singularUnitLabels = {"Once",
                                                "Day",
                                                "Week"  };
    private static final String[] pluralUnitLabels = {  "Once",
                                                "Days",
                                                "Weeks" };

    /**
     * A single blank entry shown while the unit is Once, so the disabled quantity picker displays
     * nothing.
     */
    private static final String[] blankLabels = {
            " "
    };

    NumberPicker unitPicker;
    private NumberPicker quantityPicker;
    private final NumberFormat numberFormat = NumberFormat.getInstance();

    /**
     * Values are the unit picker indexes: 0 Once, 1 Day, 2 Week.
     */
    enum RepetitionUnit {
        ONCE(0),
        DAY(1),
        WEEK(2);

        private int _value;

        RepetitionUnit(int v) {
            _value = v;
        }

        /**
         * Any value other than 0 or 1 maps to WEEK, so out-of-range input never yields null.
         */
        public static RepetitionUnit getMode(int value) {
            switch (value) {
                case 0: return ONCE;
                case 1: return DAY;
                default: return WEEK;
            }
        }

        public int getValue() {
            return _value;
        }

    }

    /**
     * An interface for this class's host to implement to be notified of selected recurrence.
     */
    public interface RepetitionListener {
        /**
         * Notifies the implementing object of the confirmation of a selected recurrence.
         * @param quantity The selected number of this recurrence.
         * @param once Whether this recurrence should only occur once
         */
        void onRepetitionSet(int quantity, boolean once);

        /**
         * Notifies the implementing object of the cancellation of a selected recurrence.
         * @param quantity The selected number of this recurrence.
         * @param once If the selected number and recurrence unit is equivalent to one occurrence.
         */
        void onRepetitionCancelled(int quantity, boolean once);
    }

    private RepetitionListener getTargetListener() {
        Fragment fragment = getTargetFragment();

        if (fragment instanceof RepetitionListener) {
            return (RepetitionListener) fragment;
        } else {
            return null;
        }
    }

    /**
     * setDisplayedValues is called before setMaxValue so the 30 labels cover the whole 0..29 range
     * being set.
     */
    private void configurePickers() {
        quantityPicker.setMinValue(0);
        quantityPicker.setDisplayedValues(numberLabels);
        quantityPicker.setMaxValue(29);
        quantityPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return numberLabels[value];
            }
        });

        // Changing the quantity switches the unit labels between singular and plural and
        // recomputes quantity and once.
        quantityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateUnitLabels(newVal);
            }
        });
        unitPicker.setMinValue(0);
        unitPicker.setMaxValue(2);
        unitPicker.setDisplayedValues(singularUnitLabels);

        unitPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return singularUnitLabels[value];
            }
        });
        // Changing the unit resets the quantity range and value, then relabels and recomputes.
        unitPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
               selectUnit(RepetitionUnit.getMode(newVal));
            }
        });
    }

    void selectUnit(RepetitionUnit value) {
        configurePickersForUnit(value);
        updateUnitLabels(quantityPicker.getValue());
    }

    private void readPickers() {
        computeValues(quantityPicker.getValue(), unitPicker.getValue());
    }

    /**
     * Maps the stored day count back onto the pickers. A multiple of 7 is shown in weeks: 14 gives
     * quantity index 1 (2 Weeks), while 10 gives index 9 (10 Days). Weeks only go up to 4, so 35
     * or more days land outside the week range, and 0 days gives index -1.
     */
    private void initPickers() {
        if (once) {
            unitPicker.setValue(RepetitionUnit.ONCE.getValue());
            configurePickersForUnit(RepetitionUnit.ONCE);
        } else {
            // The quantity picker is configured before its value is set, because
            // configurePickersForUnit resets the value to 0.
            if (quantity % 7 == 0) {
                configurePickersForUnit(RepetitionUnit.WEEK);
                quantityPicker.setValue(quantity / 7 - 1);
                unitPicker.setValue(RepetitionUnit.WEEK.getValue());
            } else {
                configurePickersForUnit(RepetitionUnit.DAY);
                quantityPicker.setValue(quantity - 1);
                unitPicker.setValue(RepetitionUnit.DAY.getValue());
            }
        }
        updateUnitLabels(quantityPicker.getValue());
    }

    /**
     * Narrows the quantity range to the chosen unit and always resets the selection to its first
     * entry.
     */
    private void configurePickersForUnit(RepetitionUnit value) {
        switch(value) {
            case ONCE:
                // setMaxValue comes before setMinValue and setDisplayedValues so that the single
                // blank label fits the 0..0 range.
                quantityPicker.setMaxValue(0);
                quantityPicker.setMinValue(0);
                quantityPicker.setDisplayedValues(blankLabels);
                quantityPicker.setValue(0);
                quantityPicker.setEnabled(false);
                break;

            case DAY:

            case WEEK:
                // The labels are restored before the range is widened, so the displayed values
                // always cover max - min + 1 entries.
                quantityPicker.setDisplayedValues(numberLabels);
                quantityPicker.setMinValue(0);
                quantityPicker.setMaxValue(value == RepetitionUnit.DAY ? 29 : 3); // 29 or 3 (30 days or 4 weeks)
                quantityPicker.setValue(0);
                quantityPicker.setEnabled(true);
                break;
        }
    }

    /**
     * Turns picker indexes into a count of days. For example, Week with index 2 gives (2 + 1) * 7
     * = 21, and Day with index 2 gives 3. Once always gives quantity 1.
     */
    private void computeValues(int quantityValue, int unitChoiceValue) {
        switch(RepetitionUnit.getMode(unitChoiceValue)) {
            case ONCE:
                once = true;
                quantity = 1;
                break;
            case DAY:
                once = false;
                quantity = quantityValue + 1;
                break;
            case WEEK:
                once = false;
                quantity = (quantityValue + 1) * 7;
                break;
        }
    }
    /**
     * Returns true only when a quantity is present. A missing once flag leaves the current field
     * unchanged.
     */
    private boolean restoreState(Bundle bundle) {
        if (bundle == null) {
            return false;
        } else {
            if(bundle.containsKey(STATE_REPETITIONS)) {
                quantity = bundle.getInt(STATE_REPETITIONS);
                if (bundle.containsKey(STATE_REPETITIONS_ONCE)) {
                    once = bundle.getBoolean(STATE_REPETITIONS_ONCE);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Saved instance state takes priority; the fragment arguments from newInstance are the
     * fallback.
     */
    private void restoreArguments(Bundle bundle) {
        if(!restoreState(bundle)) {
            restoreState(getArguments());
        }
    }

    /**
     * Updates picker labels to use plural units if value of quantityPicker is above zero,
     * then reads the pickers.
     * @param quantityValue The value of the quantity picker
     */
    final void updateUnitLabels(int quantityValue) {
        // Index 0 stands for the quantity 1, so only higher indexes use plural unit names.
        if(quantityValue > 0)
        {
            unitPicker.setDisplayedValues(pluralUnitLabels);
        }
        else
        {
            unitPicker.setDisplayedValues(singularUnitLabels);
        }
        readPickers();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        buttonClicked = true;
        // Both buttons read the pickers and report the current values; they differ only in which
        // callback is used.
        if(i == AlertDialog.BUTTON_POSITIVE) {
            readPickers();
            if (getTargetListener() != null) {
                getTargetListener().onRepetitionSet(quantity, once);
            }
        } else if(i == AlertDialog.BUTTON_NEGATIVE) {
            readPickers();
            if (getTargetListener() != null) {
                getTargetListener().onRepetitionCancelled(quantity, once);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreArguments(savedInstanceState);

        // Labels are formatted per locale, for example index 0 holds the formatted 1 and index 29
        // the formatted 30.
        for (int i = 1; i <= numberLabels.length; ++i) {
            numberLabels[i-1] = numberFormat.format(i);
        }

        // Overwrites the shared static label arrays with localized text before onCreateDialog uses
        // them.
        Resources res = getContext().getResources();
        if(res != null) {
            singularUnitLabels[RepetitionUnit.ONCE.getValue()] = getContext().getResources().getString(R.string.wp_todo_patientcreatedtask_create_no_recurrence);
            pluralUnitLabels[RepetitionUnit.ONCE.getValue()] = getContext().getResources().getString(R.string.wp_todo_patientcreatedtask_create_no_recurrence);

            singularUnitLabels[RepetitionUnit.DAY.getValue()] = getContext().getResources().getQuantityString(R.plurals.wp_todo_patientcreatedtask_create_recurrence_days, 1);
            pluralUnitLabels[RepetitionUnit.DAY.getValue()] = getContext().getResources().getQuantityString(R.plurals.wp_todo_patientcreatedtask_create_recurrence_days, 2);

            singularUnitLabels[RepetitionUnit.WEEK.getValue()] = getContext().getResources().getQuantityString(R.plurals.wp_todo_patientcreatedtask_create_recurrence_weeks, 1);
            pluralUnitLabels[RepetitionUnit.WEEK.getValue()] = getContext().getResources().getQuantityString(R.plurals.wp_todo_patientcreatedtask_create_recurrence_weeks, 2);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dismissal without a button press reports a cancellation; a button press has already
        // been reported from onClick.
        if(!buttonClicked && getTargetListener() != null) {
            readPickers();
            getTargetListener().onRepetitionCancelled(quantity, once);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys as the arguments, so restoreState reads both kinds of bundle.
        outState.putInt(STATE_REPETITIONS,quantity);
        outState.putBoolean(STATE_REPETITIONS_ONCE, once);
    }

    /**
     * Creates dialog from a pct_repetition layout and wires up the spinner listeners, using the
     * layout inflater from the activity.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.wp_pct_repetition,null);
        quantityPicker = (NumberPicker)view.findViewById(R.id.pctDetailNumberSpinner);
        unitPicker = (NumberPicker)view.findViewById(R.id.pctDetailUnitSpinner);

        // configurePickers must run before initPickers, which depends on the ranges and labels
        // already being in place.
        configurePickers();
        initPickers();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setPositiveButton(R.string.wp_generic_ok, this);
        builder.setNegativeButton(R.string.wp_todo_personalize_timepicker_cancel, this);
        // The fragment is passed as the dismiss listener, which calls onDismiss above.
        builder.setOnDismissListener(this);
        builder.setView(view);

        return builder.create();
    }

    /**
     * Used to create a new RepetitionDialogFragment containing number Picker and RecurrenceUnitPickers
     * @param repetitions Current value of how often a task should recur
     * @param once Whether the task should only occur once
     * @return The new instance of the DialogFragment
     */
    public static RepetitionDialogFragment newInstance(int repetitions, boolean once) {
        RepetitionDialogFragment dialog = new RepetitionDialogFragment();

        Bundle args = new Bundle();
        args.putInt(STATE_REPETITIONS,repetitions);
        args.putBoolean(STATE_REPETITIONS_ONCE, once);
        dialog.setArguments(args);
        return dialog;
    }
}
