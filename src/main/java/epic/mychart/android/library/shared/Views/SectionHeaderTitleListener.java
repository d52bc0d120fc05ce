/*
 * Observer that copies a section header's label into its title view whenever the bound label
 * changes, resolving the TextSource against the header's context; a null label clears the title.
 */
package epic.mychart.android.library.shared.Views;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;

class SectionHeaderTitleListener implements IPEChangeEventListener<SectionHeaderView, TextSource> {

    final SectionHeaderView header;

    SectionHeaderTitleListener(SectionHeaderView header) {
        this.header = header;
    }

    @Override
    public void onChanged(SectionHeaderView sender, TextSource oldValue, TextSource value) {
        String text = value != null ? value.getString(sender.getContext()) : null;

        sender.titleView.setText(text);
    }
}
