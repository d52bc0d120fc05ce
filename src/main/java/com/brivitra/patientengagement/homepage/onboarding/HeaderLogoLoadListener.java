/*
 * Receives the result of the organization logo load that OnboardingHeaderView.applyTheme starts,
 * and applies it to that header's package-private logo view. A loaded bitmap is shown in the view.
 */
package com.brivitra.patientengagement.homepage.onboarding;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;

class HeaderLogoLoadListener implements IImageLoaderListener {
    final OnboardingHeaderView headerView;

    HeaderLogoLoadListener(OnboardingHeaderView headerView) {
        this.headerView = headerView;
    }

    @Override
    public void onImageLoaded(BitmapDrawable bitmapDrawable, IImageDataSource source) {
        headerView.logoView.setImageDrawable(bitmapDrawable);
    }

    @Override
    public void onImageLoadFailed(IImageDataSource source) {
        // On failure the logo is hidden with INVISIBLE, not GONE, so it still takes up its layout
        // space.
        headerView.logoView.setVisibility(View.INVISIBLE);
    }
}
