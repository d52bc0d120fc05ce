/*
 * Decodes an image HTTP response into a BitmapUtil.DecodedBitmap sized for a requested width and
 * height. A first-pass instance carries only the size. A second-pass instance also carries an
 * earlier decode result, which fetchFromWeb passes back when that result held sampling info but no
 * bitmap.
 */
package com.brivitra.patientengagement.core.images;

import android.util.Size;

import com.brivitra.patientengagement.core.utilities.BitmapUtil;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.core.webservice.processor.IWebResponseProcessor;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

class ImageResponseProcessor implements IWebResponseProcessor<BitmapUtil.DecodedBitmap>
{
    private final Size requestedSize;
    /**
     * Null on a first pass; set only by the two-argument constructor.
     */
    private BitmapUtil.DecodedBitmap sourceBitmap;

    // sizeLimit: size used when sampling the decoded image; null is treated as 0x0
    ImageResponseProcessor(Size sizeLimit) {
        if (sizeLimit != null) {
            this.requestedSize = sizeLimit;
        }
        else {
            this.requestedSize = new Size(0, 0);
        }
    }

    @Override
    public String getContentType() {
        // Accepts any image content type.
        return "image/*";
    }

    /**
     * The stream is buffered in 16 KB chunks. Any decode exception and any null result both
     * surface as ResponseParsingError, so this method never returns null.
     */
    @Override
    public BitmapUtil.DecodedBitmap processResponse(InputStream responseStream, Map<String, List<String>> headers) throws WebServiceFailedException {
        BitmapUtil.DecodedBitmap bitmap;
        try {
            bitmap = BitmapUtil.decodeSampled(new BufferedInputStream(responseStream, 16384),
                    requestedSize.getWidth(), requestedSize.getHeight(), sourceBitmap);
        } catch (Exception e) {
            throw new WebServiceFailedException(WebServiceExceptionType.ResponseParsingError, e);
        }

        if (bitmap == null) {
            throw new WebServiceFailedException(WebServiceExceptionType.ResponseParsingError, "Image could not be decoded");
        }

        return bitmap;
    }

    /**
     * Second-pass constructor. It applies the same null-to-0x0 rule for the size, then keeps the
     * earlier result for decodeSampled.
     */
    ImageResponseProcessor(BitmapUtil.DecodedBitmap preDecodedBitmap, Size sizeLimit) {
        this(sizeLimit);
        this.sourceBitmap = preDecodedBitmap;
    }
}
