/*
 * Package-private class with no state, only a package-private no-argument constructor.
 */
package epic.mychart.android.library.graphics;

class GraphPlaceholder
{
    GraphPlaceholder() { }
}
