package epic.mychart.android.library.images;

/**
 * An image source that can be cached under a key.
 */
public interface KeyedImageSource extends ImageSource {
    /**
     * Empty or null keys make a source unloadable.
     */
    public String getCacheKey();
}
