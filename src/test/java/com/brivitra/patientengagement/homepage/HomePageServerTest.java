/*
 * Starts a stub server for each test, logs in a seeded account and fetches the home-page menus
 * through the same web service setup the app's feed services use. The call helper pumps the
 * Robolectric main looper until a reply or a failure arrives, then asserts that the call
 * succeeded. The test checks that the menus, titles and quick links are keyed by person, and how a
 * group's items are filtered by client names. The server must be stopped after each test, so every
 * test starts from a freshly seeded server.
 */
package com.brivitra.patientengagement.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.core.webservice.processor.JsonRequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.MyChartJsonResponseProcessor;
import com.brivitra.patientengagement.homepage.menu.webservice.GetMenusResponse;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.Server;

/**
 * The home page's menus as the app reads them from the server replacement: keyed by person,
 * filtered for the app and searched by synonym.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageServerTest {
    /**
     * Set again before each test and stopped after it.
     */
    private Server server;
    /**
     * Login ticket sent in the Authorization header of every call.
     */
    private String ticket;
    private String rest;

    @Before
    public void startServer() throws Exception {
        // The base URL is read back from the started server, not built from the 0 passed in.
        server = Server.start(0);
        // Logging in before any call supplies the ticket that the helper's header needs.
        ticket = server.state().login(server.state().account("alex")).ticket;
        rest = server.baseUrl() + Server.REST_PATH;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs one call the way the app's feed services do (JSON post, "MyChart" token) and waits for it. */
    private <T> T call(String path, Class<T> replyClass) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<WebServiceFailedException> failure = new AtomicReference<>();
        WebService<T> service = new WebService<>();
        // The reply class decides how the response JSON is read, and the listeners store the
        // outcome in the atomic references for the wait loop below.
        service.setUrl(rest + path)
                .setAuthorization("MyChart " + ticket)
                .setRequestProcessor(new JsonRequestProcessor())
                .setResponseProcessor(new MyChartJsonResponseProcessor<>(replyClass))
                .setCompleteListener(result::set)
                .setErrorListener(failure::set);
        service.run();
        // 20000 ms from now: the longest time the loop waits for a reply.
        long deadline = System.currentTimeMillis() + 20000;
        // The listeners may be posted to the main looper, so each pass idles it; the loop ends at
        // the first result or failure, or at the deadline, sleeping 20 ms between passes.
        while (result.get() == null && failure.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Failure is checked first so a failed call reports that error rather than only a missing
        // answer; if the deadline passes with neither, the next assertion fails.
        assertNull("call failed: " + path, failure.get());
        assertNotNull("no answer: " + path, result.get());
        return result.get();
    }

    @Test
    public void theMenusAreKeyedByPersonAndKeptForTheApp() throws Exception {
        GetMenusResponse menus = call("_2019/homepage/getmenus", GetMenusResponse.class);
        // The groups are taken from the first person's entry before filtering, while the titles
        // and quick links are read for their own keys.
        MenuGroup[] groups = menus.getKeyedMenus().get("AC1001");
        assertEquals("Menu", menus.getKeyedMenuTitles().get("AC1002"));
        assertEquals(2, menus.getKeyedQuickLinkMenus().get("AC1001").length);
        for (MenuGroup group : groups) {
            // Filtering runs on every group with the two accepted client names, and the count of 5
            // read below shows the test relies on it changing the group itself.
            group.filterMenuItems(Arrays.asList("MYCHART", "MYCHART ANDROID"));
        }
        assertEquals(5, groups[0].getMenuItems().length);
    }
}
