package epic.mychart.android.library.utilities;

import android.content.Context;

import epic.mychart.android.library.images.ImageLoadCallback;
import epic.mychart.android.library.images.ImageSourceLoader;
import epic.mychart.android.library.springboard.CustomFeature;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads images for a set of features.
 */
public class FeatureImageLoader {
    /**
     * Listener for when the features are finished loading.
     */
    public interface LoadListener {
        boolean isCancelled();

        void onComplete();
    }

    private int expectedCount = 0;
    private AtomicInteger completedCount = new AtomicInteger(0);
    private LoadListener listener;
    private ImageLoadCallback imageCallback = new FeatureImageCallback(this);

    public FeatureImageLoader(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * Marks another task as complete. If the number of completed tasks reaches the number of expected tasks,
     * the listener is notified.
     */
    final synchronized void checkComplete() {
        if (isFinished()) {
            return;
        }

        // A cancelled or absent listener leaves the count unchanged, so onComplete is never called
        // for that batch.
        if (listener == null || listener.isCancelled()) {
            return;
        }

        // The state is reset before onComplete so the listener can start a new loadFeatures call
        // from inside onComplete without the old counts getting in the way.
        if (completedCount.incrementAndGet() >= expectedCount) {
            reset();
            listener.onComplete();
        }
    }

    /**
     * Resets this loader (so that it can be re-used).
     */
    private void reset() {
        this.expectedCount = 0;
        this.completedCount.set(0);
    }

    /**
     * Loads all features in the given list.
     */
    public void loadFeatures(Context context, ArrayList<CustomFeature> features) {
        // A null or empty list completes at once on the calling thread. Unlike checkComplete, this
        // path assumes the listener is non-null.
        if (features == null || features.size() == 0) {
            this.expectedCount = 0;
            listener.onComplete();
            return;
        }

        // The expected count is set before any load starts, so a callback that finishes during the
        // loop is still measured against the full total.
        this.expectedCount = features.size();
        for (CustomFeature feature : features) {
            ImageSourceLoader.loadImage(context, feature, imageCallback);
        }
    }

    public boolean isFinished() {
        // An expected count of zero means idle: nothing is loading, or the last batch has finished
        // and been reset.
        return this.expectedCount == 0 || this.completedCount.get() >= this.expectedCount;
    }
}
