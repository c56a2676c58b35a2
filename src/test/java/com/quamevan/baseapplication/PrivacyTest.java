/*
 * Robolectric tests of the privacy notice bottom sheet on the home screen and of the policy screen
 * it opens. The notice is looked up in the activity's fragment manager, using the dialog class
 * name as its tag. The tests check that it shows again on a second start until its understand
 * button is pressed, and that back on it steps back one screen without finishing the activity.
 * They also check that both the policy link in its text and know more open UseAndPrivacyActivity,
 * only the first with a url extra, and that the policy screen loads the policy page and closes on
 * its back arrow.
 */
package com.quamevan.baseapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quamevan.atlantida.Atlantida;
import com.quamevan.baseapplication.util.ScreenManager;

import br.com.privarel.lgpd.privacymenu.UseAndPrivacyActivity;
import br.com.privarel.lgpd.util.widget.PrivacyNoticeBottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest extends AppTestCase {

    /**
     * Expected both as the link intent's "url" extra and as the page the policy screen's web view
     * loads.
     */
    private static final String POLICY = "http://localhost:8080/privacidade.html";

    /**
     * Gives null when no notice fragment is added; the tests rely on this to check that the notice
     * was removed or not shown.
     */
    private DialogFragment notice(Atlantida activity) {
        return (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PrivacyNoticeBottomSheetDialog.class.getName());
    }

    /**
     * Sends a down and an up event at the same point, 50 ms apart, so the text view's link
     * handling sees a tap; x and y are in the view's own coordinates, padding included.
     */
    private static void tap(TextView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void noticeShowsOnEachStartUntilUnderstandIsTapped() {
        chooseCity("Porto Alegre");
        Atlantida first = startHome();
        assertNotNull(notice(first));
        Atlantida second = startHome();
        DialogFragment dialog = notice(second);
        // The notice was not accepted on the first start, so the second start shows it again.
        assertTrue(dialog.getDialog().isShowing());

        dialog.getDialog().findViewById(br.com.privarel.lgpd.R.id.btnUnderstand).performClick();
        runFor(300);
        assertNull(notice(second));
        // After understand is pressed, neither the current activity nor a fresh start has the
        // notice.
        assertNull(notice(startHome()));
    }

    @Test
    public void backOnTheNoticeStepsBackOnceAndAClosedNoticeIgnoresItsLateLink() {
        chooseCity("Porto Alegre");
        Atlantida activity = startHome();
        // Opens the map screen first so there is a screen to step back to; back on the notice must
        // return to the station list rather than finish the activity.
        ScreenManager.getInstance().showFragment(activity.getSupportFragmentManager().beginTransaction(), "EMISSORAS_MAPVIEW", null);
        runFor(300);
        // A full key press, down then up, is sent to the notice's dialog rather than to the
        // activity.
        notice(activity).getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        notice(activity).getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        runFor(300);
        assertTrue(ScreenManager.getLastFragment() instanceof EmissorasFragment);
        assertFalse(activity.isFinishing());

        // The policy link is fetched when the notice opens and arrives on a later loop turn.
        PrivacyNoticeBottomSheetDialog closed = new PrivacyNoticeBottomSheetDialog();
        closed.showNow(activity.getSupportFragmentManager(), "closed");
        // Dismissed straight after showing, before the late link result; no assertion follows, so
        // the test passes as long as handling that result on the closed notice throws nothing.
        closed.dismissAllowingStateLoss();
        activity.getSupportFragmentManager().executePendingTransactions();
        runFor(100);
    }

    @Test
    public void policyLinkAndKnowMoreOpenThePolicyScreen() {
        chooseCity("Porto Alegre");
        Atlantida activity = startHome();
        TextView description = notice(activity).getDialog().findViewById(br.com.privarel.lgpd.R.id.txtDescription);
        Layout layout = description.getLayout();
        // Finds where the linked word starts in the description; the tap lands 5 pixels right of
        // that character's left edge, halfway between the line's top and bottom, with the view's
        // left and top padding added to both.
        int offset = description.getText().toString().indexOf("privacidade.");
        int line = layout.getLineForOffset(offset);
        tap(description, layout.getPrimaryHorizontal(offset) + description.getTotalPaddingLeft() + 5,
                (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + description.getTotalPaddingTop());

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(UseAndPrivacyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(POLICY, opened.getStringExtra("url"));

        notice(activity).getDialog().findViewById(br.com.privarel.lgpd.R.id.btnKnowMore).performClick();
        Intent knowMore = shadowOf(activity).getNextStartedActivity();
        assertEquals(UseAndPrivacyActivity.class.getName(), knowMore.getComponent().getClassName());
        // Unlike the link, know more starts the policy screen with no url extra.
        assertNull(knowMore.getStringExtra("url"));
    }

    @Test
    public void policyScreenShowsThePolicyPageAndBackArrowClosesIt() {
        // Built from the screen's own launch intent with null as its second argument; after the
        // wait, its web view's last loaded URL must still be the policy page.
        UseAndPrivacyActivity screen = Robolectric.buildActivity(UseAndPrivacyActivity.class,
                UseAndPrivacyActivity.Companion.launchIntent(app, null)).setup().get();
        runFor(100);

        WebView page = screen.findViewById(br.com.privarel.lgpd.R.id.webViewLayout);
        assertEquals(POLICY, shadowOf(page).getLastLoadedUrl());
        assertEquals(screen.getString(br.com.privarel.lgpd.R.string.privacy_policy_title),
                ((TextView) screen.findViewById(br.com.privarel.lgpd.R.id.txtTitle)).getText().toString());
        screen.findViewById(br.com.privarel.lgpd.R.id.btnArrow).performClick();
        assertTrue(screen.isFinishing());
    }
}
