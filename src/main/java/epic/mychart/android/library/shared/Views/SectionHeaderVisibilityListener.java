/*
 * Observer for a section header's has-organizations flag. True shows the info icon and attaches a
 * click handler that opens the organization popup; false or null hides the icon and removes any
 * click handler.
 */
package epic.mychart.android.library.shared.Views;

import android.view.View;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

class SectionHeaderVisibilityListener implements IPEChangeEventListener<SectionHeaderView, Boolean> {

    final SectionHeaderView header;

    SectionHeaderVisibilityListener(SectionHeaderView header) {
        this.header = header;
    }

    @Override
    public void onChanged(SectionHeaderView sender, Boolean oldValue, Boolean value) {
        boolean newValue = value != null ? value : false;
        sender.iconView.setVisibility(newValue ? View.VISIBLE : View.GONE);
        if (newValue) {
            // We have orgs, so have icon & listener
            sender.setOnClickListener(new SectionHeaderClickListener(this, sender));
        } else {
            // Remove org listener
            sender.setOnClickListener(null);
        }
    }
}
