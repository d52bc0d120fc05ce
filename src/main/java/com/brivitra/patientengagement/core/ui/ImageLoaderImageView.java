package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * View containing an ImageView with a default (original) drawable to display while a new drawable is asynchronously loaded from
 * an image data source.
 */
public class ImageLoaderImageView extends RelativeLayout implements IImageLoaderListener {
    /**
     * The source of the latest loadImage call; callbacks for any other source are ignored, so
     * stale loads cannot overwrite a newer image.
     */
    @Nullable private IImageDataSource dataSource;
    @Nullable private Drawable placeholder;
    @Nullable private IImageProcessor imageProcessor;
    @NonNull
    private final ImageView imageView = new ImageView(getContext());
    @NonNull
    private final ProgressBar progressBar = new ProgressBar(getContext());
    private int maxWidth;
    /**
     * Set only after a successful load; setMaxWidth relies on it to decide whether to resize
     * immediately or wait for the loader.
     */
    private boolean imageLoaded;

    public ImageLoaderImageView(Context context) {
        super(context);
        initViews();
    }

    public ImageLoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ImageLoaderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public ImageLoaderImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutParams fillParentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(fillParentLayoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image view is added before the progress bar so the bar is drawn on top of it.
        addView(imageView);

        progressBar.setLayoutParams(fillParentLayoutParams);
        progressBar.setIndeterminate(true);
        addView(progressBar);
        // Starts hidden; only loadImage shows it, and a load result or setImage hides it.
        progressBar.setVisibility(INVISIBLE);
    }

    /**
     * Loads max image drawable from the specified data source, while optionally displaying an original drawable
     * temporarily, and applying an optional image processor to the loaded drawable before it is displayed.
     *
     * @param dataSource Data source from which to retrieve the max image
     * @param placeholder Drawable to display if the image fails to load
     * @param originalDrawable Optional drawable to display while loaded image has not finished loading
     * @param imageProcessor Optional image processor to apply at image load time.
     */
    public void loadImage(@Nullable IImageDataSource dataSource, @Nullable PatientContext patientContext, @Nullable Drawable placeholder,
                          @Nullable Drawable originalDrawable, @Nullable IImageProcessor imageProcessor) {
        // The original drawable is shown at once, even when there is no data source and the
        // placeholder replaces it right after.
        imageView.setImageDrawable(originalDrawable);
        // Assigned before the load starts because the callbacks compare against this field to
        // discard results from earlier requests.
        this.dataSource = dataSource;
        this.placeholder = placeholder;
        this.imageProcessor = imageProcessor;
        if (this.dataSource != null) {
            showProgress();
            ImageLoader.loadImage(getContext(), dataSource, this, patientContext);
        } else {
            // With no data source the failure path runs synchronously; null equals the null
            // dataSource, so the placeholder is applied.
            onImageLoadFailed(dataSource);
        }
    }

    /**
     * Immediately sets the specified image drawable onto the image view and hides the progress indicator.
     */
    public void setImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
        hideProgress();
    }

    public void setScaleType(@NonNull ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    /**
     * Sets the maximim width of the image view.  The aspect ratio of the image will still be respected,
     * but the view may be scaled down to fit the specified maximum width.  If the image is loaded after specifying a maximum width,
     * layout adjustments will not take effect until the loader calls back.  If after the image is loaded,
     * layout adjustments to the view will occur accordingly.
     *
     * @param maxWidth Maximum pixel width for the view
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        if (imageLoaded) {
            updateLayoutForAspectRatio();
        }
    }


    private void showProgress() {
        progressBar.setVisibility(VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    private void updateLayoutForAspectRatio() {
        if (maxWidth > 0) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                // A missing intrinsic size gives -1, so the ratio is negative or infinite; only a
                // positive ratio changes the layout.
                float aspectRatio = (float)drawable.getIntrinsicWidth() / (float)drawable.getIntrinsicHeight();
                if (aspectRatio > 0) {
                    int width = maxWidth;
                    // Height follows the image's ratio, e.g. maxWidth 300 with a 400x200 image
                    // gives 300x150.
                    int height = (int)( (float)width / aspectRatio);
                    LayoutParams layoutParams = new LayoutParams(width, height);
                    imageView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    public void onImageLoaded(BitmapDrawable drawable, IImageDataSource source) {
        // Identity check: a slow response for a source that has since been replaced is dropped.
        if (dataSource != source) {
            return;
        }
        hideProgress();
        Drawable applyDrawable = drawable;
        if (imageProcessor != null) {
            // The processor gets a mutated copy from the constant state, so changes do not reach
            // other drawables that share the loaded bitmap's state.
            applyDrawable = imageProcessor.process((BitmapDrawable)drawable.getConstantState().newDrawable().mutate());
        }

        imageView.setImageDrawable(applyDrawable);
        // Marked before resizing so a later setMaxWidth resizes right away.
        imageLoaded = true;
        updateLayoutForAspectRatio();
    }

    @Override
    public void onImageLoadFailed(IImageDataSource source) {
        if (dataSource != source) {
            return;
        }
        hideProgress();
        imageView.setImageDrawable(placeholder);
    }

    public interface IImageProcessor {
        @NonNull Drawable process(@NonNull BitmapDrawable drawable);
    }
}
