/*
 * Declares a package-private class with no fields, constructors or methods.
 */
package epic.mychart.android.library.images;

class ImagePlaceholder {
}
