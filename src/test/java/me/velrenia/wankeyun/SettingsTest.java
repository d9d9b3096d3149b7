/*
 * Checks the settings tab's rows and some screens that only need to show a title. The settings
 * cases cover the version and group text, long-press copying to the clipboard, the reward QR code
 * and the protocol link; the title cases build the standalone settings, register and theme
 * screens. shows walks a view tree for exact text, and clipboard reads what a copy left behind.
 * The QR check decodes the dialog's bitmap with ZXing and compares it with REWARD_ADDRESS. The
 * main screen is opened on its settings tab through LockTest.openSettings.
 */
package me.velrenia.wankeyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.velrenia.wankeyun.ui.BaseActivity;
import me.velrenia.wankeyun.ui.TestThemeActivity;
import me.velrenia.wankeyun.ui.activity.MainActivity;
import me.velrenia.wankeyun.ui.activity.ProtocolActivity;
import me.velrenia.wankeyun.ui.activity.RegisterActivity;
import me.velrenia.wankeyun.ui.activity.SettingActivity;
import me.velrenia.wankeyun.ui.fragment.bottom.SettingFragment;

public class SettingsTest extends AppTestBase {
    /**
     * The address the reward row copies and the QR dialog encodes; both checks compare against it.
     */
    static final String REWARD_ADDRESS = "0x1111111111111111111111111111111111111111";

    /** True if a TextView under the view shows exactly this text. */
    static boolean shows(View view, String text) {
        // Depth-first: the view itself, then each child in order, stopping at the first exact
        // match; partial text does not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean shows(Activity activity, String text) {
        // Searching from the decor view covers everything the window shows, including fragments.
        return shows(activity.getWindow().getDecorView(), text);
    }

    static String clipboard(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; it is only called after a copy, since with no
        // clip getPrimaryClip returns null and the chain throws.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void settingsItemsShowCopyAndOpen() throws Exception {
        MainActivity main = LockTest.openSettings().get();
        View settings = StartTest.visible(main).getView();
        assertTrue(shows(settings, "版本：1.0"));
        assertTrue(shows(settings, "QQ群：123456789（长按复制）"));

        // A long press, not a click, copies the group number; the toast and the clipboard are
        // checked together.
        settings.findViewById(R.id.tv_qq_group).performLongClick();
        assertEquals("群号已经复制到剪切板", ShadowToast.getTextOfLatestToast());
        assertEquals("123456789", clipboard(main));
        settings.findViewById(R.id.tv_reward_us).performLongClick();
        assertEquals("打赏链克账户地址已经复制", ShadowToast.getTextOfLatestToast());
        assertEquals(REWARD_ADDRESS, clipboard(main));

        settings.findViewById(R.id.iv_reward_qrcode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Takes the bitmap the dialog's image view holds and copies out its pixels for the
        // decoder.
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing binarizes the pixels' luminance and decodes the QR code, whose text must be the
        // full reward address.
        assertEquals(REWARD_ADDRESS, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        settings.findViewById(R.id.tv_wkb_protocol).performClick();
        // next asserts that the started screen is the protocol screen and builds it from the
        // intent.
        Activity protocol = LockTest.next(main, ProtocolActivity.class).get();
        assertTrue(shows(protocol, "使用协议"));
    }

    @Test
    public void screensNoCodeOpensStillOpen() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // SettingActivity hosts the same SettingFragment in its container, so the version text
        // shows there too.
        SettingFragment fragment =
                (SettingFragment) setting.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shows(fragment.getView(), "版本：1.0"));
        setting.findViewById(R.id.iv_back_btn).performClick();
        assertTrue(setting.isFinishing());
        // The back button finishes the screen with the app's own canceled result code.
        assertEquals(BaseActivity.resultCanceled, shadowOf(setting).getResultCode());

        // Screens that no code path opens are built directly and must still inflate and show their
        // titles.
        assertTrue(shows(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "注册"));
        assertTrue(shows(Robolectric.buildActivity(TestThemeActivity.class).setup().get(), "主题测试"));
    }
}
