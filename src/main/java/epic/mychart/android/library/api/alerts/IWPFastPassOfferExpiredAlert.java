package epic.mychart.android.library.api.alerts;

/**
 * Interface containing methods for the FastPass Offer Expired Alert.
 */
public interface IWPFastPassOfferExpiredAlert extends IWPAlert {
}
