/*
 * Tests that WebSocketService opens its socket at the user's path and keeps it alive with pings.
 * Before the service is created, its listener is replaced by a wrapper that counts pong frames and
 * hands each overridden callback on to the original, so the service sees the same open, text,
 * close and failure events.
 */
package com.alreza.live.websocket;

import static org.junit.Assert.assertTrue;

import com.alreza.live.AppTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketServiceTest extends AppTestSupport {

    @Test
    public void connectsWithTheUsersTokenAndPingsEveryTenSeconds() {
        int uid = saveCopyOf(10002);
        ServiceController<WebSocketService> controller = Robolectric.buildService(WebSocketService.class);
        WebSocketService service = controller.get();
        // Sees the frames the service's own listener gets, and hands each on to it.
        final WebSocketListener app = service.socketListener;
        final AtomicInteger pongs = new AtomicInteger();
        // The swap happens before create(), so the wrapper is in place before the socket is
        // opened.
        service.socketListener = new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                app.onOpen(webSocket, response);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Any text frame containing the quoted word "pong" counts.
                if (text.contains("\"pong\"")) pongs.incrementAndGet();
                app.onMessage(webSocket, text);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                app.onClosed(webSocket, code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                app.onFailure(webSocket, t, response);
            }
        };
        controller.create();

        waitFor("the socket to open", service::isConnected);
        assertTrue(server.requests().contains("GET /ws_stream/app/" + uid));
        long opened = System.currentTimeMillis();
        waitFor("a pong", () -> pongs.get() > 0);
        // The first pong must arrive more than 9 s after the socket opened, so waitFor has to
        // allow for a real wait of about ten seconds.
        assertTrue(System.currentTimeMillis() - opened > 9000);
        assertTrue(pings(uid) > 0);
        assertTrue(service.isConnected());
        controller.destroy();
    }

    private static int pings(int uid) {
        int n = 0;
        // Counts server events that equal the uid followed by " ping", e.g. "7 ping" for uid 7.
        for (String e : server.socketEvents()) if (e.equals(uid + " ping")) n++;
        return n;
    }
}
