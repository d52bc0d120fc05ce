package epic.mychart.android.library.healthsummary;

/**
 * Base type for the items shown in the immunizations list, such as immunizations and screenings.
 */
public abstract class HealthSummaryItem {

}
