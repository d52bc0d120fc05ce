package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.images.IProviderImageDataSource;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.images.ImageCache;
import epic.mychart.android.library.images.ImageLoadCallback;
import epic.mychart.android.library.images.ImageSourceLoader;
import epic.mychart.android.library.images.ImageSource;
import epic.mychart.android.library.images.ProviderImageSource;
import epic.mychart.android.library.images.ProviderPhotoSupport;

public class ProviderImageView extends ImageLoaderImageView {
    public ProviderImageView(Context context) {
        super(context);
    }

    public ProviderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProviderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProviderImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Loads a default circular image which displays the initial of the name presented.  Background is set to the default
     * portrait background color.
     */
    public void loadDefault(IProviderImageDataSource imageSource, String displayName, PatientContext patientContext) {

        // The default image has a one-pixel border and uses the same color for its background and
        // initial.
        int borderWidth = 1;
        int colorId = getContext().getResources().getColor(R.color.wp_portrait_default_background);
        loadCircular(imageSource, displayName, patientContext, colorId, colorId, borderWidth);
    }

    /**
     * Loads circular image with the specified background color.
     */
    public void loadWithBackground(IProviderImageDataSource imageSource, String displayName, PatientContext patientContext,
                                   int backgroundColor, int borderWidth) {

        loadCircular(imageSource, displayName, patientContext, backgroundColor, backgroundColor, borderWidth);
    }

    /**
     * Loads a circular image with a background color as well as text color to use for the default character.
     */
    public void loadCircular(IProviderImageDataSource imageSource, String displayName, PatientContext patientContext,
                             final int backgroundColor, final int textColor, final int borderWidth) {

        // Shown when there is no source or loading fails; built from the name's first character.
        Drawable placeholder = createPlaceholder(displayName, backgroundColor, textColor, borderWidth);
        loadImage(imageSource, patientContext, placeholder, null, new IImageProcessor() {
            @NonNull
            @Override
            public Drawable process(@NonNull BitmapDrawable drawable) {

                // The space character leaves the loaded photo drawn without an initial.
                return new CircularBitmapDrawable(getContext(), drawable.getBitmap(),
                        ' ', backgroundColor, textColor, borderWidth);
            }
        });
    }

    /**
     * Whether the provider's photo is already in the image cache.
     */
    public static boolean hasCachedImage(ProviderImageSource imageSource) {
        String key = imageSource.getCacheKey();
        return key != null && ImageCache.contains(key);
    }

    /**
     * Whether a photo of the provider can be shown: provider photos are enabled and the source can be loaded.
     */
    public static boolean hasProviderPhoto(ProviderImageSource imageSource) {
        return ProviderPhotoSupport.isProviderPhotosEnabled() && ImageSourceLoader.isLoadable(imageSource);
    }

    /**
     * Loads the provider's photo as a circle. The initial of the name on the default portrait background is shown
     * until the photo loads, and stays when it cannot be loaded.
     */
    public void loadImage(ProviderImageSource imageSource, String displayName) {
        final int colorId = getContext().getResources().getColor(R.color.wp_portrait_default_background);
        final Drawable placeholder = createPlaceholder(displayName, colorId, colorId, 1);
        setImage(placeholder);
        ImageSourceLoader.loadProviderImage(getContext(), imageSource, new ImageLoadCallback() {
            @Override
            public void onImageLoaded(BitmapDrawable image, ImageSource source) {
                setImage(new CircularBitmapDrawable(getContext(), image.getBitmap(), ' ', colorId, colorId, 1));
            }

            @Override
            public void onImageFailed(ImageSource source) {
                setImage(placeholder);
            }
        });
    }

    public Drawable createPlaceholder(String displayName, int backgroundColor, int textColor, int borderWidth) {
        // Blank or null names get a space, so the circle shows no letter.
        char initial = ' ';
        if (!StringUtils.isBlank(displayName)) {
            initial = displayName.charAt(0);
        }

        return new CircularBitmapDrawable(getContext(), null, initial, backgroundColor, textColor, borderWidth);
    }


}
