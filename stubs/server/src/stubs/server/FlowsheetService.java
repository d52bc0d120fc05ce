// Server replacement used in place of the organisation's server: it is no part of the app.
// Track my health (2014 services): "Flowsheets" lists the patient's flowsheets (ArrayOfFlowsheet),
// "FlowsheetInfo" (GetFlowsheetInfoRequest, EpisodeID) returns one, "Flowsheets/GetReadings"
// (EpisodeID, StartInstant, EndInstant) the readings taken in that span, oldest first, and "Flowsheets/AddReadings"
// (AddReadingsRequest of NewFlowsheetReading) adds, edits (IsEdited with OriginalInstantTaken) or,
// with a nil value, deletes readings. Google Fit's server side: "ExternalAccounts/GetInfo",
// "ExternalAccounts/Link", "ExternalAccounts/Unlink" and "ExternalAccounts/PushReadings" (readings
// read from Google Fit join the flowsheet row of their data type). Seeded readings are dated
// relative to today (daysAgo, time).
package stubs.server;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class FlowsheetService implements Router.Service {
    static final class Row {
        String id;
        String name;
        String unit = "";
        int dataType;
        int valueType = 1;
        int decimals;
        String minValue = "";
        String maxValue = "";
        String warningMinValue = "";
        String warningMaxValue = "";
        List<String> graphTypes = new ArrayList<>();
    }

    static final class Reading {
        String rowId;
        String value;
        String instantTaken;
        /** Seeded readings give days before today and a time of day instead of instantTaken. */
        Integer daysAgo;
        String time;
        int line = 1;
        int externalSource = -1;
    }

    static final class Sheet {
        String episodeId;
        String name;
        String instructions = "";
        int status = 1;
        String startDate = "";
        String endDate = "";
        List<Row> rows = new ArrayList<>();
        List<Reading> readings = new ArrayList<>();
    }

    static final class FitAccount {
        boolean allowExternalLinking = true;
        int maxSyncDays = 90;
        List<Integer> allowedRowTypes = new ArrayList<>();
        Map<String, String> devices = new HashMap<>();
    }

    static final class Seed {
        Map<String, List<Sheet>> flowsheets = new HashMap<>();
        Map<String, FitAccount> googleFit = new HashMap<>();
    }

    private Seed seed = new Seed();

    @Override
    public void register(Router router, State state) {
        Seed seeded = state.read("trackMyHealth", new TypeToken<Seed>() { }.getType());
        if (seeded != null) {
            seed = seeded;
        }
        for (List<Sheet> sheets : seed.flowsheets.values()) {
            for (Sheet sheet : sheets) {
                for (Reading reading : sheet.readings) {
                    if (reading.daysAgo != null) {
                        reading.instantTaken = LocalDate.now().minusDays(reading.daysAgo) + "T" + reading.time;
                    }
                }
            }
        }
        router.secured("Flowsheets", request -> {
            Xml xml = Xml.root("ArrayOfFlowsheet", request.namespace());
            for (Sheet sheet : sheetsOf(request)) {
                writeSheet(xml.open("Flowsheet"), sheet).close();
            }
            return Reply.xml(xml);
        });
        router.secured("FlowsheetInfo", request -> {
            Sheet sheet = sheet(request, request.element("EpisodeID"));
            Xml xml = Xml.root("GetFlowsheetInfoResponse", request.namespace());
            if (sheet == null) {
                return Reply.xml(xml.el("Status", "NOT-FOUND"));
            }
            return Reply.xml(writeSheet(xml.el("Status", "SUCCESS").open("Flowsheet"), sheet).close());
        });
        router.secured("Flowsheets/GetReadings", request -> {
            Sheet sheet = sheet(request, request.element("EpisodeID"));
            Xml xml = Xml.root("GetReadingsResponse", request.namespace());
            if (sheet == null) {
                return Reply.xml(xml.el("Status", "NOT-FOUND"));
            }
            String start = request.element("StartInstant");
            String end = request.element("EndInstant");
            xml.el("Status", "SUCCESS").el("HasMoreData", false).open("Readings");
            List<Reading> oldestFirst = new ArrayList<>(sheet.readings);
            oldestFirst.sort((first, second) -> first.instantTaken.compareTo(second.instantTaken));
            for (Reading reading : oldestFirst) {
                if (inSpan(reading.instantTaken, start, end)) {
                    Row row = row(sheet, reading.rowId);
                    xml.open("FlowsheetReading")
                            .el("RowID", reading.rowId)
                            .el("DataType", row == null ? 0 : row.dataType)
                            .el("ValueType", row == null ? 1 : row.valueType)
                            .el(row != null && row.valueType == 2 ? "StringValue" : "NumericValue", reading.value)
                            .el("InstantTaken", reading.instantTaken)
                            .el("OriginalInstantTaken", reading.instantTaken)
                            .el("Line", reading.line)
                            .el("IsEditable", reading.externalSource < 0)
                            .el("ExternalSource", reading.externalSource)
                            .el("StrictMetadata", null)
                            .close();
                }
            }
            return Reply.xml(xml.close());
        });
        router.secured("Flowsheets/AddReadings", request -> {
            Sheet sheet = sheet(request, request.element("EpisodeID"));
            Xml xml = Xml.root("AddReadingsResponse", request.namespace());
            if (sheet == null) {
                return Reply.xml(xml.el("Status", "NOT-FOUND"));
            }
            for (Element element : children(request.body(), "NewFlowsheetReading")) {
                String rowId = text(element, "RowID");
                String value = firstNonNil(element, "NumericValue", "StringValue", "Value");
                String original = text(element, "OriginalInstantTaken");
                if ("true".equalsIgnoreCase(text(element, "IsEdited")) && original != null) {
                    sheet.readings.removeIf(r -> r.rowId.equals(rowId) && r.instantTaken.equals(original));
                }
                if (value != null) {
                    Reading reading = new Reading();
                    reading.rowId = rowId;
                    reading.value = value;
                    reading.instantTaken = text(element, "InstantTaken");
                    sheet.readings.add(reading);
                }
            }
            return Reply.xml(xml.el("Status", "SUCCESS"));
        });
        router.secured("ExternalAccounts/GetInfo", request -> {
            FitAccount account = fitOf(request);
            // Members in the server's order (by name): ExternalInfo before Status.
            Xml xml = Xml.root("GetExternalInfoResponse", request.namespace()).open("ExternalInfo")
                    .el("AllowExternalAccountLinking", account.allowExternalLinking)
                    .el("MaxSyncDays", account.maxSyncDays)
                    .open("AllowedRows");
            for (int type : account.allowedRowTypes) {
                xml.open("RowInformation").el("Type", type).el("Unit", unitOf(request, type)).close();
            }
            xml.close().open("Devices");
            for (Map.Entry<String, String> device : account.devices.entrySet()) {
                xml.open("Device").el("ID", device.getKey()).el("Name", device.getValue()).el("Info", "").close();
            }
            xml.close().open("LinkInformation")
                    .el("IsDeviceLinked", account.devices.containsKey(request.element("DeviceID")))
                    .el("IsPatientLinked", !account.devices.isEmpty())
                    .close();
            return Reply.xml(xml.close().el("Status", "SUCCESS"));
        });
        router.secured("ExternalAccounts/Link", request -> {
            String deviceId = request.element("DeviceID");
            fitOf(request).devices.put(deviceId, "Android device");
            return Reply.xml(Xml.root("LinkExternalAccountResponse", request.namespace())
                    .el("Status", "SUCCESS").el("LinkID", "FIT-" + deviceId));
        });
        router.secured("ExternalAccounts/Unlink", request -> {
            boolean removed = fitOf(request).devices.remove(request.element("DeviceID")) != null;
            return Reply.xml(Xml.root("UnlinkExternalAccountResponse", request.namespace())
                    .el("Status", removed ? "SUCCESS" : "NOT-LINKED"));
        });
        router.open("ExternalAccounts/PushReadings", request -> {
            String deviceId = request.element("DeviceID");
            Xml xml = Xml.root("PushExternalReadingsResponse", request.namespace());
            FitAccount account = null;
            List<Sheet> sheets = null;
            for (Map.Entry<String, FitAccount> entry : seed.googleFit.entrySet()) {
                if (entry.getValue().devices.containsKey(deviceId)) {
                    account = entry.getValue();
                    sheets = seed.flowsheets.get(entry.getKey());
                }
            }
            if (account == null) {
                return Reply.xml(xml.el("Status", "DISCONNECTED"));
            }
            for (Element element : children(request.body(), "ExternalReading")) {
                int type = Integer.parseInt(text(element, "DataType"));
                for (Sheet sheet : sheets == null ? new ArrayList<Sheet>() : sheets) {
                    for (Row row : sheet.rows) {
                        if (row.dataType == type) {
                            Reading reading = new Reading();
                            reading.rowId = row.id;
                            reading.value = text(element, "Value");
                            reading.instantTaken = text(element, "InstantTaken");
                            reading.externalSource = Integer.parseInt(text(element, "ExternalSource"));
                            sheet.readings.add(reading);
                        }
                    }
                }
            }
            return Reply.xml(xml.el("Status", "SUCCESS"));
        });
    }

    private static Xml writeSheet(Xml xml, Sheet sheet) {
        xml.el("EpisodeID", sheet.episodeId).el("Name", sheet.name).el("Instructions", sheet.instructions)
                .el("Status", sheet.status).el("EntryMode", 1).el("EntryType", 1)
                .el("StartDate", sheet.startDate).el("EndDate", sheet.endDate).open("Rows");
        for (Row row : sheet.rows) {
            xml.open("FlowsheetRow").el("ID", row.id).el("Name", row.name).el("Unit", row.unit)
                    .el("DataType", row.dataType).el("ValueType", row.valueType).el("Decimals", row.decimals)
                    .el("MinValue", row.minValue).el("MaxValue", row.maxValue)
                    .el("WarningMinValue", row.warningMinValue).el("WarningMaxValue", row.warningMaxValue)
                    .strings("GraphTypes", row.graphTypes).close();
        }
        // The seeded rows are not grouped: they all go in the ungrouped placeholder group (id -1).
        List<String> rowIds = new ArrayList<>();
        for (Row row : sheet.rows) {
            rowIds.add(row.id);
        }
        return xml.close().open("RowGroups").open("FlowsheetRowGroup").el("ID", "-1").el("Name", "")
                .strings("RowIDs", rowIds).close().close();
    }

    /** Server instants (yyyy-MM-ddTHH:mm:ss) compare as text. */
    private static boolean inSpan(String instant, String start, String end) {
        return (start == null || start.isEmpty() || instant.compareTo(start) >= 0)
                && (end == null || end.isEmpty() || instant.compareTo(end) <= 0);
    }

    private List<Sheet> sheetsOf(Request request) {
        State.Patient patient = request.patient();
        return patient == null ? new ArrayList<>() : seed.flowsheets.computeIfAbsent(patient.id, id -> new ArrayList<>());
    }

    private Sheet sheet(Request request, String episodeId) {
        for (Sheet sheet : sheetsOf(request)) {
            if (sheet.episodeId.equals(episodeId)) {
                return sheet;
            }
        }
        return null;
    }

    private static Row row(Sheet sheet, String rowId) {
        for (Row row : sheet.rows) {
            if (row.id.equals(rowId)) {
                return row;
            }
        }
        return null;
    }

    private FitAccount fitOf(Request request) {
        State.Patient patient = request.patient();
        return seed.googleFit.computeIfAbsent(patient == null ? "" : patient.id, id -> new FitAccount());
    }

    private String unitOf(Request request, int type) {
        for (Sheet sheet : sheetsOf(request)) {
            for (Row row : sheet.rows) {
                if (row.dataType == type) {
                    return row.unit;
                }
            }
        }
        return "";
    }

    private static List<Element> children(String body, String localName) {
        List<Element> found = new ArrayList<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            NodeList all = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagNameNS("*", localName);
            for (int i = 0; i < all.getLength(); i++) {
                found.add((Element) all.item(i));
            }
        } catch (Exception e) {
            // An unreadable body holds no readings.
        }
        return found;
    }

    private static String text(Element parent, String localName) {
        NodeList list = parent.getElementsByTagNameNS("*", localName);
        return list.getLength() == 0 ? null : list.item(0).getTextContent();
    }

    /** The text of the first of the elements present without i:nil="true", or null. */
    private static String firstNonNil(Element parent, String... localNames) {
        for (String localName : localNames) {
            NodeList list = parent.getElementsByTagNameNS("*", localName);
            if (list.getLength() > 0) {
                Element element = (Element) list.item(0);
                if (!"true".equals(element.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))) {
                    return element.getTextContent();
                }
            }
        }
        return null;
    }
}
