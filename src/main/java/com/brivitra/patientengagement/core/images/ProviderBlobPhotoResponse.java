/*
 * Gson-mapped body of the provider photo response, turned into a drawable by toBitmapDrawable.
 */
package com.brivitra.patientengagement.core.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.core.utilities.StringUtils;

class ProviderBlobPhotoResponse {

    @SerializedName("ProviderPhoto")
    private byte[] photoBytes;

    @SerializedName("ProviderPhotoBase64")
    private String photoBase64;

    BitmapDrawable toBitmapDrawable(Context context) {
        byte[] photoBytes;

        // The Base64 string takes priority over the raw byte field. If both are missing the method
        // returns null, which fetchProviderBlob reports as a failure.
        if (!StringUtils.isBlank(photoBase64)) {
            photoBytes = Base64.decode(photoBase64, Base64.DEFAULT);
        }
        else if (this.photoBytes != null) {
            photoBytes = this.photoBytes;
        }
        else {
            return null;
        }
        // BitmapFactory returns null for bytes it cannot decode, which gives the same null result.
        Bitmap bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

}
