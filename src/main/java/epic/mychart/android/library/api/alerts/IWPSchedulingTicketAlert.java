package epic.mychart.android.library.api.alerts;

/**
 * Scheduling Ticket alert
 */
public interface IWPSchedulingTicketAlert extends IWPAlert {
}
