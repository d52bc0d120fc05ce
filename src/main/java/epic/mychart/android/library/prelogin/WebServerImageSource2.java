package epic.mychart.android.library.prelogin;

import com.brivitra.patientengagement.core.images.ICacheableImageDataSource;

/**
 * ICacheableImageDataSource for an image of a web server.
 */
class WebServerImageSource2 implements ICacheableImageDataSource
{
    WebServerImageSource2( WebServer webServer, String imageUrl )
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
