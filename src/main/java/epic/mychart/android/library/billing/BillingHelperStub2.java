/*
 * Empty package-private class with no fields or methods.
 */
package epic.mychart.android.library.billing;

class BillingHelperStub2
{

}
