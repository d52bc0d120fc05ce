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
                CircularBitmapDrawable circularDrawable = new CircularBitmapDrawable(getContext(), drawable.getBitmap(),
                        ' ', backgroundColor, textColor, borderWidth);
                return circularDrawable;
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
