package epic.mychart.android.library.appointments;

import static org.junit.Assert.assertEquals;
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

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.LinkedAppointments;
import epic.mychart.android.library.appointments.Services.FutureAppointmentsResponse;
import epic.mychart.android.library.utilities.XmlUtils;
import stubs.server.Server;

/**
 * The app's appointment parsers on real replies of the server replacement: the upcoming list with
 * its wait-list offer, the cancel form's reasons, and a cancelled visit flagged in the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppointmentRepliesTest {
    private static final String NS = "xmlns=\"urn:Epic-com:MyChartMobile.2017.Services\"";
    private Server server;
    private String ticket;

    @Before
    public void login() throws Exception {
        server = Server.start(0);
        HttpURLConnection connection = call("authenticate", "<Authenticate " + NS + "><Username>alex</Username><Password>alex-pass-1</Password></Authenticate>");
        ticket = connection.getHeaderField("X-Epic-Authenticator");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void cancellingWithAReasonShowsTheVisitCancelledInTheList() throws Exception {
        FutureAppointmentsResponse list = XmlUtils.parseObject(text("2017/Visits/FutureAppointments", ""), "GetFutureAppointmentsResponse", FutureAppointmentsResponse.class);
        assertEquals("8101", list.getAppointments().get(0).getCsn());
        assertEquals(1, list.getWaitListEntries().get(0).getOffers().size());

        LinkedAppointments linked = XmlUtils.parseObject(text("linkedAppointments/8101", null), "LinkedAppointments", LinkedAppointments.class);
        assertTrue(linked.isCancelReasonRequired());
        String reason = linked.getCancelReasons().getItems().get(1).getName();
        assertTrue(text("cancelAppointment", "<CancelAppointment " + NS + "><Appointments><AppointmentToRequestCancel><Dat>8102</Dat>"
                + "</AppointmentToRequestCancel></Appointments><Reason>" + reason + "</Reason></CancelAppointment>").endsWith(">true</boolean>"));

        list = XmlUtils.parseObject(text("2017/Visits/FutureAppointments", ""), "GetFutureAppointmentsResponse", FutureAppointmentsResponse.class);
        for (Appointment appointment : list.getAppointments()) {
            assertEquals(appointment.getCsn().equals("8102"), appointment.isCanceled());
        }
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
        URL url = new URL(server.baseUrl() + Server.REST_PATH + "/" + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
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
