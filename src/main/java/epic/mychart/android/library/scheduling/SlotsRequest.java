package epic.mychart.android.library.scheduling;

import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.custominterfaces.Consumer;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Retrieves the slots for a given day.
 */
public class SlotsRequest {
    /**
     * All settings except the day are fixed at construction; only the SlotDay can be swapped
     * through setSlots.
     */
    private final long reasonForVisitIndex;
    private final boolean useTeams;
    private final HashMap<String, ArrayList<String>> providerDepartments;

    private ServiceRequest<String> request;
    SlotDay slots;

    /**
     * To initiate a request to get all slots for a day.
     * @param reasonForVisitIndex The index of the reason the user is visiting
     * @param slots The SlotDay object whose day is requested and which receives the slots.
     * @param useTeams Whether the request uses teams.
     * @param providerDepartments A providerId to list of department id map that lets us filter
     *                            the slots for the given departments for a provider.
     */
    public SlotsRequest(long reasonForVisitIndex,
                        SlotDay slots,
                        boolean useTeams,
                        HashMap<String, ArrayList<String>> providerDepartments) {
        this.reasonForVisitIndex = reasonForVisitIndex;
        this.useTeams = useTeams;
        this.providerDepartments = providerDepartments;
        this.slots = slots;
    }

    private String buildRequestXml() {
        StringBuilder xmlBuilder = new StringBuilder();

        xmlBuilder.append(XmlUtils.openTagWithNamespace("SlotsRequest", ServiceRequest.ServiceType.MyChart_2011_Service));
        xmlBuilder.append(XmlUtils.wrapElement("ReasonForVisitIndex", Long.toString(reasonForVisitIndex)));
        // Start and end both use the same day, so each request covers exactly one day.
        xmlBuilder.append(XmlUtils.wrapElement("StartDate", MyChartDateUtil.formatDateStyle(null, slots.getDate(), MyChartDateUtil.DateFormatType.SERVER_DATE)));
        xmlBuilder.append(XmlUtils.wrapElement("EndDate", MyChartDateUtil.formatDateStyle(null, slots.getDate(), MyChartDateUtil.DateFormatType.SERVER_DATE)));
        xmlBuilder.append(XmlUtils.wrapElement("UseTeams", useTeams ? "true" : "false"));

        xmlBuilder.append(XmlUtils.openTag("ProviderDepartments"));
        // Every provider key must map to a non-null list, or the inner loop throws; an empty map
        // still sends an empty ProviderDepartments element.
        for (String providerId : providerDepartments.keySet()) {
            xmlBuilder.append(XmlUtils.openTag("SlotRequestProvider"));
            xmlBuilder.append(XmlUtils.wrapElement("ProviderID", providerId));
            xmlBuilder.append(XmlUtils.openTag("Departments"));
            for (String departmentId : providerDepartments.get(providerId)) {
                xmlBuilder.append(XmlUtils.openTag("SlotDepartment"));
                xmlBuilder.append(XmlUtils.wrapElement("ID", departmentId));
                // Each department is sent with an empty name; only the id is filled.
                xmlBuilder.append(XmlUtils.wrapElement("Name", ""));
                xmlBuilder.append(XmlUtils.closeTag("SlotDepartment"));
            }
            xmlBuilder.append(XmlUtils.closeTag("Departments"));
            xmlBuilder.append(XmlUtils.closeTag("SlotRequestProvider"));
        }
        xmlBuilder.append(XmlUtils.closeTag("ProviderDepartments"));

        xmlBuilder.append(XmlUtils.closeTag("SlotsRequest"));

        return xmlBuilder.toString();
    }

    public SlotDay getSlots() {
        return slots;
    }

    /**
     * Sets the SlotDay.
     * @param slots The SlotDay this request works on.
     */
    public void setSlots(SlotDay slots) {
        this.slots = slots;
    }

    /**
     * Executes a request for the slots for the given date.
     * @param context The activity making this request.
     * @param callback The callback to fire when the request resolves.
     */
    public void load(MyChartActivity context, Consumer callback) {
        SlotsRequestCallback requestCallback = new SlotsRequestCallback(this, callback, context);

        // Every load makes a new request and replaces the stored one, so cancel only affects the
        // latest call.
        this.request = new ServiceRequest<>(requestCallback);

        this.request.setShowProgress(false);
        this.request.setServiceType(ServiceRequest.ServiceType.MyChart_2011_Service);
        // The body is built at send time, so it reflects the SlotDay set at that moment.
        this.request.sendRequest("scheduling/slots", buildRequestXml(), Session.getLocalUserIndex());
    }

    /**
     * Cancels the service request, if it hasn't been completed yet.
     */
    public void cancel() {
        // The day is reset to Unknown only when the cancel actually succeeded, and not when it had
        // already completed.
        if (request != null && request.cancel(false)) {
            if (slots != null) {
                 slots.setAvailability(SlotDay.Availability.Unknown);
            }
        }
    }
}
