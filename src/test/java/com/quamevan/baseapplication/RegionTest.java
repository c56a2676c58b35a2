/*
 * Robolectric tests of city choice and of the settings that ConfigManager reads for the chosen
 * city. The first test follows a first start: home opens SelectRegionActivity, a city is tapped,
 * and the picker's result code is handed back to home, after which ConfigManager reports that city
 * and its settings. The other two check that Joinville takes its settings from Florianópolis while
 * keeping its own stream, and that with its region removed from the settings file, its stream and
 * on-air addresses also come from Florianópolis.
 */
package com.quamevan.baseapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.quamevan.atlantida.Atlantida;
import com.quamevan.baseapplication.model.Emissora;
import com.quamevan.baseapplication.util.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class RegionTest extends AppTestCase {

    @Test
    public void firstStartAsksForTheCityAndStoresTheTappedOne() {
        Atlantida home = Robolectric.buildActivity(Atlantida.class).setup().get();
        runFor(300);
        // With no city chosen, home starts the picker; the intent is kept to build the picker and
        // to route its result back.
        Intent chooseCity = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectRegionActivity.class.getName(), chooseCity.getComponent().getClassName());

        SelectRegionActivity select = Robolectric.buildActivity(SelectRegionActivity.class, chooseCity).setup().get();
        ListView cities = select.getListView();
        assertEquals(3, cities.getAdapter().getCount());
        assertEquals("Florianópolis", cities.getAdapter().getItem(1));
        // Tapping index 1 chooses Florianópolis, the second of the three cities, and finishes the
        // picker.
        shadowOf(cities).performItemClick(1);
        assertTrue(select.isFinishing());

        // Only the result code is passed back, with no data intent, so the code alone carries the
        // choice, just as StartApp passes the -Dcity index.
        shadowOf(home).receiveResult(chooseCity, shadowOf(select).getResultCode(), null);
        ConfigManager config = new ConfigManager(app);
        assertEquals("Florianópolis", config.getLocalName());
        assertEquals("http://localhost:8080/floripa/audios.xml", config.getConfigValueForKey("url_audios"));
    }

    @Test
    public void joinvilleReadsFlorianopolisSettingsButPlaysItsOwnStream() {
        chooseCity("Joinville");
        ConfigManager config = new ConfigManager(app);
        assertTrue(config.getConfigValueForKey("url_audios").endsWith("/floripa/audios.xml"));
        assertTrue(config.getEmissora().getUrlStreamingHls().endsWith("/joinville/live.m3u8"));
        // Integer settings are read through getIntConfigValueForKey; a key that is not there gives
        // null rather than an exception.
        assertEquals(60, config.getIntConfigValueForKey("updateConfigInterval"));
        assertNull(config.getConfigValueForKey("no_such_key"));
    }

    @Test
    public void joinvilleWithoutSettingsOfItsOwnPlaysFlorianopolis() throws Exception {
        // Reads the bundled settings file relative to the working directory and serves it with the
        // Joinville region removed. (?s) lets .*? cross line breaks, and the lazy match stops at
        // the first closing region tag, so only that one region is removed.
        String settings = new String(Files.readAllBytes(Paths.get("stubs/content/atlantida_config_android.xml")), StandardCharsets.UTF_8);
        content.responses.put("/atlantida_config_android.xml", new MockResponse()
                .setBody(settings.replaceAll("(?s)<region name=\"Joinville\">.*?</region>", "")));
        chooseCity("Joinville");
        Emissora joinville = new ConfigManager(app).getEmissora();
        assertTrue(joinville.getUrlStreamingHls().endsWith("/floripa/live.m3u8"));
        assertTrue(joinville.getNoArUrl().endsWith("/floripa/noar.json"));
    }
}
