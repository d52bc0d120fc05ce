package epic.mychart.android.library.googlefit;

import android.view.View;

/**
 * Event listener that receives events from the automatic synchronization toggle.
 */
class AutoSyncToggleListener implements View.OnClickListener {
    final GoogleFitLinksFragment fragment;

    AutoSyncToggleListener(GoogleFitLinksFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Updates wifiOnly depending on whether the Automatically sync over data plan setting is on or off.
     * @param v The Switch representing this setting.
     */
    @Override
    public void onClick(View v) {
        // wifiOnly is the inverse of the switch's state before the click, and the switch is then
        // set to that value.
        fragment.wifiOnly = !fragment.dataSwitch.isChecked();
        fragment.dataSwitch.setChecked(fragment.wifiOnly);
        fragment.saveSettings();
    }
}
