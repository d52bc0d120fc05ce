/*
 * Re-posts itself on the view's handler every longPressDelay while a drag scrolls. Each run moves
 * the list by scrollSpeed and replays the last touch event.
 */
package epic.mychart.android.library.prelogin;

/**
 * Keeps a drag scrolling while the finger rests in the top or bottom area of the list.
 */
class AutoScrollRunnable implements Runnable {
    final ReorderableOrganizationListView view;

    AutoScrollRunnable(ReorderableOrganizationListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The loop stops once the last event is gone or neither scroll flag is set.
        if (view.lastEvent == null || !(view.scrollingUp || view.scrollingDown)) {
            return;
        }
        view.scrollToOffset(view.scrollingUp ? -view.scrollSpeed : view.scrollSpeed);
        // Replays the last touch event, so the dragged row moves with the scrolled list.
        view.updateDrag(view.pointerIndex, view.lastEvent, true);
        // Runs again after longPressDelay, until the check above stops the loop.
        view.handler.postDelayed(this, view.longPressDelay);
    }
}
