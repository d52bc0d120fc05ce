/*
 * Only the type separates this alert; it adds no IWPAlert members.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPRxRefillsDeliveredAlert extends IWPAlert {
}
