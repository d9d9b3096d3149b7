/*
 * Tests the gesture lock: recording a pattern on the create screen, checking it on the unlock
 * screen, and the settings switch and edit row that turn the lock on and change the pattern.
 * Static helpers drive LockPatternView with synthetic touches, read back which cells it draws as
 * connected, and take the started intent off Robolectric's records so the next screen can be built
 * from it; SettingsTest reuses openSettings and next. The saved pattern is checked through
 * PatternChecker, and several tests call savePattern first so a pattern exists before the main
 * screen opens. The unlock request is triggered by stopping and restarting the main screen's
 * controller.
 */
package me.velrenia.wankeyun;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.velrenia.wankeyun.lock.CreateLockPatternActivity;
import me.velrenia.wankeyun.lock.GestureSelfUnlockActivity;
import me.velrenia.wankeyun.lock.PatternChecker;
import me.velrenia.wankeyun.lock.widget.LockPatternView;
import me.velrenia.wankeyun.ui.activity.MainActivity;
import me.velrenia.wankeyun.ui.fragment.bottom.LinktokenFragment;
import me.velrenia.wankeyun.ui.fragment.bottom.SettingFragment;

public class LockTest extends AppTestBase {
    /**
     * Cells are numbered 0 to 8 row by row: L runs down the left column and one step right, four
     * cells, the minimum the create screen accepts; Z runs along the top row, through the centre
     * and along the bottom row, seven cells.
     */
    static final int[] L = {0, 3, 6, 7};
    static final int[] Z = {0, 1, 2, 4, 6, 7, 8};

    /** Draws with touch events at the centers of the given cells (0..8, row by row). */
    static void draw(Activity activity, int id, int... cells) {
        // Idles the main looper first so the view has been laid out; the width check fails loudly
        // rather than letting every touch land at 0,0.
        shadowOf(getMainLooper()).idle();
        LockPatternView view = activity.findViewById(id);
        assertTrue(view.getWidth() > 0);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Centre of the cell's column and row: in a 300-pixel view, cell 7 is column 1, row 2,
            // giving x = 1.5 * 100 = 150 and y = 2.5 * 100 = 250.
            float x = (cells[i] % 3 + 0.5f) * view.getWidth() / 3;
            float y = (cells[i] / 3 + 0.5f) * view.getHeight() / 3;
            // All events share one down time and step one millisecond apart, with a DOWN first and
            // MOVEs after it, so the view sees a single continuous stroke.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i, i == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The UP after the last cell ends the stroke.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + cells.length, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The cells the view draws as connected (large dots), each with its color. */
    static List<String> lit(Activity activity, int id) {
        final List<String> lit = new ArrayList<>();
        final LockPatternView view = activity.findViewById(id);
        // Draws into a Canvas subclass that only counts drawCircle calls; dot equals the cell
        // number only while the view draws one circle per cell in row order, which the expected
        // lists in the tests rely on.
        view.draw(new Canvas() {
            int dot = 0;

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                // Only circles with a radius above 10 dp count as connected; scaling by density
                // keeps the threshold the same on any screen.
                if (radius > 10 * view.getResources().getDisplayMetrics().density) {
                    // Records the index and the paint's ARGB color in hex, as in 0:fff44336.
                    lit.add(dot + ":" + Integer.toHexString(paint.getColor()));
                }
                dot++;
            }
        });
        return lit;
    }

    static String tip(Activity activity) {
        return ((TextView) activity.findViewById(R.id.lock_tip)).getText().toString();
    }

    /** Takes the screen opened last off both of Robolectric's records; null if none. */
    static ShadowActivity.IntentForResult started(Activity from) {
        // Drops the intent from the plain list as well, so a later look at either list does not
        // see it again.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Builds the screen the activity opened last, checking its class. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        // Throws NullPointerException if nothing was started, so a test using next fails at once
        // when the expected screen is missing.
        Intent intent = started(from).intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Sets the pattern on the first-start screen; the screen is closed as Android does after finish. */
    static void savePattern(int... cells) {
        ActivityController<CreateLockPatternActivity> create =
                Robolectric.buildActivity(CreateLockPatternActivity.class).setup();
        draw(create.get(), R.id.lock_pattern_view, cells);
        draw(create.get(), R.id.lock_pattern_view, cells);
        // Drawing the same cells twice records and then confirms; the finishing screen and the
        // started main screen show that the pattern was saved.
        assertTrue(create.get().isFinishing());
        assertEquals(MainActivity.class.getName(),
                started(create.get()).intent.getComponent().getClassName());
        create.pause().stop().destroy();
    }

    /** Opens the main screen on its settings tab. */
    static ActivityController<MainActivity> openSettings() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rb_setting).performClick();
        // The tab switch is asynchronous, so this waits until the visible fragment is the settings
        // one.
        idleUntil(() -> StartTest.visible(main.get()) instanceof SettingFragment);
        return main;
    }

    /** Sends the app to the background (its last started screen stops) and brings it back. */
    static void backgroundAndReturn(ActivityController<MainActivity> main) {
        // Stopping and restarting the main screen is what the app sees as leaving and coming back.
        main.pause().stop();
        main.restart().resume();
    }

    static boolean patternIs(int... cells) {
        List<LockPatternView.Cell> pattern = new ArrayList<>();
        for (int cell : cells) {
            // Cell n becomes row n / 3 and column n % 3, the same layout draw uses; for example 7
            // becomes row 2, column 1.
            pattern.add(LockPatternView.Cell.of(cell / 3, cell % 3));
        }
        // Checks against the pattern stored for the application, independent of any screen.
        return new PatternChecker(RuntimeEnvironment.getApplication()).checkPattern(pattern);
    }

    @Test
    public void drawingTheSamePatternTwiceSavesIt() {
        ActivityController<CreateLockPatternActivity> create =
                Robolectric.buildActivity(CreateLockPatternActivity.class, StartTest.launch()).setup();
        draw(create.get(), R.id.lock_pattern_view, Z);
        // A first valid drawing only asks for confirmation; nothing is saved until the second
        // drawing matches.
        assertEquals("再次绘制解锁图案", tip(create.get()));
        draw(create.get(), R.id.lock_pattern_view, Z);
        assertTrue(create.get().isFinishing());
        assertEquals(MainActivity.class.getName(),
                started(create.get()).intent.getComponent().getClassName());
        assertTrue(patternIs(Z));
        create.pause().stop().destroy();
        // the next start goes straight to the main screen
        assertEquals(MainActivity.class.getName(), StartTest.launch().getComponent().getClassName());
    }

    @Test
    public void shortOrDifferentPatternIsRefusedAndResetStartsOver() {
        CreateLockPatternActivity create = Robolectric.buildActivity(CreateLockPatternActivity.class).setup().get();
        // Three cells are below the four-cell minimum and are refused before any confirmation
        // starts.
        draw(create, R.id.lock_pattern_view, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", tip(create));
        draw(create, R.id.lock_pattern_view, L);
        assertEquals("再次绘制解锁图案", tip(create));
        draw(create, R.id.lock_pattern_view, Z);
        assertEquals("与上次绘制不一致，请重新绘制", tip(create));
        // On the mismatch the seven Z cells stay lit in the error color until the view clears
        // them.
        assertEquals(Arrays.asList("0:fff44336", "1:fff44336", "2:fff44336", "4:fff44336",
                "6:fff44336", "7:fff44336", "8:fff44336"), lit(create, R.id.lock_pattern_view));
        // Half a second of looper time clears the lit cells; the screen stays open, and L, never
        // confirmed, is not saved.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(lit(create, R.id.lock_pattern_view).isEmpty());
        assertFalse(create.isFinishing());
        assertFalse(patternIs(L));

        create.findViewById(R.id.btn_reset).performClick();
        // The reset brings back the intro tip.
        assertEquals(create.getString(R.string.lock_recording_intro_header), tip(create));
        // after the reset Z is a new first pattern, not a wrong confirmation of L
        draw(create, R.id.lock_pattern_view, Z);
        draw(create, R.id.lock_pattern_view, Z);
        assertTrue(create.isFinishing());
        assertTrue(patternIs(Z));
    }

    @Test
    public void switchingTheLockOnWithoutPatternAsksToSetOne() throws Exception {
        ActivityController<MainActivity> main = openSettings();
        CheckBox lockSwitch = main.get().findViewById(R.id.switch_compat);
        // With no pattern saved, turning the switch on shows a dialog instead of enabling the
        // lock.
        lockSwitch.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The negative button leaves the switch off.
        assertFalse(lockSwitch.isChecked());

        lockSwitch.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult forResult = started(main.get());
        // The positive button starts the create screen for a result with type 1, the mode in which
        // the skip link is hidden.
        assertEquals(1, forResult.intent.getIntExtra("type", 0));
        CreateLockPatternActivity create =
                Robolectric.buildActivity(CreateLockPatternActivity.class, forResult.intent).setup().get();
        assertEquals("绘制解锁图案", tip(create));
        assertEquals(View.GONE, create.findViewById(R.id.tv_skip).getVisibility());
        // the pattern must be set: back does not leave this screen
        create.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        create.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(create.isFinishing());
        draw(create, R.id.lock_pattern_view, L);
        draw(create, R.id.lock_pattern_view, L);
        assertTrue(patternIs(L));
        // Saving the pattern in this mode leaves the switch on.
        assertTrue(lockSwitch.isChecked());
    }

    @Test
    public void editAsksForTheOldPatternThenANewOne() throws Exception {
        savePattern(L);
        ActivityController<MainActivity> main = openSettings();
        main.get().findViewById(R.id.tv_security_lock_edit).performClick();
        // With the switch off, the edit row only shows a toast and starts no screen.
        assertEquals("请先打开安全锁开关", ShadowToast.getTextOfLatestToast());
        assertNull(started(main.get()));
        shadowOf(getMainLooper()).idle();

        // A pattern already exists, so turning the switch on here needs no dialog.
        main.get().findViewById(R.id.switch_compat).performClick();
        main.get().findViewById(R.id.tv_security_lock_edit).performClick();
        ShadowActivity.IntentForResult forResult = started(main.get());
        // The lock_from extra marks the settings as the caller, and the unlock screen then asks to
        // verify the old pattern.
        assertEquals("lock_from_lock_setting", forResult.intent.getStringExtra("lock_from"));
        GestureSelfUnlockActivity check =
                Robolectric.buildActivity(GestureSelfUnlockActivity.class, forResult.intent).setup().get();
        assertEquals("验证旧图案", tip(check));
        draw(check, R.id.unlock_lock_view, L);
        assertTrue(check.isFinishing());
        // Robolectric does not deliver results by itself, so the unlock screen's result code is
        // handed to the main screen, which then opens the create screen.
        shadowOf(main.get()).receiveResult(forResult.intent, shadowOf(check).getResultCode(), null);

        CreateLockPatternActivity create = next(main.get(), CreateLockPatternActivity.class).get();
        // In edit mode the create screen asks for the new pattern, and confirming Z replaces L.
        assertEquals("绘制新的解锁图案", tip(create));
        draw(create, R.id.lock_pattern_view, Z);
        draw(create, R.id.lock_pattern_view, Z);
        assertTrue(patternIs(Z));
        assertFalse(patternIs(L));
    }

    @Test
    public void returningFromTheBackgroundAsksForThePattern() throws Exception {
        savePattern(L);
        ActivityController<MainActivity> main = openSettings();
        main.get().findViewById(R.id.switch_compat).performClick();
        backgroundAndReturn(main);

        // With the lock on and a pattern saved, coming back from the background opens the unlock
        // screen.
        ActivityController<GestureSelfUnlockActivity> unlock = next(main.get(), GestureSelfUnlockActivity.class);
        draw(unlock.get(), R.id.unlock_lock_view, Z);
        // A wrong pattern lights all seven Z cells; they clear after half a second and the screen
        // stays open.
        assertEquals(7, lit(unlock.get(), R.id.unlock_lock_view).size());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(lit(unlock.get(), R.id.unlock_lock_view).isEmpty());
        assertFalse(unlock.get().isFinishing());

        draw(unlock.get(), R.id.unlock_lock_view, L);
        // The right pattern finishes the unlock screen.
        assertTrue(unlock.get().isFinishing());
        unlock.pause().stop().destroy();
        // back in the app, it stays unlocked until the next return from the background
        main.pause().resume();
        assertNull(started(main.get()));
    }

    @Test
    public void lockOffOrWalletFilePickerDoesNotAskForThePattern() throws Exception {
        savePattern(L);
        ActivityController<MainActivity> main = openSettings();
        backgroundAndReturn(main);
        // The lock is still off here, so returning from the background starts nothing.
        assertNull(started(main.get()));

        main.get().findViewById(R.id.switch_compat).performClick();
        main.get().findViewById(R.id.rb_right).performClick();
        idleUntil(() -> StartTest.visible(main.get()) instanceof LinktokenFragment);
        // The floating button opens a system file picker, and coming back from it must not bring
        // up the lock.
        StartTest.visible(main.get()).getView().findViewById(R.id.fab).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT,
                started(main.get()).intent.getAction());

        backgroundAndReturn(main);
        assertNull(started(main.get()));
        // the picker is done: the next return asks again
        backgroundAndReturn(main);
        // next throws if the unlock screen was not started, so this line is the assertion.
        next(main.get(), GestureSelfUnlockActivity.class);
    }
}
