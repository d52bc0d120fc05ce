/*
 * Creates unsent GET requests that download and decode an image from a URL, through one lazily
 * created shared instance used by ImageLoader.fetchFromWeb.
 */
package com.brivitra.patientengagement.core.images;

import android.util.Size;

import com.brivitra.patientengagement.core.utilities.BitmapUtil;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.processor.GetRequestProcessor;

class URLImageWebServiceAPI {

    private static URLImageWebServiceAPI instance;

    static URLImageWebServiceAPI getInstance() {
        if (instance == null) {
            instance = new URLImageWebServiceAPI();
        }
        return instance;
    }

    /**
     * A null sizeLimit reaches ImageResponseProcessor, which treats it as 0x0. ImageLoader passes
     * 400x400 only for provider sources.
     */
    WebService<BitmapUtil.DecodedBitmap> createImageRequest(String imageUrl, Size sizeLimit) {
        WebService<BitmapUtil.DecodedBitmap> webService = new WebService<>(true);
        webService.setUrl(imageUrl);
        webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
        webService.setRequestProcessor(new GetRequestProcessor());
        webService.setResponseProcessor(new ImageResponseProcessor(sizeLimit));
        return webService;
    }
}
