package com.quamevan.baseapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.media.MediaBrowserServiceCompat;

import com.quamevan.atlantida.Atlantida;
import com.quamevan.baseapplication.player.PlayerService;
import com.quamevan.baseapplication.util.ConfigManager;
import com.quamevan.baseapplication.util.Util;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.ConcurrentHashMap;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * What the tests share. Robolectric hosts no system server to start a bound service: this creates
 * PlayerService and hands its binder to the MediaBrowserCompat that HomeActivity connects, as
 * Android would. The content server is a MockWebServer serving stubs/content.
 */
public abstract class AppTestCase {

    protected Application app;
    protected PlayerService service;
    protected MockWebServer server;
    protected ContentDispatcher content;

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The service is created and its binder registered before any activity is built. This lets
        // HomeActivity's connect reach it in every test.
        service = Robolectric.buildService(PlayerService.class).create().get();
        ComponentName name = new ComponentName(app, PlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name,
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(name)));
        // The dispatcher needs the server's base URL, which includes its port, so it is built only
        // after start.
        server = new MockWebServer();
        server.start();
        content = new ContentDispatcher(server.url("/").toString());
        server.setDispatcher(content);
    }

    @After
    public void tearDownHost() throws Exception {
        // A fresh server per test keeps queued requests and overrides from leaking between tests.
        server.shutdown();
    }

    /** The settings as a remote refresh from the content server stores them, and the city chosen. */
    protected void chooseCity(String city) {
        ConfigManager configManager = new ConfigManager(app);
        // The settings XML comes from the content server, so every address in it already points at
        // this server.
        configManager.updadeSettingsFromUrl(server.url("/atlantida_config_android.xml").toString());
        // The city is set after the settings are stored, since its values are looked up under
        // them.
        configManager.setLocalName(city);
    }

    protected void acceptPrivacyNotice() {
        Util.setShared(app, "privacyPolicy", true);
    }

    /** The paths requested from the content server since the last call. */
    protected List<String> requestedPaths() throws InterruptedException {
        List<String> paths = new ArrayList<>();
        RecordedRequest request;
        // Drains the recorded requests, waiting up to 10 ms for each. Calling it once discards
        // earlier traffic, so later calls show only new requests.
        while ((request = server.takeRequest(10, TimeUnit.MILLISECONDS)) != null) {
            paths.add(request.getPath());
        }
        return paths;
    }

    protected Atlantida startHome() {
        Atlantida activity = Robolectric.buildActivity(Atlantida.class).setup().get();
        runFor(300);
        return activity;
    }

    /** Lets the main looper run while the app's tasks and the player work on their threads. */
    protected static void runFor(long millis) {
        // Each round advances the main looper by 20 ms and sleeps 20 ms of real time so worker
        // threads can progress. runFor(500) makes about 25 rounds, and at least one even for 0.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        // Runs whatever is due at the final looper time.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Serves stubs/content, its addresses pointed at the given base instead of localhost:8080;
     * a response put in responses under a path is served instead.
     */
    public static class ContentDispatcher extends Dispatcher {
        public final Map<String, MockResponse> responses = new ConcurrentHashMap<>();
        private final String base;

        public ContentDispatcher(String base) {
            this.base = base;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            // getPath includes the query string, so overrides must be keyed with it.
            MockResponse response = responses.get(request.getPath());
            if (response != null) {
                return response;
            }
            // encodedPath excludes the query, so the file lookup ignores parameters.
            File file = new File("stubs/content", request.getRequestUrl().encodedPath());
            if (!file.isFile()) {
                return new MockResponse().setResponseCode(404);
            }
            try {
                byte[] bytes = Files.readAllBytes(file.toPath());
                // Only text formats are rewritten. Other files, such as audio, are served byte for
                // byte.
                if (file.getName().matches(".*\\.(xml|json|m3u8)")) {
                    bytes = new String(bytes, StandardCharsets.UTF_8).replace("http://localhost:8080/", base)
                            .getBytes(StandardCharsets.UTF_8);
                }
                return new MockResponse().setBody(new Buffer().write(bytes));
            } catch (Exception e) {
                // A file that cannot be read is answered with 500, not an exception in the server
                // thread.
                return new MockResponse().setResponseCode(500);
            }
        }
    }
}
