package epic.mychart.android.library.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import epic.mychart.android.library.appointments.Services.PostAppointmentResponse;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.scheduling.SchedulingOptions;
import epic.mychart.android.library.scheduling.SchedulingResponse;
import epic.mychart.android.library.scheduling.Slot;
import epic.mychart.android.library.scheduling.SlotDetails;
import epic.mychart.android.library.utilities.ServiceRequest.ServiceType;
import epic.mychart.android.library.utilities.XmlUtils;
import stubs.server.Server;

/**
 * The app's scheduling parsers (and the slot's own request XML) on real replies of the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VisitRepliesTest {
    private static final String NS = "xmlns=\"urn:Epic-com:MyChartMobile.2017.Services\"";
    private Server server;
    private String ticket;

    @Before
    public void login() throws Exception {
        server = Server.start(0);
        ticket = call("authenticate", "<Authenticate " + NS + "><Username>alex</Username><Password>alex-pass-1</Password></Authenticate>")
                .getHeaderField("X-Epic-Authenticator");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void reasonProviderSlotReviewAndPostTakeTheSlot() throws Exception {
        SchedulingOptions options = XmlUtils.parseObject(text("2011/scheduling/information", null), "SchedulingInformation", SchedulingOptions.class);
        Category reason = options.getCategories().getItems().get(0);
        assertEquals("Annual physical", reason.getName());
        SchedulingResponse providers = XmlUtils.parseObject(text("2011/scheduling/providers/" + reason.getValue(), null),
                "SchedulingProvidersInformation", SchedulingResponse.class);
        assertEquals(1, providers.getSchedulingProviders().getItems().size());

        String providerXml = "<ReasonForVisitIndex>" + reason.getObjectId() + "</ReasonForVisitIndex><StartDate>2030-03-04</StartDate>"
                + "<ProviderDepartments><SlotRequestProvider><ProviderID>P7</ProviderID></SlotRequestProvider></ProviderDepartments>";
        List<Slot> slots = slots(providerXml);
        assertEquals(2, slots.size());
        StringBuilder slotXml = new StringBuilder(providerXml);
        slots.get(0).appendXml(slotXml);

        SlotDetails review = XmlUtils.parseObject(text("2011/scheduling/slotReview", wrap("SlotReviewRequest", slotXml)), "SlotReviewInformation", SlotDetails.class);
        assertEquals("Annual physical", review.getReasonForVisit().getName());
        assertFalse(review.isCommentsRequired());

        PostAppointmentResponse posted = new PostAppointmentResponse();
        posted.parse(XmlUtils.createPullParser(text("2011/scheduling/post", wrap("PostAppointmentRequest", slotXml.append("<Comments>Knee pain</Comments>")))),
                "PostAppointmentInformation");
        assertTrue(posted.getSuccess());
        assertFalse(posted.getCsn().isEmpty());

        assertEquals(1, slots(providerXml).size());
        review = XmlUtils.parseObject(text("2011/scheduling/slotReview", wrap("SlotReviewRequest", slotXml)), "SlotReviewInformation", SlotDetails.class);
        assertEquals("slottaken", review.getErrorCode());
    }

    private List<Slot> slots(String providerXml) throws Exception {
        return XmlUtils.parseList(XmlUtils.createPullParser(text("2011/scheduling/slots", wrap("SlotsRequest", new StringBuilder(providerXml)))),
                "Slot", "Slots", Slot.class).getItems();
    }

    private static String wrap(String root, StringBuilder body) {
        return XmlUtils.openTagWithNamespace(root, ServiceType.MyChart_2011_Service) + body + XmlUtils.closeTag(root);
    }

    private String text(String path, String body) throws Exception {
        HttpURLConnection connection = call(path, body);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    private HttpURLConnection call(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + Server.REST_PATH + "/" + path).openConnection();
        if (ticket != null) {
            connection.setRequestProperty("Authorization", "MyChart x:" + ticket + ":m");
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        connection.getResponseCode();
        return connection;
    }
}
