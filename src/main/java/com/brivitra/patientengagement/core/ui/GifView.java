package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * View class to play GIFs within a screen without additional animation.
 */
public class GifView extends View{

    private Movie movie;
    private long startTime;
    private int playCount;
    private int gifResourceId;

    /**
     * A flag indicating whether or not the gif will be aligned against the top or bottom.  The default is top.
     */
    public boolean alignBottom = false;

    //Cache to save time if a gif is needed again.
    private Map<Integer, Movie> movieCache = new HashMap<>();

    private Map<Integer, GifLoadingTask> loadingTasks = new HashMap<>();


    /**
     * Returns the playback time of the current frame in milliseconds.
     */
    private int getCurrentGifTime() {
        long now = SystemClock.uptimeMillis();
        long time = now - startTime;
        // When one play ends, a positive playCount is decremented and playback restarts; -1 loops
        // forever; at 0 the time is held on the last frame.
        if (time >= movie.duration()) {
            if (playCount > 0 || playCount == -1) {
                if (playCount != -1) {
                    playCount--;
                }
                // The overshoot past the end is carried into the next loop, but startTime is set
                // to now, so later frames are not offset by it.
                time = time - movie.duration();
                startTime = SystemClock.uptimeMillis();
            }
            else {
                time = movie.duration();
            }
        }
        return (int)time;
    }

    /**
     * Gets the gifResourceId
     */
    public int getGifToPlayResourceId() {
        return gifResourceId;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie != null) {
            float scaleH = (float) canvas.getHeight() / movie.height();
            float scaleW = (float) canvas.getWidth() / movie.width();
            float scale = Math.min(scaleH, scaleW);
            // The scale is the smaller of the two ratios, so the whole gif fits inside the view
            // with its aspect ratio kept.
            canvas.save();
            canvas.scale(scale, scale);
            float left = ((float) canvas.getWidth() - movie.width() * scale) / 2.0f;
            left = left < 0 ? 0 : left;

            float top = 0;
            if(alignBottom){
                top = (float)canvas.getHeight() - movie.height() * scale;
                top = top < 0 ? 0 : top;
            }

            movie.setTime(getCurrentGifTime());
            movie.draw(canvas, left / scale, top / scale);
            // invalidate is called on every draw so that the animation keeps redrawing frames.
            canvas.restore();
            invalidate();
        }
    }

    /**
     * Sets up the view with a software layer so the gif is drawn on the CPU.
     */

    private void setup() {
        // A software layer is used because Movie drawing is done on the CPU canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Pre-loads gifs to make them easier to draw.
     * @param gifs The raw resource IDs of the gifs
     */
    public void preloadGifs(int[] gifs) {
        for (int gif : gifs) {
            startLoading(gif);
        }
    }

    /**
     * Presents a gif by it's ID within a set number of loops.
     * @param resId The raw resource ID of the gif
     * @param numberOfLoops The number of times that the gif should loop, or -1 for infinite times
     */

    public void playGif(int resId, int numberOfLoops) {
        this.gifResourceId = resId;
        this.playCount = numberOfLoops;

        // A resource that is cached as null does nothing here and is not loaded again.
        if (!movieCache.containsKey(resId)) {
            startLoading(resId);
        }
        else if (movieCache.get(resId) != null) {
            setMovie(movieCache.get(resId));
        }
    }

    public GifView(Context context) {
        super(context);
        setup();
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    /**
     * Starts a background task that decodes the gif
     * @param resourceId The raw resource ID of the gif
     */
    private void startLoading(int resourceId) {
        if (resourceId == 0) {
            return;
        }

        // Loading tasks are keyed by resource, so a gif is never decoded twice at the same time.
        if (loadingTasks.containsKey(resourceId)) {
            //If the gif is already being loaded, we do not need to load it again.
            return;
        }

        InputStream gifStream = getResources().openRawResource(resourceId);
        GifLoadingTask task = new GifLoadingTask(this, resourceId);
        // The task is recorded before it starts so a second request for the same resource returns
        // early.
        loadingTasks.put(resourceId, task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gifStream);
    }

    /**
     * Sets the movie to draw and restarts playback
     * @param movie The decoded gif
     */
    private void setMovie(Movie movie) {
        this.movie = movie;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }


    private static class GifLoadingTask extends AsyncTask<InputStream, Void, Movie> {

        /**
         * A weak reference means a pending decode does not keep the view alive.
         */
        private WeakReference<GifView> viewRef;
        private int resourceId;

        GifLoadingTask(GifView view, int resourceId) {
            viewRef = new WeakReference<>(view);
            this.resourceId = resourceId;
        }

        @Override
        protected Movie doInBackground(InputStream... inputStreams) {
            Movie m;

            m = Movie.decodeStream(inputStreams[0]);
            inputStreams[0] = null;

            return m;
        }

        @Override
        protected void onPostExecute(Movie movie) {
            super.onPostExecute(movie);
            GifView view = viewRef.get();
            if (view != null) {
                view.movieCache.put(resourceId, movie);
                view.loadingTasks.remove(resourceId);

                // A decode that finishes only replaces the movie if its gif is still the one asked
                // for most recently.
                if (view.getGifToPlayResourceId() == resourceId) {
                    view.setMovie(movie);
                }
            }
        }
    }

    public void release() {
        if(loadingTasks!=null) {
            for (Integer resourceId : loadingTasks.keySet()) {
                GifLoadingTask i = loadingTasks.get(resourceId);
                if (i != null) {
                    i.cancel(true);
                }
                // The map is nulled after this loop, so the view must not load or play again after
                // release.
                loadingTasks.put(resourceId, null);
            }
            loadingTasks = null;
        }
        movie = null;
        movieCache = null;
    }
}
