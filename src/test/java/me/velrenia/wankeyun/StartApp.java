/*
 * Walks the app's screens from a launcher start and prints each one's visible text instead of
 * asserting anything. It builds SplashActivity, then repeatedly builds whatever activity the
 * current screen started, tapping the skip link when it is shown so that a first start moves past
 * the pattern setup. The loop ends at the first screen that starts nothing.
 */
package me.velrenia.wankeyun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import me.velrenia.wankeyun.ui.activity.SplashActivity;

/**
 * Start example (not part of the suite): launches SplashActivity the way the launcher does, follows
 * the screens it opens (skipping the pattern setup of a first start) and prints what each shows.
 * Run: mvn -B -q test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        print(screen);
        // Gives the splash screen a second of looper time, so any start it schedules within that
        // second has happened before the loop looks for it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            // The class comes from the intent's component name, so any activity the app starts can
            // be followed without listing them.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            idleUntil(() -> true);
            print(screen);
            View skip = screen.findViewById(R.id.tv_skip);
            if (skip != null && skip.isShown()) {
                System.out.println("-> tap \"" + ((TextView) skip).getText() + "\"");
                // Clicking skip starts another screen, which the next pass of the loop picks up.
                skip.performClick();
            }
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // Hidden views and their children are skipped, so only what the screen shows is printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children get the same indent, so every line is printed at one level and nesting
                // depth is not shown.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
