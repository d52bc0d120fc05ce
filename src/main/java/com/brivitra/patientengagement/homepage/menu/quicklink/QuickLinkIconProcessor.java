/*
 * Tints each icon bitmap loaded into a QuickLinkButton with the icon color of the item that button
 * holds when the image arrives.
 */
package com.brivitra.patientengagement.homepage.menu.quicklink;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;
import com.brivitra.patientengagement.core.utilities.UiUtil;

class QuickLinkIconProcessor implements ImageLoaderImageView.IImageProcessor
{
    final QuickLinkButton button;

    QuickLinkIconProcessor(QuickLinkButton button) {this.button = button;}

    @Override
    public Drawable process(BitmapDrawable previousDrawable)
    {
        // The item is read at delivery time, so if the button was reset meanwhile the image comes
        // back untinted.
        if (button.linkItem != null && previousDrawable != null)
        {
            UiUtil.tintDrawable(previousDrawable, button.linkItem.getIconColor());
        }
        return previousDrawable;
    }
}
