/*
 * Pairs a web server with the URL of its banner image. getImageURL supplies that URL to the image
 * cache, and the server is kept alongside it in a package-visible field.
 */
package epic.mychart.android.library.prelogin;

import com.brivitra.patientengagement.core.images.ICacheableImageDataSource;

/**
 * ICacheableImageDataSource for the banner background image of a web server.
 */
class WebServerBannerImageSource implements ICacheableImageDataSource
{
    WebServerBannerImageSource( WebServer webServer, String imageUrl )
    {
        server = webServer;
        this.imageUrl = imageUrl;
    }

    @Override
    public String getImageURL()
    {
        return imageUrl;
    }

    final WebServer server;
    final String imageUrl;
}
