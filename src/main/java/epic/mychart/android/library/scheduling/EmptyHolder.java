/*
 * An empty class with no fields and no methods.
 */
package epic.mychart.android.library.scheduling;

class EmptyHolder {
}
