/*
 * Starts a local JDK HTTP server that answers the cities path with a fixed JSON list and points
 * the futurepay.backend property at it. It then checks that StoreLocatorViewModel fills
 * citiesLiveData from that answer. The property is set in @Before and cleared in @After, so the
 * view model must read it during the test to find the server. The callback turns any reported
 * message into a test failure.
 */
package com.tornetro.futurepay.ui.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tornetro.futurepay.dto.StoreItem;
import com.tornetro.futurepay.ui.view.storelocator.StoreListCallbacks;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store locator's cities come over RetroClient from the REST side of the back end the setting names. */
@RunWith(RobolectricTestRunner.class)
public class StoreLocatorViewModelTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/store/getcities", exchange -> {
            byte[] body = "{\"cities\":[\"Mumbai\",\"Pune\"]}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The declared length equals the body's byte count, so the response is sent with a
            // fixed length, and the exchange is closed once the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // REST is served one port above the gRPC port that the setting names.
        System.setProperty("futurepay.backend", "127.0.0.1:" + (server.getAddress().getPort() - 1));
    }

    @After
    public void stopServer() {
        System.clearProperty("futurepay.backend");
        server.stop(0);
    }

    @Test
    public void citiesLoadFromTheBackEnd() throws Exception {
        StoreLocatorViewModel viewModel = new StoreLocatorViewModel(RuntimeEnvironment.getApplication());
        // showMessage throws, so an error reported during the load fails the test with that
        // message.
        viewModel.loadCities(new StoreListCallbacks.StoreListCallback() {
            @Override
            public void onStoresLoaded(List<StoreItem> stores) {
            }

            @Override
            public void showMessage(String message) {
                throw new AssertionError(message);
            }

            @Override
            public void setBusy(boolean busy) {
            }
        });
        long deadline = System.currentTimeMillis() + 20000;
        // Polls for up to 20 seconds, 20 ms apart, idling the main looper so the posted cities
        // reach the LiveData. This relies on citiesLiveData starting as an empty list rather than
        // null.
        while (viewModel.citiesLiveData.getValue().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("Mumbai", "Pune"), viewModel.citiesLiveData.getValue());
    }
}
