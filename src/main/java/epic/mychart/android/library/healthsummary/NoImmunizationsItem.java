package epic.mychart.android.library.healthsummary;

/**
 * Provides minimal structure to show no immunizations notice.
 */
public class NoImmunizationsItem extends HealthSummaryItem{
}
