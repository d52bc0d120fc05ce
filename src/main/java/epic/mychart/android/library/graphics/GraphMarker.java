/*
 * Empty package-private class with no fields, methods or behavior of its own.
 */
package epic.mychart.android.library.graphics;

class GraphMarker
{
}
