package epic.mychart.android.library.medications;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import epic.mychart.android.library.R;

/**
 * Adjusts the medications list's bottom padding so that its end is never covered by the "Admitted" banner.
 */
class HeaderPaddingListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MedicationListFragment fragment;
    final View rootView;

    HeaderPaddingListener(MedicationListFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the padding is applied only once, on the first layout pass, and does
        // not repeat on every later layout.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        ListView medicationsHeaderList =
                rootView.findViewById(R.id.Medications_MedicationHeadersList);
        TextView bannerView = rootView.findViewById(R.id.Medications_AdmittedBanner);
        if (bannerView != null && medicationsHeaderList != null) {

            // Ask a measure of how much space we need to shift the list by
            bannerView.measure(View.MeasureSpec.makeMeasureSpec(rootView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            // Apply that measured padding to the medications list
            if (fragment.getContext() != null && fragment.getContext().getResources() != null) {
                int extraPadding = fragment.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.wp_general_padding_double);
                medicationsHeaderList.setPadding(
                        medicationsHeaderList.getPaddingLeft(), medicationsHeaderList.getPaddingTop(),
                        medicationsHeaderList.getPaddingRight(),
                        bannerView.getMeasuredHeight() + extraPadding);
            }
        }
    }
}
