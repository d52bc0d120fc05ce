package epic.mychart.android.library.images;

/**
 * Represents a generic source of an image on the web server.
 */
public interface ImageSource {
    /**
     * An empty value makes plain sources unloadable.
     */
    public String getImageURL();
}
