/*
 * Runs one request end to end through WebService against a JDK HttpServer bound to a free local
 * port. The server handler records the method, Content-type header and body in atomic references,
 * answers with a fixed JSON status, and then counts down a latch. The test waits on the latch,
 * then pumps Robolectric's main looper until the success or error listener fires. Finally it
 * checks that the request was a POST carrying exactly one JSON object with both parameters, and
 * that the answer was parsed into Answer.
 */
package com.brivitra.patientengagement.core.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivitra.patientengagement.core.webservice.processor.JsonRequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.MyChartJsonResponseProcessor;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Sends a request with two parameters through the core WebService to a server on 127.0.0.1 and
 * checks that the server received one JSON object holding both.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceJsonTest {

    /** Shape of the server's answer, read by the JSON response processor. */
    public static class Answer {
        /**
         * Filled from the status key of the JSON answer, so this field name must match that key.
         */
        String status;
    }

    private HttpServer server;
    /**
     * Atomic references carry values from the server's handler thread to the test thread.
     */
    private final AtomicReference<String> receivedBody = new AtomicReference<>();
    private final AtomicReference<String> receivedContentType = new AtomicReference<>();
    private final AtomicReference<String> receivedMethod = new AtomicReference<>();
    /**
     * One count: a single request is expected.
     */
    private final CountDownLatch requestReceived = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the system for any free port, which is read back through getAddress when the
        // URL is built. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/test", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Reads until -1 because the body length is not known in advance; the 4096-byte buffer
            // is reused for each chunk.
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            receivedBody.set(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            // getFirst returns null when the header is missing, and the later equality check then
            // reports it.
            receivedContentType.set(exchange.getRequestHeaders().getFirst("Content-type"));
            receivedMethod.set(exchange.getRequestMethod());
            byte[] answer = "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Giving the exact byte length makes the server send a fixed-length response rather
            // than a chunked one.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
            // The count-down happens only after the body stream has closed, so a successful await
            // means the whole answer was written.
            requestReceived.countDown();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // The null check covers a start that failed before the field was assigned. stop(0) closes
        // the server without waiting for open exchanges.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void twoParametersAreSentAsOneJsonObject() throws Exception {
        final AtomicReference<Answer> result = new AtomicReference<>();
        final AtomicReference<WebServiceFailedException> failure = new AtomicReference<>();
        // The URL is built from the port chosen at startup.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/test";

        WebService<Answer> webService = new WebService<>();
        webService.setUrl(url)
                .setRequestProcessor(new JsonRequestProcessor())
                .setResponseProcessor(new MyChartJsonResponseProcessor<>(Answer.class))
                .addParameter("PatientId", "Z123")
                .addParameter("Count", 2)
                .setCompleteListener(result::set)
                .setErrorListener(failure::set);
        // The outcome arrives through the listeners, so the test waits below instead of reading
        // result straight away.
        webService.run();

        // Twenty seconds bounds the wait. A false return means no request ever reached the
        // handler.
        assertTrue("the server got no request", requestReceived.await(20, TimeUnit.SECONDS));
        // The result is handed back on the main looper.
        long deadline = System.currentTimeMillis() + 20000;
        // Stops as soon as either listener has set its reference, or after 20 s. Each pass idles
        // the main looper to deliver posted callbacks, then sleeps 20 ms.
        while (result.get() == null && failure.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("POST", receivedMethod.get());
        assertEquals("application/json", receivedContentType.get());

        String body = receivedBody.get();
        assertNotNull(body);
        // Exactly one JSON object, with nothing after it.
        JsonReader reader = new JsonReader(new StringReader(body));
        // parseReader consumes one JSON value. Peeking END_DOCUMENT next proves nothing follows
        // it, so two concatenated objects would fail here.
        JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
        assertEquals(JsonToken.END_DOCUMENT, reader.peek());
        // A size of 2 rules out any keys beyond the two parameters that were added.
        assertEquals(2, object.size());
        assertEquals("Z123", object.get("PatientId").getAsString());
        assertEquals(2, object.get("Count").getAsInt());

        // Checking failure first makes a failed request report its exception instead of a bare
        // missing result.
        assertNull("the request failed: " + failure.get(), failure.get());
        assertNotNull("no result came back", result.get());
        assertEquals("ok", result.get().status);
    }
}
