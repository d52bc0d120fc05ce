/*
 * Receives the outcome of an asynchronous image load for one feature's icon: a loaded bitmap is
 * shown directly, while a failure falls back to the feature's classic drawable.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.mychartnow.models.Feature;

class FeatureImageListener implements IImageLoaderListener {
    final FeatureListFragment fragment;
    final ImageView imageView;
    final Feature feature;

    FeatureImageListener(FeatureListFragment fragment,
                         ImageView imageView, Feature feature) {
        this.fragment = fragment;
        this.imageView = imageView;
        this.feature = feature;
    }

    @Override
    public void onImageLoaded(BitmapDrawable drawable, IImageDataSource source) {
        this.imageView.setImageDrawable(drawable);
    }

    @Override
    public void onImageLoadFailed(IImageDataSource source) {
        // The fallback needs a context to resolve the drawable, so if the fragment is detached
        // when the failure arrives the icon is left as it was.
        if (fragment.getContext() != null) {
            this.imageView.setImageDrawable(feature.getClassicDrawable(fragment.getContext()));
        }
    }
}
