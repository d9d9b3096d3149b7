/*
 * Drives the app's start-up and screen flow under Robolectric. launch() builds the splash screen,
 * lets its timer run and returns the intent it started. The first test feeds that intent into the
 * pattern screen and then the main screen. visible() is the shared probe for whichever bottom-tab
 * fragment is shown, and StatisticsTest uses it too. Tests poll it with idleUntil because tab
 * switches and fragment transactions finish on the main looper, not inside the click.
 */
package me.velrenia.wankeyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import me.velrenia.wankeyun.lock.CreateLockPatternActivity;
import me.velrenia.wankeyun.ui.activity.MainActivity;
import me.velrenia.wankeyun.ui.activity.ResultActivity;
import me.velrenia.wankeyun.ui.activity.SettingActivity;
import me.velrenia.wankeyun.ui.activity.SplashActivity;
import me.velrenia.wankeyun.ui.fragment.bottom.CenterFragment;
import me.velrenia.wankeyun.ui.fragment.bottom.LeftFragment;
import me.velrenia.wankeyun.ui.fragment.bottom.LinktokenFragment;
import me.velrenia.wankeyun.ui.fragment.bottom.SettingFragment;

public class StartTest extends AppTestBase {

    /** Launches the splash as the launcher does and returns the screen it opened. */
    static Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The version label must be filled in by the time setup() returns, so an empty name fails
        // before any navigation is checked.
        assertTrue(((TextView) splash.findViewById(R.id.splash_version_name)).getText().length() > 0);
        // Advancing the main looper by one second lets the splash's delayed hand-off fire; without
        // it the activity would not yet be finishing and no next intent would exist.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        // Null if the splash finished without starting anything, which makes the callers'
        // getComponent() fail.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartOpensPatternScreenThenMainWithTabs() throws Exception {
        Intent next = launch();
        // On a fresh start no pattern has been set, so the splash routes to pattern creation.
        assertEquals(CreateLockPatternActivity.class.getName(), next.getComponent().getClassName());

        CreateLockPatternActivity create = Robolectric.buildActivity(CreateLockPatternActivity.class, next).setup().get();
        // Skipping the pattern must still lead to the main screen, and the second launch() below
        // shows the skip is remembered so later starts bypass the pattern screen.
        create.findViewById(R.id.tv_skip).performClick();
        next = shadowOf(create).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the next start goes straight to the main screen
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        idleUntil(() -> visible(main) instanceof CenterFragment);
        int[] tabs = {R.id.rb_left, R.id.rb_right, R.id.rb_setting, R.id.rb_center};
        Class<?>[] fragments = {LeftFragment.class, LinktokenFragment.class, SettingFragment.class, CenterFragment.class};
        // tabs[i] and fragments[i] are paired by index; the last pair taps the centre tab again,
        // so switching back to the first-shown tab is checked too.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            final Class<?> expected = fragments[i];
            idleUntil(() -> expected.isInstance(visible(main)));
        }
    }

    @Test
    public void everyActivityInTheManifestOpens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        assertTrue(activities.length >= 14);
        for (ActivityInfo info : activities) {
            // Each declared activity is loaded by its class name; asSubclass throws if a manifest
            // entry is not an Activity.
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type).setup().get();
            // An activity that finishes during setup, for example one that redirects at once, also
            // counts as opening; the activity name is the failure message.
            assertTrue(info.name, activity.getWindow().getDecorView().isShown() || activity.isFinishing());
        }
    }

    @Test
    public void recreatedScreensKeepOneFragmentEach() throws Exception {
        // ResultActivity is given type 3; after one recreate exactly one fragment must remain, so
        // the restored fragment is not added a second time.
        assertEquals(1, fragmentsAfterRecreate(ResultActivity.class, new Intent().putExtra("type", 3)));
        assertEquals(1, fragmentsAfterRecreate(SettingActivity.class, null));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> visible(main.get()) instanceof CenterFragment);
        main.get().findViewById(R.id.rb_right).performClick();
        idleUntil(() -> visible(main.get()) instanceof LinktokenFragment);
        // the tab's first refresh starts 150 ms after it is shown, and ends
        long refreshed = SystemClock.uptimeMillis() + 3000;
        runUntil(() -> SystemClock.uptimeMillis() > refreshed);
        // as on a rotation
        main.recreate();
        idleUntil(() -> visible(main.get()) instanceof LinktokenFragment);
        int shown = 0;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            shown += f.isHidden() ? 0 : 1;
        }
        assertEquals(1, shown);
        // Two fragments remain after the recreate, the centre tab shown first and the wallet tab,
        // and only the wallet tab is visible.
        assertEquals(2, main.get().getSupportFragmentManager().getFragments().size());
    }

    private static int fragmentsAfterRecreate(Class<? extends FragmentActivity> type, Intent intent) {
        FragmentActivity activity = Robolectric.buildActivity(type, intent).setup().recreate().get();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().getFragments().size();
    }

    static Fragment visible(MainActivity main) {
        // Flushing first lets a tab switch committed by the last click be seen.
        main.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns the first added, non-hidden fragment; null when there is none, so the
            // callers' instanceof checks stay false until one appears.
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
