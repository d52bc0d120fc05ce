package epic.mychart.android.library.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivitra.patientengagement.careteam.CareTeamWebService;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.shareeverywhere.ShareEverywhereToken;
import com.brivitra.patientengagement.education.enums.ItemStatus;
import com.brivitra.patientengagement.education.models.EducationListResponse;
import com.brivitra.patientengagement.education.models.Title;
import com.brivitra.patientengagement.education.models.TitleListResponse;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.MedicationDetailsHolder;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.ScheduleHolder;
import com.brivitra.patientengagement.happeningsoon.models.TimelineSection;
import com.brivitra.patientengagement.infectioncontrol.models.CovidStatus;
import com.brivitra.patientengagement.infectioncontrol.models.ScreeningStatus;
import com.brivitra.patientengagement.infectioncontrol.models.TestingStatus;
import com.brivitra.patientengagement.mychartnow.models.NowInfo;
import com.google.gson.Gson;

import epic.mychart.android.library.pushnotifications.PushNotificationResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubs.server.Server;

/**
 * Replies of the server replacement read by the app's own models: a share token, a push message's
 * details and the care team after a provider is hidden; the hospital visit's timeline, an event's
 * details, the visit's context, education titles and a book's progress, and the COVID status with
 * its history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountServicesServerTest {
    private Server server;
    private String ticket;

    @Before
    public void startServer() throws Exception {
        server = Server.start(0);
        ticket = server.state().login(server.state().account("alex")).ticket;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String post(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + Server.REST_PATH + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "MyChart " + ticket);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void shareTokenPushDetailsAndCareTeam() throws Exception {
        Gson gson = GsonUtil.createGson();
        ShareEverywhereToken token = gson.fromJson(post("_2017/0/ShareEverywhere/GetShareToken", "{\"AccessorName\":\"Dr. Lee\"}"), ShareEverywhereToken.class);
        assertEquals(8, token.getShareToken().length());
        assertTrue(token.getExpiration().getTime() > System.currentTimeMillis());

        PushNotificationResponse push = gson.fromJson(post("_2019/pushnotification/pushnotificationDetails", "{\"PushNotificationID\":\"PN-1\"}"), PushNotificationResponse.class);
        assertEquals("epichttp://messages", push.getPushNotification().getDeepLinkUrl());

        String list = "_2016/0/ClinicalInfo/GetProviders";
        assertFalse(gson.fromJson(post(list, "{}"), CareTeamWebService.OutpatientProvidersResponse.class).getProviders()[1].isCareTeamHidden());
        post("_2020/0/ClinicalInfo/UpdateProviderCareTeamStatus", "{\"ProviderID\":\"PRV2\",\"ProviderCareTeamStatus\":\"1\"}");
        assertTrue(gson.fromJson(post(list, "{}"), CareTeamWebService.OutpatientProvidersResponse.class).getProviders()[1].isCareTeamHidden());
    }

    @Test
    public void visitTimelineEventDetailsEducationAndCovidStatus() throws Exception {
        Gson gson = GsonUtil.createGson();
        String visit = "{\"NowEncounterCSN\":\"CSN7001\",\"EventID\":\"EV2\"}";
        ScheduleHolder schedule = gson.fromJson(post("_2018/0/EncounterSchedule/GetInpatientSchedule", visit), ScheduleHolder.class);
        int events = 0;
        for (TimelineSection section : schedule.getSchedule().buildSections(RuntimeEnvironment.getApplication())) {
            events += section.getEvents().size();
        }
        assertEquals(3, events);
        MedicationDetailsHolder medication = gson.fromJson(post("_2019/0/EncounterSchedule/GetInpatientMedAdminEventDetails", visit), MedicationDetailsHolder.class);
        assertEquals(1, medication.getEventDetails().getMedications().size());

        NowInfo now = gson.fromJson(post("_2018/0/Now/GetCurrentContext", "{}"), NowInfo.class);
        assertEquals("CSN7001", now.getEncounter().getId());
        assertTrue(now.getOnboardingMessage().startsWith("During your stay"));
        List<Title> titles = gson.fromJson(post("_2019/0/Education/GetPatientTitles", "{}"), TitleListResponse.class).getTitleList().getTitles();
        assertEquals("Managing asthma at home", titles.get(0).getDisplayName());
        EducationListResponse book = gson.fromJson(post("_2019/0/Education/GetPatientBook", "{\"TitleID\":\"T1\"}"), EducationListResponse.class);
        assertEquals(ItemStatus.Done, book.getEducationList().getPoints().get(0).getStatus());
        assertTrue(book.getEducationList().hasProgress());

        CovidStatus covid = gson.fromJson(post("_2020/0/InfectionControl/GetCovidStatus", "{}"), CovidStatus.class);
        assertEquals(TestingStatus.NotDetected, covid.getSupportingTestResults().get(0).getStatus());
        assertEquals(ScreeningStatus.ScreenedLowRisk, covid.getScreeningStatus());
    }
}
