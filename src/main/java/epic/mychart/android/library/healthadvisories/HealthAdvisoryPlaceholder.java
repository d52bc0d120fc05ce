package epic.mychart.android.library.healthadvisories;

/**
 * Empty placeholder class.
 */
class HealthAdvisoryPlaceholder
{
}
