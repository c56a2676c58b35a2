/*
 * Starts a stub server on port 8080 and launches the home activity. It answers the city picker
 * with the -Dcity index as the result code, then waits in tenths of a second while the feeds load.
 * It then moves the tab indicators, switches tab if one is given, and dumps the texts and
 * pictures. run() sets the pace: each step advances the main looper's clock and also sleeps the
 * same real time, so posted delayed work comes due while background loads get wall time to finish.
 */
package com.quamevan.baseapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quamevan.atlantida.Atlantida;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The start command (README): serves stubs/content on localhost:8080, opens the launcher in
 * Robolectric as a first start (the city index is -Dcity, 0 by default; -Dtab=AUDIOS, TWITTER or
 * EMISSORAS opens that tab), prints the screen's
 * visible texts and writes target/screen.png (and target/screen-notice.png with the privacy notice). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new ContentDispatcher("http://localhost:8080/"));
        server.start(8080);

        Activity activity = Robolectric.buildActivity(Atlantida.class).setup().get();
        // A short wait lets home start the picker before its intent is read.
        run(3);
        Intent chooseCity = shadowOf(activity).getNextStartedActivity();
        // If home started no activity, there is no picker to answer, and the waits for the feeds
        // are skipped.
        if (chooseCity != null) {
            // Integer.getInteger reads the city system property and defaults to 0; as in
            // RegionTest, home takes the picker's result code as the choice.
            shadowOf(activity).receiveResult(chooseCity, Integer.getInteger("city", 0), null);
            run(10);
            // the on-air poll's next round, 20 s later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            run(15);
        }
        // Robolectric's TabHost adds the tab indicators to itself: put them in the TabWidget, as
        // Android's TabHost does, for the picture.
        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        // Child 0 stays in place; each later child is taken from index 1 and moved into the
        // TabWidget until only one child is left.
        while (tabHost.getChildCount() > 1) {
            View indicator = tabHost.getChildAt(1);
            tabHost.removeView(indicator);
            tabHost.getTabWidget().addView(indicator);
        }
        // One tick lets the moved indicators lay out before the tab switch and the drawing.
        run(1);
        if (System.getProperty("tab") != null) {
            // The property value is used as the tab tag, so it must match a tag exactly.
            tabHost.setCurrentTabByTag(System.getProperty("tab"));
            run(15);
        }

        System.out.println("---- screen texts ----");
        printTexts(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // The qualifiers, 360 by 640 dp at xhdpi with 2 pixels per dp, give the decor view a size
        // of 720 by 1280 pixels, and the bitmap is made that size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Painted white first because the views may leave areas transparent, and the PNG keeps the
        // alpha channel.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        write(bitmap, "target/screen.png");
        for (androidx.fragment.app.Fragment fragment : ((Atlantida) activity).getSupportFragmentManager().getFragments()) {
            // Fragments that are not dialog fragments, or that have no dialog, give null and are
            // skipped.
            Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
            if (dialog != null && dialog.isShowing()) {
                View sheet = dialog.getWindow().getDecorView();
                System.out.println("---- dialog texts ----");
                printTexts(sheet);
                // The sheet's content root is reached from the description view rather than from
                // the dialog window's decor.
                View content = sheet.findViewById(br.com.privarel.lgpd.R.id.txtDescription).getRootView();
                // Half-transparent black dims the home picture already in the bitmap; the sheet is
                // then drawn with its top at the screen height minus the sheet height, so it sits
                // at the bottom.
                canvas.drawColor(0x80000000);
                canvas.translate(0, root.getHeight() - content.getHeight());
                content.draw(canvas);
                // Drawn over the same bitmap, which is why screen.png has to be written before the
                // dialog is added.
                write(bitmap, "target/screen-notice.png");
            }
        }
        server.shutdown();
    }

    private static void write(Bitmap bitmap, String name) throws Exception {
        File png = new File(name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // For PNG, which is lossless, the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- picture: " + png.getAbsolutePath());
    }

    /** Lets the main looper run while the feeds load on their threads. */
    private static void run(int tenthsOfSecond) throws InterruptedException {
        // For example, run(10) advances the looper clock by one second and sleeps one real second,
        // in ten steps; idleMainLooper afterwards runs whatever the background work posted in the
        // last step.
        for (int i = 0; i < tenthsOfSecond; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
