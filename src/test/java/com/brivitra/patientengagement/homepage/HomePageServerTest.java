package com.brivitra.patientengagement.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivitra.patientengagement.core.mychartweb.GetMyChartUrlResponse;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.core.webservice.processor.JsonRequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.MyChartJsonResponseProcessor;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.AccountFeed;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.EmptyWebResponse;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.FastPassResponse;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.ItemFeedResponse;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.Action;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FastPassFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.MessageFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.UpcomingVisitFeedItem;
import com.brivitra.patientengagement.homepage.menu.MenuSearchWatcher;
import com.brivitra.patientengagement.homepage.menu.webservice.GetMenusResponse;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.Server;

/**
 * The home page as the app reads it from the server replacement: the feed's items become their
 * own cell types, a dismiss post removes a card, a FastPass accept changes the offer; and the web
 * page of a feature is reached through its login token reply.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageServerTest {
    private Server server;
    private String ticket;
    private String rest;

    @Before
    public void startServer() throws Exception {
        server = Server.start(0);
        ticket = server.state().login(server.state().account("alex")).ticket;
        rest = server.baseUrl() + Server.REST_PATH;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs one call the way the app's feed services do (JSON post, "MyChart" token) and waits for it. */
    private <T> T call(String path, Class<T> replyClass) throws Exception {
        return call(path, replyClass, null);
    }

    private <T> T call(String path, Class<T> replyClass, String mode) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<WebServiceFailedException> failure = new AtomicReference<>();
        WebService<T> service = new WebService<>();
        service.setUrl(rest + path)
                .setAuthorization("MyChart " + ticket)
                .setRequestProcessor(new JsonRequestProcessor())
                .setResponseProcessor(new MyChartJsonResponseProcessor<>(replyClass))
                .setCompleteListener(result::set)
                .setErrorListener(failure::set);
        if (mode != null) {
            service.addParameter("Mode", mode).addParameter("Parameters", Collections.singletonList(new Parameter("eorderid", "42")));
        }
        service.run();
        long deadline = System.currentTimeMillis() + 20000;
        while (result.get() == null && failure.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull("call failed: " + path, failure.get());
        assertNotNull("no answer: " + path, result.get());
        return result.get();
    }

    private List<FeedItem> alexFeed() throws Exception {
        List<AccountFeed> subjects = call("_2019/homepage/getmixeditemfeed", ItemFeedResponse.class).getSubjects();
        assertEquals(2, subjects.size());
        return subjects.get(0).getFeedItems();
    }

    /** The action's link without its scheme, as the feed's data source posts it. */
    private static String post(Action action) {
        return "_2019/homepage/0/" + action.getUri().substring("epichttp://".length());
    }

    @Test
    public void feedCardsComeFromTheServerAndChangeWithTheirActions() throws Exception {
        List<FeedItem> items = alexFeed();
        assertEquals(4, items.size());
        UpcomingVisitFeedItem visit = (UpcomingVisitFeedItem) items.get(1);
        assertEquals("Dr. Rivera", visit.getVisitDetails().getProviderDisplayText());
        FastPassFeedItem offer = (FastPassFeedItem) items.get(2);
        assertEquals(FastPassFeedItem.OfferStatus.ACTIVE, offer.getOfferStatus());
        MessageFeedItem message = (MessageFeedItem) items.get(3);
        assertEquals(Action.ActionUriType.INVISIBLE_POST, message.getSecondaryAction().getType());

        call(post(message.getSecondaryAction()), EmptyWebResponse.class);
        assertEquals(3, alexFeed().size());

        FastPassResponse accepted = call(post(offer.getPrimaryAction()), FastPassResponse.class);
        assertEquals(FastPassResponse.ResponseStatus.SUCCESS, accepted.getResponseStatus());
        assertEquals(FastPassFeedItem.RequestType.ACCEPT, accepted.getRequestType());
        assertEquals(FastPassFeedItem.OfferStatus.ACCEPTED, ((FastPassFeedItem) alexFeed().get(2)).getOfferStatus());
    }

    @Test
    public void aFeaturePageOpensThroughItsLoginToken() throws Exception {
        GetMyChartUrlResponse token = call("_2018/GetMyChartUrl", GetMyChartUrlResponse.class, "medrefill");
        assertEquals(Collections.singletonList("127.0.0.1"), token.getAllowedHosts());
        String page;
        try (InputStream in = new URL(token.getRedirectUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page.contains("<h1>medrefill</h1>") && page.contains("eorderid = 42") && page.contains("Android.closeWindow()"));
    }

    @Test
    public void theMenusAreKeyedByPersonKeptForTheAppAndSearchedBySynonym() throws Exception {
        GetMenusResponse menus = call("_2019/homepage/getmenus", GetMenusResponse.class);
        MenuGroup[] groups = menus.getKeyedMenus().get("AC1001");
        assertEquals("Menu", menus.getKeyedMenuTitles().get("AC1002"));
        assertEquals(2, menus.getKeyedQuickLinkMenus().get("AC1001").length);
        for (MenuGroup group : groups) {
            group.filterMenuItems(Arrays.asList("MYCHART", "MYCHART ANDROID"));
        }
        assertEquals(4, groups[0].getMenuItems().length);
        MenuSearchWatcher search = new MenuSearchWatcher();
        search.setMenuGroups(Arrays.asList(groups));
        assertEquals("Messages", search.search("MAIL").get(0).getDisplayText().toString());
        assertTrue(search.search("nothing like it").isEmpty());
    }
}
