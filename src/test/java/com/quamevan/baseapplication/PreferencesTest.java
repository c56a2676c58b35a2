/*
 * Robolectric tests of PreferencesActivity, each built through open() with a "radio" extra. They
 * check the listed settings and the privacy entry's click, and they call the private formatSize by
 * reflection to check how sizes are formatted. They also check that writing a new city into the
 * default shared preferences while the screen is open finishes the screen, restarts live playback
 * on the new city's stream, and empties the programming database and its alarm. The city test
 * builds its state in a fixed order: choose a city, accept the notice, start home and press play,
 * store one programming row and schedule an alarm keyed by that row's id, and only then change the
 * preference.
 */
package com.quamevan.baseapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.quamevan.baseapplication.db.ProgrammingDatabase;
import com.quamevan.baseapplication.model.Programming;
import com.quamevan.baseapplication.receiver.TimeAlarm;
import com.quamevan.baseapplication.widget.PlayerApp;

import br.com.privarel.lgpd.privacymenu.UseAndPrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest extends AppTestCase {

    /**
     * Runs the activity through its whole lifecycle with setup() and returns it; the "radio" value
     * 109 is the same one the home screen's settings button passes in TabsTest.
     */
    private PreferencesActivity open() {
        return Robolectric.buildActivity(PreferencesActivity.class, new Intent(app, PreferencesActivity.class)
                .putExtra("radio", 109)).setup().get();
    }

    @Test
    public void preferencesShowTheSettingsAndThePrivacyEntryOpensThePolicy() {
        PreferencesActivity preferences = open();
        assertNotNull(preferences.findPreference(PreferencesActivity.PREFERENCE_AUTOMATIC_PLAY));
        assertNotNull(preferences.findPreference("pref_category_traffic"));
        // The traffic summary must equal getTraffic for this app's uid, so the expected text comes
        // from the same call the screen uses.
        assertEquals(preferences.getTraffic(app.getApplicationInfo().uid),
                String.valueOf(preferences.findPreference(PreferencesActivity.PREFERENCE_TRAFFIC).getSummary()));
        // The city list offers three values, the same count the region picker shows in RegionTest.
        assertEquals(3, ((android.preference.ListPreference) preferences.findPreference(PreferencesActivity.PREFERENCE_LOCAL))
                .getEntryValues().length);

        Preference privacy = preferences.findPreference(PreferencesActivity.PREFERENCE_PRIVACY);
        // Calls the listener directly instead of clicking, then reads the next intent the activity
        // started to see which screen it opened.
        privacy.getOnPreferenceClickListener().onPreferenceClick(privacy);
        assertEquals(UseAndPrivacyActivity.class.getName(),
                shadowOf(preferences).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dataUsedIsFormattedInTheLargestWholeUnit() throws Exception {
        // formatSize is private, so it is looked up by name and made accessible before it is
        // invoked on a live instance.
        Method formatSize = PreferencesActivity.class.getDeclaredMethod("formatSize", long.class);
        formatSize.setAccessible(true);
        PreferencesActivity preferences = open();
        // Worked values: 1023 stays in bytes because it is below 1024; 1536 / 1024 = 1.5 KB;
        // 1572864 / 1048576 = 1.5 MB; 2147483648 / 1073741824 = 2 GB, shown without a fractional
        // part.
        assertEquals("1023 bytes", formatSize.invoke(preferences, 1023L));
        assertEquals("1.5 KB", formatSize.invoke(preferences, 1536L));
        assertEquals("1.5 MB", formatSize.invoke(preferences, 1572864L));
        assertEquals("2 GB", formatSize.invoke(preferences, 2147483648L));
    }

    @Test
    public void changingTheCityRestartsLiveAndClearsTheProgrammingAlarms() {
        chooseCity("Porto Alegre");
        acceptPrivacyNotice();
        startHome().findViewById(R.id.btn_play_pause).performClick();
        runFor(300);

        ProgrammingDatabase programmings = new ProgrammingDatabase(app);
        Programming programming = new Programming();
        programming.setWeekday("seg");
        programming.setHour("10:00");
        programming.setTitle("Pretinho Básico");
        programming.setAtivo(true);
        programming.setEmissora("Porto Alegre");
        programmings.insertProgramming(programming);
        // The stored row's id is read back and used as the PendingIntent request code, which is
        // what ties this alarm to this programming.
        int id = programmings.selectAll().get(0).getId();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Scheduled an hour ahead, so it is still pending when the city changes; the last
        // assertion expects the alarm manager to have none left.
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3600000,
                PendingIntent.getBroadcast(app, id, new Intent(app, TimeAlarm.class), PendingIntent.FLAG_UPDATE_CURRENT));

        PreferencesActivity preferences = open();
        // The city is changed by writing the preference directly rather than through the list
        // dialog, and commit() writes synchronously, so the change is in place before the wait.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(PreferencesActivity.PREFERENCE_LOCAL, "Florianópolis").commit();
        runFor(300);

        // The new city must appear under SELECTED_LOCAL_KEY, a different key from the
        // PREFERENCE_LOCAL key that was written.
        assertEquals("Florianópolis", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(PreferencesActivity.SELECTED_LOCAL_KEY, null));
        assertTrue(preferences.isFinishing());
        assertTrue(PlayerApp.getInstance().isPlayingLive());
        // Only the end of the stream uri is compared, because its host comes from the stub server.
        assertTrue(service.player.getCurrentMediaItem().playbackProperties.uri.toString().endsWith("/floripa/live.m3u8"));
        assertTrue(service.player.getPlayWhenReady());
        assertTrue(programmings.selectAll().isEmpty());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
