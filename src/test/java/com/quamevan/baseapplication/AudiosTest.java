/*
 * Drives the home screen's audios tab against the content server's stubs. The list shows the
 * city's three audios; a long pull down from the top reloads them and a short drag does not; an
 * audio without a media URL plays nothing when tapped; with no active network the tab loads
 * nothing. openAudios switches tabs and waits, and touch feeds raw motion events to the list.
 * requestedPaths is called before each action to drain the server's record, so later checks see
 * only the new requests.
 */
package com.quamevan.baseapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TabHost;

import com.quamevan.atlantida.Atlantida;
import com.quamevan.baseapplication.model.Audio;
import com.quamevan.baseapplication.widget.PlayerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class AudiosTest extends AppTestCase {

    /**
     * Selecting the AUDIOS tab builds the list, and runFor(1000) lets the load finish before the
     * list is read.
     */
    private ListView openAudios(Atlantida activity) {
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("AUDIOS");
        runFor(1000);
        return activity.findViewById(R.id.lst_audios);
    }

    /**
     * Builds a single-pointer event at x 50 and the given y, with both down time and event time
     * set to now. The same helper sends down, move and up.
     */
    private static void touch(ListView list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
    }

    @Test
    public void listShowsTheCityAudiosAndPullingAtTheTopReloadsIt() throws Exception {
        chooseCity("Porto Alegre");
        acceptPrivacyNotice();
        ListView list = openAudios(startHome());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Pretinho Básico - programa de segunda", ((Audio) list.getAdapter().getItem(0)).getTitle());
        assertTrue(((Audio) list.getAdapter().getItem(0)).getMidiaUrl().endsWith("/media/audio.mp3"));
        // Drains the requests made so far, so the checks below see only requests caused by the
        // drags.
        requestedPaths();

        // A drag from y 10 to 40 and back to 10 is too short to count as a pull, so audios.xml
        // must not be requested again.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 40);
        touch(list, MotionEvent.ACTION_UP, 10);
        runFor(500);
        assertFalse(requestedPaths().contains("/poa/audios.xml"));

        // A drag from y 10 down to 400 must request /poa/audios.xml again. The list then holds the
        // same three entries, not six.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 200);
        touch(list, MotionEvent.ACTION_UP, 400);
        runFor(1000);
        assertTrue(requestedPaths().contains("/poa/audios.xml"));
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void anAudioWithoutMediaUrlIsNotPlayed() {
        // A 404 for the second audio's detail leaves its media URL null. Tapping it must start no
        // media item and keep the pager on screen 0.
        content.responses.put("/poa/audio/102.xml", new MockResponse().setResponseCode(404));
        chooseCity("Porto Alegre");
        acceptPrivacyNotice();
        ListView list = openAudios(startHome());

        assertNull(((Audio) list.getAdapter().getItem(1)).getMidiaUrl());
        // No row view is passed, only position 1 and id 1.
        list.performItemClick(null, 1, 1);
        runFor(300);
        assertNull(service.player.getCurrentMediaItem());
        assertEquals(0, PlayerApp.getInstance().getPager().getCurrentScreen());
    }

    @Test
    public void offlineNothingLoads() throws Exception {
        chooseCity("Porto Alegre");
        acceptPrivacyNotice();
        Atlantida activity = startHome();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network info set to null after startHome, the app sees no connection:
        // the tab shows an empty list and never asks for audios.xml.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        requestedPaths();

        ListView list = openAudios(activity);
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(requestedPaths().contains("/poa/audios.xml"));
    }
}
