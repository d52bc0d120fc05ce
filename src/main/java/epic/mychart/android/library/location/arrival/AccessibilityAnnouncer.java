package epic.mychart.android.library.location.arrival;

import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

/**
 * Runnable that focuses the loaded image for accessibility and makes the fragment's announcement.
 * It runs after it is posted to the image view.
 */
class AccessibilityAnnouncer implements Runnable {
    final ImageLoadListener listener;
    final ImageView imageView;

    /**
     * Initializes a new instance of the {@link AccessibilityAnnouncer} class with the provided listener and image
     * view.
     */
    AccessibilityAnnouncer(ImageLoadListener listener, ImageView view) {
        this.listener = listener;
        this.imageView = view;
    }

    @Override
    public void run() {
        // Focuses the logo view, then reads the fragment's announcement string.
        imageView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        imageView.announceForAccessibility(listener.fragment.getResources().getString(listener.fragment.getAnnouncementResId()));
    }
}
