package epic.mychart.android.library.api.alerts;

/**
 * Alert for a visit summary, with visit date, type and provider.
 */
@SuppressWarnings("unused")
public interface IWPVisitSummaryAlert extends IWPAlert {

    /**
     * Returns the visit DAT as a string.
     */
    String getVisitDAT();

    /**
     * Returns the date/time of the visit.
     */
    IWPFormattedDate getVisitDate();

    /**
     * Returns the type of visit.
     */
    String getVisitType();

    /**
     * Returns the provider name.
     */
    String getProviderName();
}
