/*
 * Checks the framework's HTTP layer end to end against a loopback HttpServer started fresh for
 * each test and stopped in tearDown. The server's one handler records each request in seen as
 * "METHOD URI | body" and answers with whatever status and answer hold at that moment, so a test
 * sets those two fields before the call. API interfaces are made through QsHelper's HttpHelper and
 * called directly. Each assertion reads seen on the next line, so the tests rely on those calls
 * returning only after the answer has arrived. eachErrorType also stops the server itself to
 * produce a connection failure.
 */
package com.garletix.qsbase.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garletix.qsbase.common.exception.QsException;
import com.garletix.qsbase.common.exception.QsExceptionType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import app.api.AbilityApi;
import app.api.RegionApi;
import app.api.SchoolApi;
import app.api.UserApi;
import app.base.BaseRequest;
import app.base.BaseResponse;

/**
 * The HTTP layer as the app uses it: a real API interface through the framework's proxy, against a loopback server that records the request and answers as told.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    private HttpServer server;
    /**
     * Written on the server's dispatcher thread and read on the test thread, hence AtomicReference
     * here and volatile on status and answer.
     */
    private final AtomicReference<String> seen = new AtomicReference<>();
    private volatile int status = 200;
    private volatile String answer = "{}";

    @Before public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and backlog 0 uses the system default, so
        // parallel runs do not collide.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // read returns -1 at the end of the body, which ends the loop; a GET without a body
            // leaves the buffer empty, and "body" becomes "".
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            // The URI is recorded as sent, so an encoded path stays encoded: "s 1" shows up as
            // "s%201".
            seen.set(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " | " + body.toString("UTF-8"));
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // Sending the exact byte length (not 0 for chunked) lets the client read a body of
            // known size, including the 8 bytes of "not json".
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The base URL carries this run's port, so it is set again after every new server starts
        // and before any API call.
        System.setProperty("grapecollege.api.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1.3");
    }

    @After public void tearDown() {
        server.stop(0);
    }

    @Test public void pathBodyAndParsedAnswer() {
        // Set before the call because the handler reads answer only when it responds.
        answer = "{\"code\":\"200\",\"message\":\"ok\"}";
        BaseRequest request = new BaseRequest();
        request.pageInfo = new BaseRequest.PageInfo(2);
        BaseResponse response = QsHelper.getInstance().getHttpHelper().create(SchoolApi.class).getSchool(request, "s 1");
        // PageInfo(2) is expected to serialize with pageSize 10, and the path parameter is
        // percent-encoded.
        assertEquals("POST /api/v1.3/schools/s%201 | {\"pageInfo\":{\"pageNum\":2,\"pageSize\":10}}", seen.get());
        assertEquals("ok", response.message);
    }

    @Test public void queryAndGetWithBody() {
        QsHelper.getInstance().getHttpHelper().create(RegionApi.class).getRegionByLocation(116.5f, 39.25f);
        // 116.5 and 39.25 are exact in binary floating point, so the query shows no rounding
        // digits; the empty text after " | " shows that no body was sent.
        assertEquals("GET /api/v1.3/location/regions?lon=116.5&lat=39.25 | ", seen.get());
        BaseRequest request = new BaseRequest();
        request.pageInfo = new BaseRequest.PageInfo(3, 5);
        QsHelper.getInstance().getHttpHelper().create(AbilityApi.class).getAbilities(request);
        // For this GET the pageInfo body is expected as flat query parameters with no body, in no
        // fixed order, so only prefix, parts and suffix are checked.
        assertTrue(seen.get(), seen.get().startsWith("GET /api/v1.3/abilities?"));
        assertTrue(seen.get(), seen.get().contains("pageNum=3") && seen.get().contains("pageSize=5"));
        assertTrue(seen.get(), seen.get().endsWith(" | "));
    }

    @Test public void eachErrorType() {
        // The tag given here must come back on every QsException thrown by this proxy.
        UserApi api = QsHelper.getInstance().getHttpHelper().create(UserApi.class, "tag-x");
        status = 500;
        assertError(api, QsExceptionType.HTTP_ERROR, "500");
        status = 200;
        answer = "not json";
        assertError(api, QsExceptionType.UNEXPECTED, null);
        // With the server gone, the connection is refused, which must map to NETWORK_ERROR rather
        // than HTTP_ERROR.
        server.stop(0);
        assertError(api, QsExceptionType.NETWORK_ERROR, null);
    }

    private static void assertError(UserApi api, QsExceptionType type, String inMessage) {
        // fail throws AssertionError, not QsException, so a call that succeeds still fails the
        // test instead of being caught here.
        try {
            Object info = api.getMe();
            fail("no error, got " + info);
        } catch (QsException e) {
            assertEquals(type, e.getExceptionType());
            assertEquals("tag-x", e.getRequestTag());
            // Only the HTTP status case checks the message; the other types pass null to skip that
            // check.
            if (inMessage != null) assertTrue(e.getMessage(), e.getMessage().contains(inMessage));
        }
    }
}
