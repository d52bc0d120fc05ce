package epic.mychart.android.library.googlefit;

import android.view.View;
import android.widget.Switch;

import epic.mychart.android.library.trackmyhealth.DataType;

/**
 * Event listener that receives click notifications on flowsheet data type rows. The action taken allows users
 * to toggle which data types they wish to include in the Google Fit synchronization operation.
 */
class ReadingTypeToggleListener implements View.OnClickListener {

    final int readingType;
    final Switch switchView;
    final GoogleFitLinksFragment fragment;

    ReadingTypeToggleListener(GoogleFitLinksFragment fragment, Switch switchView, int readingType) {
        this.fragment = fragment;
        this.switchView = switchView;
        this.readingType = readingType;
    }

    /**
     * Toggles whether to include the related flowsheet data type within the synchronization process for this account.
     * @param v The View clicked
     */
    @Override
    public void onClick(View v) {
        // The switch state is flipped by hand and the new value is derived from the old one, so
        // the listener decides the checked state itself.
        boolean checked = !switchView.isChecked();
        switchView.setChecked(checked);
        // Systolic and diastolic are kept together: toggling either one adds or removes both from
        // the enabled and disabled sets. Each type sits in only one of the two sets.
        if (checked) {
            fragment.enabledRows.add(readingType);
            fragment.disabledRows.remove(readingType);
            DataType type = DataType.toDataType(readingType);
            if (type == DataType.SYSTOLIC) {
                fragment.enabledRows.add(DataType.DIASTOLIC.getValue());
                fragment.disabledRows.remove(DataType.DIASTOLIC.getValue());
            } else if (type == DataType.DIASTOLIC) {
                fragment.enabledRows.add(DataType.SYSTOLIC.getValue());
                fragment.disabledRows.remove(DataType.SYSTOLIC.getValue());
            }
        } else {
            fragment.enabledRows.remove(readingType);
            fragment.disabledRows.add(readingType);
            DataType type = DataType.toDataType(readingType);
            if (type == DataType.SYSTOLIC) {
                fragment.enabledRows.remove(DataType.DIASTOLIC.getValue());
                fragment.disabledRows.add(DataType.DIASTOLIC.getValue());
            } else if (type == DataType.DIASTOLIC) {
                fragment.enabledRows.remove(DataType.SYSTOLIC.getValue());
                fragment.disabledRows.add(DataType.SYSTOLIC.getValue());
            }
        }

        // Settings are saved after every toggle, so there is no separate save step.
        fragment.saveSettings();
    }
}
