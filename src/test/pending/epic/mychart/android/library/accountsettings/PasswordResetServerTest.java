package epic.mychart.android.library.accountsettings;

import static org.junit.Assert.assertEquals;


import epic.mychart.android.library.utilities.XmlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.Server;

/**
 * Password change statuses of the server replacement read by the app's parser (pending until
 * XmlUtils and PasswordResetResponse are in the build).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PasswordResetServerTest {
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

    private PasswordResetResponse.PasswordStatus reset(String oldPassword, String newPassword) throws Exception {
        String xml = post("_2017/auth/ResetPassword", "<ResetPasswordRequest><OldPassword>" + oldPassword
                + "</OldPassword><NewPassword>" + newPassword + "</NewPassword></ResetPasswordRequest>");
        return XmlUtils.parseObject(xml, "SetPasswordResponse", PasswordResetResponse.class).getPasswordStatus();
    }

    @Test
    public void passwordChangeIsCheckedAndKept() throws Exception {
        assertEquals(PasswordResetResponse.PasswordStatus.PasswordStatusErrorIncorrectOld, reset("wrong", "new-pass-22"));
        assertEquals(PasswordResetResponse.PasswordStatus.PasswordStatusErrorIncorrectLength, reset("alex-pass-1", "short"));
        assertEquals(PasswordResetResponse.PasswordStatus.PasswordStatusSuccess, reset("alex-pass-1", "new-pass-22"));
        assertEquals("new-pass-22", server.state().account("alex").password);
    }
}
