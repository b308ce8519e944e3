/*
 * Drives the lesson list activity under Robolectric and checks, through its views, preferences and
 * started intents, each way a row opens or unlocks: free rows, rows unlocked by rating, and ad
 * rows unlocked by the web page, a rewarded video or an interstitial. Each test gets a freshly
 * set-up activity from the field initializers, so the first start has already written its stats
 * and region before the test body runs. The ad classes' static fill flags decide whether a load
 * succeeds; tests that set one rely on the After hook to clear it, because a static field is not
 * part of the per-test instance.
 */
package h2d.drawteam.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import h2d.draw.R;
import h2d.drawteam.CustomDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class H2DActivityTest {

    /**
     * setup() runs create, start and resume, so the list is filled and the first-start sequence
     * has run before any test reads them.
     */
    private final ActivityController<H2DActivity> controller = Robolectric.buildActivity(H2DActivity.class).setup();
    private final H2DActivity activity = controller.get();

    /**
     * Clearing both flags after every test keeps a test that makes ads load from turning a later
     * test's no-fill path into a success.
     */
    @After
    public void noFill() {
        RewardedVideoAd.fill = false;
        InterstitialAd.fill = false;
    }

    /**
     * Builds a new row view with no recycled view, so each call shows the lock state stored at
     * that moment, for example after an unlock.
     */
    private View row(int index) {
        ListView list = activity.findViewById(R.id.lessonsList);
        return list.getAdapter().getView(index, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The padlock's drawable resource, or 0 where the row shows none. */
    private int lock(int index) {
        ImageView locker = row(index).findViewById(R.id.locker);
        // The drawable's resource id tells the rating padlock ico_lock from the ad padlock
        // ico_lock_video.
        return locker.getVisibility() == View.VISIBLE ? shadowOf(locker.getDrawable()).getCreatedFromResId() : 0;
    }

    /**
     * Idling the main looper after the click lets posted work run before the caller checks, such
     * as an ad load's result, which the ad classes post to that looper.
     */
    private static Dialog click(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * The app-wide file that StatCollecter writes and MySharedPrefs reads; tests read the region
     * and the rating flag from it.
     */
    private SharedPreferences appPrefs() {
        return activity.getSharedPreferences("h2d.draw_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Unlocks live in the activity's own preferences, keyed by the lesson id as text, for example
     * "8" for Car.
     */
    private boolean unlocked(int id) {
        return activity.getPreferences(Context.MODE_PRIVATE).getBoolean(String.valueOf(id), false);
    }

    /**
     * Each call removes one started intent, so consecutive calls walk back through the starts and
     * the result is null once none is left.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The -1 defaults make an absent int extra fail the comparison instead of passing as 0.
     */
    private static void assertLesson(Intent intent, int id, int steps, String name) {
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), H2DLessonActivity.class), intent.getComponent());
        assertEquals(id, intent.getIntExtra("id", -1));
        assertEquals(steps, intent.getIntExtra("steps", -1));
        assertEquals(name, intent.getStringExtra("name"));
    }

    /** Clicks a locked ad row's unlock dialog through to its route. */
    private void unlockCarWithAd() {
        // Row 7 is Car, lesson id 8, under the video padlock; the Watch label shows that the
        // dialog got the ad kind's words.
        row(7).performClick();
        assertEquals("Watch", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive)).getText().toString());
        click(R.id.dialog_positive);
    }

    @Test
    public void listShowsLessonsByOrderWithDifficultyAndLocks() {
        // The rows follow the order field, not the id: House (id 2) comes before Cat (id 1).
        String[] names = {"House", "Cat", "Flower", "Fish", "Tree", "Horse", "Dragon", "Car", "Bird"};
        ListView list = activity.findViewById(R.id.lessonsList);
        assertEquals(names.length, list.getCount());
        for (int i = 0; i < names.length; i++) assertEquals(names[i], text(row(i), R.id.lesson_text_lesson_name));

        View house = row(0);
        assertEquals("3 STEPS", text(house, R.id.lesson_text_steps));
        assertEquals("very easy", text(house, R.id.textDifficulty));
        assertEquals(R.drawable.rate1, shadowOf(((ImageView) house.findViewById(R.id.lesson_rate)).getDrawable()).getCreatedFromResId());
        assertTrue(((ImageView) house.findViewById(R.id.lesson_icon)).getDrawable() != null);
        assertEquals("very hard", text(row(6), R.id.textDifficulty));

        // Rows 0 to 4 are free, 5 and 6 carry the rating padlock and 7 and 8 the video padlock;
        // the rating and ad tests below depend on this split.
        for (int i = 0; i < 5; i++) assertEquals(0, lock(i));
        assertEquals(R.drawable.ico_lock, lock(5));
        assertEquals(R.drawable.ico_lock, lock(6));
        assertEquals(R.drawable.ico_lock_video, lock(7));
        assertEquals(R.drawable.ico_lock_video, lock(8));
    }

    @Test
    public void tappingAnUnlockedRowOpensItsLesson() {
        row(1).performClick();
        assertLesson(nextStarted(), 1, 4, "Cat");
    }

    @Test
    public void ratingUnlocksRowsFiveAndSixAndOpensTheStore() {
        row(5).performClick();
        // click returns the dialog even after dismissal, so the test can check that it could not
        // be cancelled and is now closed.
        Dialog rateDialog = click(R.id.dialog_positive);
        assertTrue(rateDialog instanceof CustomDialog);
        assertFalse(shadowOf(rateDialog).isCancelable());
        assertFalse(rateDialog.isShowing());
        // After rating, the flag is false and only the rating group, rows 5 and 6, loses its
        // padlock; row 7 keeps the ad lock.
        assertFalse(appPrefs().getBoolean("can we rate?", true));
        assertEquals(0, lock(5));
        assertEquals(0, lock(6));
        assertEquals(R.drawable.ico_lock_video, lock(7));
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=h2d.draw"), store.getData());

        // Row 6 now opens directly: Dragon, id 7, 10 steps.
        row(6).performClick();
        assertLesson(nextStarted(), 7, 10, "Dragon");
    }

    @Test
    public void leavingTheAppAsksFirst() {
        activity.onBackPressed();
        // The negative button only dismisses the dialog; the activity keeps running.
        Dialog stay = click(R.id.dialog_negative);
        assertFalse(stay.isShowing());
        assertFalse(activity.isFinishing());

        // A second back press builds a new dialog, and its Leave button ends with the activity
        // finishing.
        activity.onBackPressed();
        assertEquals("Leave", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive)).getText().toString());
        click(R.id.dialog_positive);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void regionOneUnlocksThroughTheWebPage() {
        // The first start stored region 0; writing 1 afterwards tests that the unlock reads the
        // region at click time, as MySharedPrefs.getRegion does on each call.
        appPrefs().edit().putInt("region", 1).apply();
        unlockCarWithAd();
        // The most recent start comes first: the web page lies on top of the lesson.
        assertEquals(WebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertLesson(nextStarted(), 8, 7, "Car");
        // The web route stores the unlock for id 8 at once and removes the row's padlock.
        assertTrue(unlocked(8));
        assertEquals(0, lock(7));
    }

    @Test
    public void withNoAdFilledTheLessonOpensOnceAndStaysLocked() {
        // With no fill flag set, the posted load reports no fill: the dialog closes, the lesson
        // opens once and id 8 stays locked.
        unlockCarWithAd();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertLesson(nextStarted(), 8, 7, "Car");
        assertFalse(unlocked(8));
        assertEquals(R.drawable.ico_lock_video, lock(7));
    }

    @Test
    public void aWatchedRewardedVideoUnlocksTheLesson() {
        RewardedVideoAd.fill = true;
        // As on coming back to the list from a lesson: the ads are paused and resumed.
        controller.pause().resume();
        // With fill set, show() runs opened, started, rewarded and closed within one call, so the
        // unlock and the lesson start both follow the click.
        unlockCarWithAd();
        assertTrue(unlocked(8));
        assertLesson(nextStarted(), 8, 7, "Car");
    }

    @Test
    public void aClosedInterstitialUnlocksTheLesson() {
        InterstitialAd.fill = true;
        // An interstitial's show() calls onAdClosed straight away; the test expects that close
        // alone to unlock id 8.
        unlockCarWithAd();
        assertTrue(unlocked(8));
        assertLesson(nextStarted(), 8, 7, "Car");
    }

    @Test
    public void theFirstStartStoresTheStatsOnce() {
        SharedPreferences prefs = appPrefs();
        assertEquals("h2d.draw", prefs.getString("package", null));
        // Robolectric's default locale gives the country US, which the test expects to be absent
        // from web_regions, hence region 0.
        assertEquals("US", prefs.getString("country", null));
        assertEquals("1.0", prefs.getString("version", null));
        assertEquals(0, prefs.getInt("region", -1));
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("STATS_COLLECTED", false));

        // commit() clears the file synchronously, while STATS_COLLECTED stays set in the
        // activity's preferences, so a second start must not write the stats again.
        prefs.edit().clear().commit();
        Robolectric.buildActivity(H2DActivity.class).setup();
        assertNull(prefs.getString("package", null));
    }

    @Test
    @Config(qualifiers = "en-rIN")
    public void aListedCountryTakesTheWebRoute() {
        // The en-rIN qualifier makes the country IN, which the test expects web_regions to list,
        // so the first start stores region 1 with no preference edit.
        assertEquals(1, appPrefs().getInt("region", 0));
        unlockCarWithAd();
        assertEquals(WebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rateLaterAsksAgainAndOnceRatedALockedRowDoesNothing() {
        row(5).performClick();
        // Later keeps the rating flag true and the padlock, and the next tap builds a new dialog
        // instead of reusing the dismissed one.
        Dialog later = click(R.id.dialog_negative);
        assertTrue(appPrefs().getBoolean("can we rate?", false));
        assertEquals(R.drawable.ico_lock, lock(5));
        row(5).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != later && again.isShowing());

        // With the flag false and row 6 still locked, a tap opens no dialog and starts no lesson.
        appPrefs().edit().putBoolean("can we rate?", false).apply();
        row(6).performClick();
        assertSame(again, ShadowDialog.getLatestDialog());
        assertNull(nextStarted());
    }

    @Test
    public void withoutAStoreAppRatingOpensTheStoreWebPage() {
        // checkActivities makes startActivity fail for an intent nothing resolves; only the https
        // store page is registered, so the market intent finds no handler and the test expects the
        // web page intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=h2d.draw"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        row(5).performClick();
        click(R.id.dialog_positive);
        assertEquals(web.getData(), nextStarted().getData());
    }
}
