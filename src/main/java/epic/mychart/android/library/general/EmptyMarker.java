/*
 * Declares a package-private class with no members of its own.
 */
package epic.mychart.android.library.general;

class EmptyMarker {
}
