/*
 * Animation callback that removes the given cell view from the fragment's linkedDevicesRoot
 * container once the animation ends. The fragment and the cell are both fixed at construction.
 */
package epic.mychart.android.library.googlefit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Removes an unlinked device's cell from the list once it has slid out.
 */
final class UnlinkAnimationListener extends AnimatorListenerAdapter {
    final GoogleFitLinksFragment fragment;
    final View deviceCell;

    UnlinkAnimationListener(GoogleFitLinksFragment fragment, View deviceCell) {
        this.fragment = fragment;
        this.deviceCell = deviceCell;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This runs only at the end, so the cell stays in the layout while it animates out.
        fragment.linkedDevicesRoot.removeView(deviceCell);
    }
}
