/*
 * Wraps a web server and its logo URL, both fixed at construction, as a cacheable image data
 * source whose getImageURL returns that URL unchanged.
 */
package epic.mychart.android.library.prelogin;

import com.brivitra.patientengagement.core.images.ICacheableImageDataSource;

/*
* Image data source for a web server logo.
* */
class WebServerImageSource implements ICacheableImageDataSource {
    final WebServer server;
    final String imageUrl;

    WebServerImageSource(final WebServer server, final String imageUrl) {
        this.server = server;
        this.imageUrl = imageUrl;
    }

    @Override
    public String getImageURL() {
        return imageUrl;
    }
}
