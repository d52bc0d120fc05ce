/*
 * Resets the patient fragment's scroll view to the top when run, doing nothing if the fragment is
 * no longer added or the root view holds no view with that id.
 */
package epic.mychart.android.library.springboard;

import android.view.ViewGroup;
import android.widget.ScrollView;

import epic.mychart.android.library.R;

/**
 * Scrolls the patient fragment's content to its very top once its first layout is done.
 */
class ScrollResetRunnable implements Runnable {
    final PatientFragment fragment;
    final ViewGroup container;
    final ViewGroup rootView;

    ScrollResetRunnable(PatientFragment fragment, ViewGroup container, ViewGroup rootView) {
        this.fragment = fragment;
        this.container = container;
        this.rootView = rootView;
    }

    @Override
    public void run() {
        ScrollView scrollView = rootView.findViewById(R.id.wp_fragment_pt_scrollview);
        // The isAdded check covers the fragment being removed between posting and running, and
        // findViewById returns null when the inflated layout lacks the scroll view id.
        if (fragment.isAdded() && scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }
}
