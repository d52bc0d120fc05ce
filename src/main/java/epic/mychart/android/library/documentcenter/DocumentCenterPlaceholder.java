/*
 * Declares an empty package-private class with no members or behavior.
 */
package epic.mychart.android.library.documentcenter;

class DocumentCenterPlaceholder {
}
