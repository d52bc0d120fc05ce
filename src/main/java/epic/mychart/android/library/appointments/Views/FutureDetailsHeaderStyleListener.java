/*
 * Resolves the incoming TextSource with the header view's context and sets it on the organization
 * label, styled with the body tertiary text style.
 */
package epic.mychart.android.library.appointments.Views;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.TextSource;

class FutureDetailsHeaderStyleListener implements IPEChangeEventListener<FutureDetailsHeaderView, TextSource> {
    final FutureDetailsHeaderView view;

    FutureDetailsHeaderStyleListener(FutureDetailsHeaderView view) {
        this.view = view;
    }

    @Override
    public void onChanged(FutureDetailsHeaderView sourceView, TextSource oldValue, TextSource newValue) {
        // A null TextSource becomes a null string, which is still passed to setStyledText.
        String orgName = newValue == null ? null : newValue.getString(sourceView.getContext());
        sourceView.organizationLabel.setStyledText(orgName, R.style.WP_Text_Body_Tertiary);
    }
}
