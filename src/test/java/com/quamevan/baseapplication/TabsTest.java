/*
 * Robolectric tests of the home screen's tabs after choosing Porto Alegre and accepting the
 * privacy notice. They cover the home ad slot and settings button; the tweet list with its link
 * opening, link chooser and share menu; the station list from the feed or from the bundled list;
 * and the station map with its pins. The top bar button switches between the map and the list.
 * Tests that change a feed put the stub response in content.responses before calling open(). The
 * home field holds the activity that open() or the test started, and topBarButton() reaches the
 * top bar's action button by child position.
 */
package com.quamevan.baseapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quamevan.atlantida.Atlantida;
import com.quamevan.baseapplication.model.Emissora;
import com.quamevan.baseapplication.util.ScreenManager;
import com.quamevan.baseapplication.widget.TopBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class TabsTest extends AppTestCase {

    private Atlantida home;

    /**
     * Waits a full second after switching, longer than elsewhere, so the chosen tab's list is
     * filled before the test reads it.
     */
    private void open(String tab) {
        chooseCity("Porto Alegre");
        acceptPrivacyNotice();
        home = startHome();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
        runFor(1000);
    }

    /**
     * Child 0 of the top bar is the title text, checked as HOME below, and child 1 is a group
     * whose first child is the action button; its action depends on the screen: settings on home,
     * map or list on stations.
     */
    private View topBarButton() {
        return ((ViewGroup) TopBar.getInstance().getChildAt(1)).getChildAt(0);
    }

    @Test
    public void homeShowsItsAdSlotAndTheSettingsButtonOpensPreferences() {
        chooseCity("Porto Alegre");
        acceptPrivacyNotice();
        home = startHome();
        LinearLayout slot = home.findViewById(R.id.ad_view_container);
        // One child in the slot means the ad view was added to it.
        assertEquals(1, slot.getChildCount());
        assertEquals("HOME", ((TextView) TopBar.getInstance().getChildAt(0)).getText().toString());

        topBarButton().performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), settings.getComponent().getClassName());
        // The default of -1 would show the extra was missing; the settings screen must get radio
        // 109.
        assertEquals(109, settings.getIntExtra("radio", -1));
    }

    @Test
    public void tweetsShowAndOpenTheirLinks() {
        open("TWITTER");
        ListView tweets = home.findViewById(R.id.lst_twitters);
        assertEquals(3, tweets.getAdapter().getCount());
        // Rows are built straight from the adapter with no view to recycle, so their texts can be
        // read without laying out the list.
        View row = tweets.getAdapter().getView(0, null, tweets);
        assertTrue(((TextView) row.findViewById(R.id.txt_list_tag)).getText().toString().startsWith("Hoje tem Pretinho"));
        assertEquals("Atlântida Porto Alegre", ((TextView) row.findViewById(R.id.txt_list_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.txt_list_time)).getText().length() > 0);

        // The first tweet has one link, which opens at once with ACTION_VIEW.
        tweets.performItemClick(row, 0, 0);
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server.url("/").toString(), link.getDataString());

        // The second tweet has two links, so a click shows a chooser dialog listing both; choosing
        // index 1 opens the second link.
        tweets.performItemClick(tweets.getAdapter().getView(1, null, tweets), 1, 1);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView urls = (ListView) shadowOf(chooser).getView();
        assertEquals(2, urls.getAdapter().getCount());
        urls.performItemClick(urls.getAdapter().getView(1, null, urls), 1, 1);
        assertEquals(server.url("/video").toString(), shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void aLinkChosenFromTheOnlyTweetOpensWithItsScheme() {
        content.responses.put("/poa/tweets.json", new MockResponse().setBody("{\"twitts\": [{\"id\": 1, \"text\": \"Fotos e vídeo\","
                + " \"profileImage\": \"\", \"autorName\": \"Atlântida\", \"dateTime\": 1795990000000, \"entities\":"
                + " {\"urls\": [{\"url\": \"http://localhost/fotos\"}], \"media\": [{\"url\": \"localhost/video\"}]}}]}"));
        open("TWITTER");
        ListView tweets = home.findViewById(R.id.lst_twitters);
        tweets.performItemClick(tweets.getAdapter().getView(0, null, tweets), 0, 0);
        ListView urls = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        urls.performItemClick(urls.getAdapter().getView(1, null, urls), 1, 1);
        assertEquals("http://localhost/video", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void longPressOnATweetSharesItsLinksAndText() {
        open("TWITTER");
        ListView tweets = home.findViewById(R.id.lst_twitters);
        // The listener is called directly with a null view and position 1, the tweet with two
        // links.
        tweets.getOnItemLongClickListener().onItemLongClick(tweets, null, 1, 1);
        runFor(100);
        // The options menu is a dialog fragment tagged DIALOG whose first row is share.
        DialogFragment menu = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("DIALOG");
        AlertDialog dialog = (AlertDialog) menu.getDialog();
        assertEquals(home.getString(R.string.main_options_share),
                ((TextView) dialog.getListView().getAdapter().getView(0, null, dialog.getListView())
                        .findViewById(R.id.main_dialog_text)).getText().toString());
        // Clicking row 0 chooses share; the intent started next carries the send intent in
        // EXTRA_INTENT.
        dialog.getListView().performItemClick(null, 0, 0);

        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the share prefix, then each link, then the tweet text, joined by
        // single spaces.
        assertEquals(home.getString(R.string.message_share_comunicadores) + " " + server.url("/fotos") + " "
                + server.url("/video") + " Confira as fotos e o vídeo do show de ontem", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void stationsComeFromTheFeedAndTheChosenOneIsMarked() {
        open("EMISSORAS");
        ListView stations = home.findViewById(R.id.listEmissoras);
        assertEquals(3, stations.getAdapter().getCount());
        View first = stations.getAdapter().getView(0, null, stations);
        assertEquals("Porto Alegre", ((TextView) first.findViewById(R.id.txt_emissora_cidade)).getText().toString());
        // The chosen city's row uses the red play icon and the other rows the plain one; each icon
        // is identified by the resource it was created from.
        assertEquals(R.drawable.play_red, shadowOf(((ImageView) first.findViewById(R.id.emissorasRow_play)).getDrawable()).getCreatedFromResId());
        View second = stations.getAdapter().getView(1, null, stations);
        assertEquals(R.drawable.play, shadowOf(((ImageView) second.findViewById(R.id.emissorasRow_play)).getDrawable()).getCreatedFromResId());
        // Stations from the feed stream from the stub server.
        assertTrue(((Emissora) stations.getAdapter().getItem(0)).getUrlStreamingHls().startsWith(server.url("/").toString()));
    }

    @Test
    public void withoutTheFeedTheStationsComeFromTheBundledList() {
        // A 500 from the regions feed makes the tab fall back to the bundled stations, which still
        // number three and carry the bundled stream address.
        content.responses.put("/regions.json", new MockResponse().setResponseCode(500));
        open("EMISSORAS");
        ListView stations = home.findViewById(R.id.listEmissoras);
        assertEquals(3, stations.getAdapter().getCount());
        assertEquals("http://localhost:8080/poa/live.m3u8",
                ((Emissora) stations.getAdapter().getItem(0)).getUrlStreamingHls());
    }

    @Test
    public void mapShowsAPinPerStationWithCoordinatesAndGoesBackToTheList() {
        // Two regions, only the first with coordinates, so exactly one pin is expected.
        content.responses.put("/regions.json", new MockResponse().setBody("{\"regions\": ["
                + "{\"id\": 1, \"name\": \"Porto Alegre\", \"friendlyName\": \"poa\", \"latitude\": -30.03, \"longitude\": -51.21},"
                + "{\"id\": 2, \"name\": \"Lajeado\", \"friendlyName\": \"lajeado\"}]}"));
        open("EMISSORAS");
        // On the stations tab, the top bar button opens the map.
        topBarButton().performClick();
        runFor(500);

        assertTrue(ScreenManager.getLastFragment() instanceof MapViewFragment);
        // Robolectric's TabHost keeps a tab's content intent without starting it, and its
        // ActivityThread cannot start activities inside a LocalActivityManager: start the tab's
        // activity directly.
        Intent mapTab = shadowOf(shadowOf((TabHost) MapViewFragment.getInstance().getView()).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(EmissorasMapActivity.class.getName(), mapTab.getComponent().getClassName());
        EmissorasMapActivity map = Robolectric.buildActivity(EmissorasMapActivity.class, mapTab).setup().get();
        runFor(100);
        GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.emissoras_map)).getMap();
        assertEquals(1, googleMap.getMarkers().size());
        MarkerOptions pin = googleMap.getMarkers().get(0);
        assertEquals("Porto Alegre", pin.getTitle());
        // Each pin uses the app's pin drawable as its icon.
        assertEquals(R.drawable.pin, pin.getIcon().resourceId);
        assertNotNull(googleMap.getCamera());

        // A second press goes from the map back to the list; a third press reopens the map so that
        // back can be checked as another way to return to the list.
        topBarButton().performClick();
        runFor(300);
        assertTrue(ScreenManager.getLastFragment() instanceof EmissorasFragment);

        topBarButton().performClick();
        runFor(300);
        assertTrue(ScreenManager.getLastFragment() instanceof MapViewFragment);
        home.onBackPressed();
        runFor(300);
        assertTrue(ScreenManager.getLastFragment() instanceof EmissorasFragment);
    }
}
