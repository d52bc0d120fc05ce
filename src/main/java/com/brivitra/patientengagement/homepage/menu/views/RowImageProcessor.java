/*
 * Image post-processor for menu row icons that tints each loaded bitmap with the color of the
 * person bound to the row.
 */
package com.brivitra.patientengagement.homepage.menu.views;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;
import com.brivitra.patientengagement.core.utilities.UiUtil;

class RowImageProcessor implements ImageLoaderImageView.IImageProcessor {

    final MenuRowView rowView;
    final IPEPerson person;

    RowImageProcessor (MenuRowView rowView, IPEPerson person) {
        this.rowView = rowView;
        this.person = person;
    }

    @Override
    public Drawable process(BitmapDrawable drawable) {
         // Tints the drawable in place and returns that same object; the color is read from the
         // person each time an image loads.
         UiUtil.tintDrawable(drawable, person.getColor(rowView.getContext()));
        return drawable;
    }
}
