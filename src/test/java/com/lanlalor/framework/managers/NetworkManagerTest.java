/*
 * Runs NetworkManager against a JDK HttpServer on a free loopback port, where the request path
 * names the status to answer with. Each test picks a status just by building a URL. Success bodies
 * are parsed into the requested type unless Integer is asked for, and error statuses map to
 * exception classes that carry the raw body. Without an active network, calls fail before the
 * server sees anything, which hits proves by counting the requests that reach the root handler.
 */
package com.lanlalor.framework.managers;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanlalor.framework.exceptions.*;
import com.lanlalor.framework.models.Session;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** NetworkManager's status-code mapping and its no-connection check. */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts requests on the root context only; the /empty/ handler never touches it.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer http;
    private String base;

    @Before
    public void start() throws IOException {
        // Port 0 lets the OS choose a free port, which is read back into base after start.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            hits.incrementAndGet();
            // For path /404 the status is 404 and the body is {"name":"404"}, so a test can
            // rebuild the expected message with body().
            byte[] body = body(ex.getRequestURI().getPath().substring(1)).getBytes();
            ex.sendResponseHeaders(Integer.parseInt(ex.getRequestURI().getPath().substring(1)), body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.createContext("/empty/", ex -> {
            // Under /empty/ the status is read from the path after the seven-character prefix. A
            // length of -1 sends the headers with no response body.
            ex.sendResponseHeaders(Integer.parseInt(ex.getRequestURI().getPath().substring(7)), -1);
            ex.close();
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        // A delay of 0 stops the server without waiting for open exchanges, and each test binds a
        // fresh port in start.
        http.stop(0);
    }

    private static String body(Object code) {
        return "{\"name\":\"" + code + "\"}";
    }

    @Test
    public void successGivesTheBodyOrWithIntegerTheCode() throws Exception {
        NetworkManager net = new NetworkManager(app);
        assertEquals("200", net.get(base + 200, null, Session.class).name);
        assertEquals("201", net.post(base + 201, null, "{}", Session.class).name);
        // When Integer is the requested type, the status code itself (201) is returned instead of
        // the parsed body.
        assertEquals(Integer.valueOf(201), net.post(base + 201, null, "{}", Integer.class));
    }

    @Test
    public void eachErrorCodeThrowsItsExceptionWithTheBody() throws Exception {
        // codes and types are parallel arrays. 409 has no class of its own and must come out as a
        // plain IOException, and getClass equality checks the exact class rather than a subclass.
        int[] codes = {400, 401, 403, 404, 500, 501, 422, 409};
        Class<?>[] types = {BadRequestException.class, UnAuthorizeException.class, ForbiddenException.class,
                NotFoundException.class, ServerErrorException.class, NotImplementedException.class,
                ValidationException.class, IOException.class};
        for (int i = 0; i < codes.length; i++) {
            try {
                new NetworkManager(app).get(base + codes[i], null, Session.class);
                fail("no exception for " + codes[i]);
            } catch (Exception e) {
                assertEquals(types[i], e.getClass());
                assertEquals(body(codes[i]), e.getMessage());
            }
        }
    }

    @Test
    public void anErrorWithNoBodyThrowsItsExceptionWithAnEmptyMessage() throws Exception {
        try {
            new NetworkManager(app).get(base + "empty/404", null, Session.class);
            fail("no exception");
        } catch (NotFoundException e) {
            // A status with no body still maps to its exception, with "" as the message rather
            // than null.
            assertEquals("", e.getMessage());
        }
    }

    @Test
    public void requestsLeaveNoConnectionOpen() throws Exception {
        NetworkManager net = new NetworkManager(app);
        // Counts this process's open file descriptors under /proc (Linux only) before 80 requests.
        // Staying under 20 more shows that both successful and failing calls release their
        // connections.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 40; i++) {
            net.post(base + 201, null, "{}", Integer.class);
            try {
                net.get(base + 404, null, Session.class);
            } catch (NotFoundException expected) {
            }
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 20);
    }

    @Test
    public void noConnectionFailsBeforeAnyRequest() throws Exception {
        NetworkInfo disconnected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        // Both a null active network and a disconnected one must throw InternetAccessException.
        // hits staying at 0 shows that no request was sent.
        for (NetworkInfo info : new NetworkInfo[]{null, disconnected}) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
            try {
                new NetworkManager(app).post(base + 201, null, "{}", Integer.class);
                fail("no InternetAccessException");
            } catch (InternetAccessException expected) {
                assertEquals(0, hits.get());
            }
        }
    }
}
