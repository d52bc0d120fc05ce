package epic.mychart.android.library.scheduling;

/*package*/ class SchedulingHelper
{
}
