/*
 * Declares an empty package-private class with no members.
 */
package epic.mychart.android.library.billing;

class EmptyBillingHolder {
}
