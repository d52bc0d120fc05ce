package epic.mychart.android.library.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivitra.patientengagement.careteam.CareTeamWebService;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.shareeverywhere.ShareEverywhereToken;
import com.google.gson.Gson;

import epic.mychart.android.library.pushnotifications.PushNotificationResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.Server;

/**
 * Replies of the server replacement read by the app's own models: a share token, a push message's
 * details and the care team after a provider is hidden.
 */
@RunWith(RobolectricTestRunner.class)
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

        String list = "_2019/0/ClinicalInfo/GetEncounterSpecificProviders";
        assertEquals(2, gson.fromJson(post(list, "{}"), CareTeamWebService.EncounterSpecificProvidersResponse.class).getProviders().length);
        post("_2020/0/ClinicalInfo/UpdateProviderCareTeamStatus", "{\"ProviderID\":\"P2002\",\"ProviderCareTeamStatus\":\"2\"}");
        assertEquals(1, gson.fromJson(post(list, "{}"), CareTeamWebService.EncounterSpecificProvidersResponse.class).getProviders().length);
    }
}
