/*
 * Exercises base-app components directly: the posts, playlist and event detail fragments, the
 * calendar and programming adapters, the program alarm receiver, the favorites database and the
 * timeline XML parser. Each test first sets its input, either through the content dispatcher's
 * responses map or a stored preference. It then mounts a fragment into the home screen's tab
 * content with show, builds an adapter on a started home screen, or calls the receiver, database
 * or parser itself. Last, it checks the resulting started intent, alarm, notification, view or
 * parsed list. show accepts the privacy notice but does not choose a city, so callers call
 * chooseCity before it.
 */
package com.quamevan.baseapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.quamevan.atlantida.Atlantida;
import com.quamevan.baseapplication.adapters.CalendarEventsAdapter;
import com.quamevan.baseapplication.adapters.ProgrammingAdapter;
import com.quamevan.baseapplication.db.FavoritesDatabase;
import com.quamevan.baseapplication.model.Evento;
import com.quamevan.baseapplication.model.Programming;
import com.quamevan.baseapplication.model.Twitter;
import com.quamevan.baseapplication.receiver.TimeAlarm;
import com.quamevan.baseapplication.xml.TwitterXmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/** The base app's parts that this flavour's screens do not reach, run as their callers run them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest extends AppTestCase {

    /** Shows the fragment in the home screen's tab content, the settings of the chosen city set. */
    private Atlantida show(Fragment fragment) {
        acceptPrivacyNotice();
        Atlantida home = startHome();
        // commitNow swaps in the fragment at once rather than on a later looper pass, so its views
        // exist when runFor(1000) lets its load finish.
        home.getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, fragment).commitNow();
        runFor(1000);
        return home;
    }

    @Test
    public void aPostLinkChosenPastTheNumberOfPostsOpensWithItsScheme() {
        content.responses.put("/poa/posts.xml", new MockResponse().setBody("<rss><channel><item><title>Show</title>"
                + "<link>http://localhost/fotos</link><link>localhost/video</link></item></channel></rss>"));
        chooseCity("Porto Alegre");
        Atlantida home = show(new PostsFragment());
        ListView posts = home.findViewById(R.id.lst_main);
        posts.performItemClick(posts.getAdapter().getView(0, null, posts), 0, 0);
        // The latest dialog's view is the list of links; getView builds the row that
        // performItemClick receives.
        ListView links = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        links.performItemClick(links.getAdapter().getView(1, null, links), 1, 1);
        assertEquals("http://localhost/video", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void aDayWithoutSongsClearsThePreviousDaysPlaylist() {
        // The first load gives one song. After the previous-day button, the server answers an
        // empty list, and the gallery must drop to zero rather than keep the earlier song.
        content.responses.put("/poa/playlist.xml", new MockResponse().setBody("<lista><musica><id>1</id><musica>Dias Atlânticos"
                + "</musica><interprete>Banda</interprete><hora>10:00</hora></musica></lista>"));
        // Robolectric's spinner calls the selection listener at once; the real one, after layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        chooseCity("Porto Alegre");
        Atlantida home = show(new PlayListFragment());
        Gallery songs = home.findViewById(R.id.galleryProgramming);
        assertEquals(1, songs.getAdapter().getCount());

        content.responses.put("/poa/playlist.xml", new MockResponse().setBody("<lista></lista>"));
        home.findViewById(R.id.img_previous_playlist).performClick();
        runFor(1000);
        assertEquals(0, songs.getAdapter().getCount());
        // Clears the property, so other tests get Robolectric's default spinner behaviour back.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void eventDetailLoadsFromAnAddressWithPercentSigns() {
        chooseCity("Porto Alegre");
        // Read as a format string, %% gives a literal % and %s takes the event id, so id 7 should
        // give /evento.xml?cidade=Porto%20Alegre&id=7. The preference key is the city name
        // followed by url_eventos_detalhe.
        String template = server.url("/").toString() + "evento.xml?cidade=Porto%%20Alegre&id=%s";
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Porto Alegre" + "url_eventos_detalhe", template).commit();
        content.responses.put("/evento.xml?cidade=Porto%20Alegre&id=7",
                new MockResponse().setBody("<evento><description>Show na praia</description></evento>"));
        Evento evento = new Evento();
        evento.setId("7");
        EventDetailFragment detail = new EventDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("EVENTO", evento);
        detail.setArguments(arguments);
        Atlantida home = show(detail);
        WebView page = home.findViewById(R.id.webview_event_detail);
        // The event's description element must reach the WebView as the data loaded with a base
        // URL.
        assertEquals("Show na praia", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void calendarEventRowsOpenTheirDetailOnEachTap() {
        chooseCity("Porto Alegre");
        acceptPrivacyNotice();
        Atlantida home = startHome();
        Evento evento = new Evento();
        evento.setName("Planeta Atlântida");
        // One event and a transaction from the home screen's fragment manager. Two taps on the
        // same row must both go through, and the tab content must then hold an
        // EventDetailFragment.
        CalendarEventsAdapter events = new CalendarEventsAdapter(home, new ArrayList<>(Collections.singletonList(evento)),
                home.getSupportFragmentManager().beginTransaction());
        View row = events.getView(0, null, null).findViewById(R.id.event_txt);
        row.performClick();
        row.performClick();
        runFor(300);
        assertEquals(EventDetailFragment.class, home.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent).getClass());
    }

    @Test
    public void tappingTheHourOfAProgramNotYetStoredSchedulesItsAlarm() {
        Atlantida home = startHome();
        Programming program = new Programming();
        program.setId(42);
        program.setWeekday("SEG");
        program.setHour("10:00");
        program.setTitle("Pretinho Básico");
        program.setEmissora("Porto Alegre");
        // The program with id 42 is not stored yet, so tapping its hour must schedule an alarm
        // with AlarmManager.
        ProgrammingAdapter programs = new ProgrammingAdapter(home, new ArrayList<>(Collections.singletonList(program)),
                home.getResources().getDisplayMetrics());
        programs.getView(0, null, null).findViewById(R.id.txt_horario).performClick();
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void anAlarmInTheBackgroundWithNoRadioSetNotifiesAndOpensTheApp() {
        // The only running task is another app's, so this app counts as in the background. With no
        // radio set, the receiver must post a notification under the program's id 42, titled with
        // the app name, whose content intent opens Atlantida.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
        Programming program = new Programming();
        program.setId(42);
        program.setTitle("Pretinho Básico");
        new TimeAlarm().onReceive(app, new Intent().putExtra("PROGRAMMING", program));

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(42);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Atlantida.class.getName(), opens.getComponent().getClassName());
    }

    /**
     * Builds a tweet with a fixed message, name and date and the given links, which may be none;
     * the links are copied into a new ArrayList.
     */
    private static Twitter tweet(String id, String... urls) {
        Twitter twitter = new Twitter();
        twitter.setId(id);
        twitter.setMessage("Fotos e vídeo");
        twitter.setName("Atlântida");
        twitter.setDate(1795990000000L);
        twitter.setUrls(new ArrayList<>(Arrays.asList(urls)));
        return twitter;
    }

    @Test
    public void favoritesReadBackTheirLinksAndDate() {
        // One tweet has two links and the other has none. Each row read back by selectAll must
        // carry only its own links, so the linkless one gets an empty list. getFavoriteById must
        // restore both the full date and the links.
        FavoritesDatabase favorites = new FavoritesDatabase(app);
        Twitter two = tweet("1", "http://localhost/fotos", "http://localhost/video");
        favorites.insertTwitter(two);
        favorites.insertTwitter(tweet("2"));
        List<Twitter> all = favorites.selectAll();
        for (Twitter saved : all) {
            assertEquals(saved.getId().equals("1") ? two.getUrls() : Collections.emptyList(), saved.getUrls());
        }
        Twitter byId = favorites.getFavoriteById("1");
        assertEquals(two.getFullDate(), byId.getFullDate());
        assertEquals(two.getUrls(), byId.getUrls());
    }

    @Test
    public void aStatusUrlAfterItsLinksDoesNotSpoilTheNextStatus() {
        // Each status has one entity link, and the first also has a user url after its entities.
        // Each parsed status must hold only its own link: the photos link for status 1 and the
        // video link for status 2.
        content.responses.put("/timeline.xml", new MockResponse().setBody("<statuses>"
                + "<status><created_at>Sun Dec 13 10:00:00 +0000 2026</created_at><id>1</id><text>Fotos</text><entities><urls><url><url>http://localhost/fotos</url></url></urls></entities>"
                + "<user><name>Atlântida</name><url>http://localhost/</url></user></status>"
                + "<status><created_at>Sun Dec 13 11:00:00 +0000 2026</created_at><id>2</id><text>Vídeo</text><entities><urls><url><url>http://localhost/video</url></url></urls></entities></status>"
                + "</statuses>"));
        List<Twitter> timeline = TwitterXmlParser.parse(app, server.url("/timeline.xml").toString());
        assertEquals(Collections.singletonList("http://localhost/fotos"), timeline.get(0).getUrls());
        assertEquals(Collections.singletonList("http://localhost/video"), timeline.get(1).getUrls());
    }
}
