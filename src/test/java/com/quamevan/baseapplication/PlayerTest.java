package com.quamevan.baseapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;

import com.quamevan.atlantida.Atlantida;
import com.quamevan.baseapplication.widget.PlayerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTestCase {

    private List<String> requestedPaths() throws InterruptedException {
        List<String> paths = new ArrayList<>();
        RecordedRequest request;
        while ((request = server.takeRequest(10, TimeUnit.MILLISECONDS)) != null) {
            paths.add(request.getPath());
        }
        return paths;
    }

    @Test
    public void playOnThePlayerBarPlaysTheCityStreamAndStopStopsIt() throws Exception {
        chooseCity("Porto Alegre");
        acceptPrivacyNotice();
        Atlantida activity = startHome();
        requestedPaths();

        ImageButton play = activity.findViewById(R.id.btn_play_pause);
        play.performClick();
        runFor(1500);

        assertTrue(requestedPaths().contains("/poa/live.m3u8"));
        assertTrue(service.player.getPlayWhenReady());
        assertTrue(PlayerApp.getInstance().isPlayingLive());
        assertEquals(R.drawable.stop, shadowOf(play.getDrawable()).getCreatedFromResId());

        play.performClick();
        runFor(300);
        assertFalse(service.player.getPlayWhenReady());
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }
}
