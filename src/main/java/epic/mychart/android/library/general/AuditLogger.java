package epic.mychart.android.library.general;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * This class provides methods to add and flush data logs.
 */

public class AuditLogger {
    private final ArrayList<AuditItem> logs = new ArrayList<>();

    /**
     * Builds the audit log xml
     * @return the log xml
     */

    private String buildLogPayload() {
        // Payload shape: AuditLog, then Logs with one element per item, then TimeStamp, then the
        // closing tag.
        StringBuilder builder = new StringBuilder(XmlUtils.openTagWithNamespace("AuditLog", ServiceRequest.ServiceType.MyChart_2010_Service));
        builder.append(XmlUtils.openTag("Logs"));

        for (AuditItem item : logs) {
            builder.append(item.toXml());
        }

        builder.append(XmlUtils.closeTag("Logs"));

        builder.append(XmlUtils.wrapElement("TimeStamp", MyChartDateUtil.formatDateStyle(null,
                new Date(),
                MyChartDateUtil.DateFormatType.SERVER)));

        builder.append(XmlUtils.closeTag("AuditLog"));
        return builder.toString();
    }

    /**
     * Add a data log to the queue
     * @param log the log item
     */
    public void addLog(AuditItem log) {
        // Each add flushes at once, so the queue holds at most this item between calls.
        logs.add(log);
        flush();
    }

    /**
     * Get the count of queued logs
     * @return the count
     */
    public int getLogCount() {
        return logs.size();
    }

    /**
     * Flush the queued logs
     */
    public void flush() {
        // With nothing queued, flush does nothing.
        if(getLogCount() > 0) {
            String payload = buildLogPayload();
            ServiceRequest request = new ServiceRequest(null);
            request.setCacheEnabled(false);
            request.sendRequest("logAudit", payload, -1);
            // The queue is cleared once the request is built.
            logs.clear();
        }
    }

    /**
     * Retrieves a list of pending AuditItems and clears the internal queue.
     * @return A list of all pending AuditItems.
     */
    public List<AuditItem> drainLogs() {
        // The copy is returned first, so the caller keeps the items after the queue is cleared.
        List<AuditItem> items = new ArrayList<>(logs);
        logs.clear();
        return items;
    }
}
