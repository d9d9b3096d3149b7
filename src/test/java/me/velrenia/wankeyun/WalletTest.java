/*
 * Tests the wallet tab and supplies helpers that the detail tests reuse. keystore() writes real
 * web3j keystore files into the folder the tab reads. openTab() opens the main screen on that tab
 * and waits for a settled list, and rows(), total() and text() read the screen back. pull, menu
 * and pick feed touches, popup choices and file-picker results into the tab. Balances are set on
 * the server before a refresh and come back as whole-token strings, so 1.5 × 10^18 shows as "1.5".
 */
package me.velrenia.wankeyun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.web3j.crypto.WalletUtils;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import me.velrenia.wankeyun.ui.activity.MainActivity;
import me.velrenia.wankeyun.ui.fragment.bottom.LinktokenFragment;
import me.velrenia.wankeyun.util.LinkTokenStore;
import me.velrenia.wankeyun.widget.QrCodeDialog;

public class WalletTest extends AppTestBase {
    /**
     * WalletDetailTest unlocks these keystores with the same password when it signs a transfer.
     */
    static final String PASSWORD = "wallet-pass1";
    /**
     * One whole token in the smallest unit, 10^18; balances are built as multiples of it.
     */
    static final BigInteger ETHER = BigInteger.TEN.pow(18);

    /** The keystore folder the wallet tab reads. */
    static File keystoreDir() {
        // Built on each call from the application's files folder.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "keystore");
    }

    /** Writes a keystore with web3j's light scrypt parameters and returns its 0x address. */
    static String keystore(File dir) throws Exception {
        dir.mkdirs();
        // The light scrypt settings keep key derivation quick enough for tests.
        String name = WalletUtils.generateLightNewWalletFile(PASSWORD, dir);
        // web3j puts the address after the last "--" and ends the name with .json, so cutting
        // those 5 characters and adding 0x gives the address: "...--ab12...cd.json" becomes
        // "0xab12...cd".
        return "0x" + name.substring(name.lastIndexOf("--") + 2, name.length() - 5);
    }

    /** Opens the main screen on the wallet tab and waits until its first refresh listed count rows. */
    static LinktokenFragment openTab(int count) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_right).performClick();
        // Flushes the tab switch so the fragment can be found by its tag at once.
        main.getSupportFragmentManager().executePendingTransactions();
        LinktokenFragment tab = (LinktokenFragment) main.getSupportFragmentManager().findFragmentByTag("LinktokenFragment");
        // All three conditions are needed: the header must exist, the row count must match the
        // keystores written, and the list must be at rest so later taps reach settled rows.
        runUntil(() -> total(tab).length() > 0 && rows(tab).size() == count && atRest(tab));
        return tab;
    }

    /** True once a refresh is over and the pulled-down list is back at the top. */
    static boolean atRest(LinktokenFragment tab) {
        PtrFrameLayout refresh = tab.getView().findViewById(R.id.refresh_layout);
        // The content's top must also be 0, so a list still offset by a pull does not count as at
        // rest.
        return !refresh.isRefreshing() && refresh.getContentView().getTop() == 0;
    }

    /** The wallet rows on screen, by the address they show. */
    static Map<String, View> rows(LinktokenFragment tab) {
        ViewGroup list = tab.getView().findViewById(R.id.recycler_view);
        // Insertion order keeps the on-screen order; a repeated address would keep only the last
        // row.
        Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only children holding an address view are wallet rows, which skips the header.
            if (row.findViewById(R.id.tv_account_address) != null) {
                rows.put(text(row, R.id.tv_account_address), row);
            }
        }
        return rows;
    }

    /** The header's total, "" until the list has shown its header. */
    static String total(LinktokenFragment tab) {
        View header = tab.getView().findViewById(R.id.tv_total_balance);
        // The header is a list item, so it is null until the list has bound it.
        return header == null ? "" : ((TextView) header).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Drags the list down by the given pixels, as a finger pulling to refresh. */
    static void pull(View view, int distance) {
        // All event times are offsets from one start time, so the touches form a single gesture.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Moves go in 20-pixel steps from y = 50, with the time offset equal to y; a distance of
        // 400 gives 21 moves ending at y = 450.
        for (int y = 50; y <= 50 + distance; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The finger lifts 60 ms after the last possible move, at the final y.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + distance + 60, MotionEvent.ACTION_UP, 100, 50 + distance, 0));
    }

    /** Opens the top-right menu and picks the item at the position. */
    static void menu(LinktokenFragment tab, int position) {
        tab.getView().findViewById(R.id.iv_more_menu).performClick();
        // The popup's list is found by searching its content for a ListView; the tests use
        // position 0 to create a wallet and 1 to back up.
        ListView items = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        items.performItemClick(items.getChildAt(position), position, position);
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and pre-order: the view itself is tested before its children, and the first
        // match wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view in the tree has the type.
        return null;
    }

    @Test
    public void pullToRefreshListsWalletsWithNamesBalancesAndTotal() throws Exception {
        String named = keystore(keystoreDir());
        server.setWalletBalance(named, new BigInteger("1500000000000000000"));
        // The name is stored before the tab opens, so the first refresh shows it.
        LinkTokenStore.getInstance().put(named, "矿池收益");
        LinktokenFragment tab = openTab(1);
        assertEquals("矿池收益", text(rows(tab).get(named), R.id.tv_accout_name));
        assertEquals("1.5", text(rows(tab).get(named), R.id.tv_lk_balance));
        assertEquals("1.5", total(tab));

        // This keystore is written after the first refresh, so only the pull can list it.
        String plain = keystore(keystoreDir());
        server.setWalletBalance(plain, new BigInteger("250000000000000000"));
        pull(tab.getView().findViewById(R.id.refresh_layout), 400);
        runUntil(() -> rows(tab).size() == 2);
        assertEquals("未命名账户", text(rows(tab).get(plain), R.id.tv_accout_name));
        assertEquals("0.25", text(rows(tab).get(plain), R.id.tv_lk_balance));
        // 1.5 + 0.25 = 1.75.
        assertEquals("1.75", total(tab));
    }

    @Test
    public void listAppearsDespiteABrokenKeystoreAndAFailedBalance() throws Exception {
        String address = keystore(keystoreDir());
        // A file that is not a keystore sits beside the good one and must be skipped without
        // losing the good row.
        Files.write(new File(keystoreDir(), "broken").toPath(), "not a keystore".getBytes());
        // With the server down the balance request fails, yet the row still appears and the
        // network-error toast is shown.
        server.stop();
        LinktokenFragment tab = openTab(1);
        assertEquals(Collections.singleton(address), rows(tab).keySet());
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createWalletRefusesShortPasswordThenWritesAndListsIt() throws Exception {
        LinktokenFragment tab = openTab(0);
        menu(tab, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.et_wallet_pwd);
        // Seven characters, one short of the eight the dialog requires.
        password.setText("1234567");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("账户交易密码不能小于8位", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // A refused password writes no keystore, and the folder may not exist at all.
        assertFalse(keystoreDir().exists() && keystoreDir().list().length > 0);

        password.setText(PASSWORD);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runUntil(() -> rows(tab).size() == 1);
        assertEquals("创建钱包成功", ShadowToast.getTextOfLatestToast());
        String name = keystoreDir().list()[0];
        // Parses the file name the same way keystore() does.
        String address = "0x" + name.substring(name.lastIndexOf("--") + 2, name.length() - 5);
        assertEquals("0", text(rows(tab).get(address), R.id.tv_lk_balance));
        // Loading with the password shows the written file is a keystore for the listed address.
        assertEquals(address, WalletUtils.loadCredentials(PASSWORD, new File(keystoreDir(), name)).getAddress());
    }

    @Test
    public void importPickedKeystoreCopiesItInAndListsItsBalance() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
        // The picked file lives in the cache folder, outside the keystore folder, so the imported
        // copy can be told apart.
        String address = keystore(picked);
        server.setWalletBalance(address, ETHER.multiply(BigInteger.valueOf(3)));
        LinktokenFragment tab = openTab(0);
        pick(tab, picked.listFiles()[0]);
        runUntil(() -> rows(tab).size() == 1);
        assertEquals("3", text(rows(tab).get(address), R.id.tv_lk_balance));
        assertEquals("3", total(tab));
        // The copy is named after the address without 0x and must match the picked file byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(picked.listFiles()[0].toPath()),
                Files.readAllBytes(new File(keystoreDir(), address.substring(2)).toPath()));
    }

    @Test
    public void importRefusesNonKeystoreFilesAndOneAlreadyImported() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File notJson = new File(dir, "notes.txt");
        // Plain text, refused as not a keystore.
        Files.write(notJson.toPath(), "not a keystore".getBytes());
        File noAddress = new File(dir, "other.json");
        // JSON with no address field, refused with the import-failure message instead.
        Files.write(noAddress.toPath(), "{\"version\":3}".getBytes());
        String address = keystore(new File(dir, "picked"));
        LinktokenFragment tab = openTab(0);

        pick(tab, notJson);
        assertEquals("该链克账户文件不正确!", ShadowToast.getTextOfLatestToast());
        pick(tab, noAddress);
        assertEquals("导入链克账户失败!", ShadowToast.getTextOfLatestToast());
        assertFalse(keystoreDir().exists() && keystoreDir().list().length > 0);

        File picked = new File(dir, "picked").listFiles()[0];
        pick(tab, picked);
        runUntil(() -> rows(tab).size() == 1);
        // A second import of the same file is refused through a snackbar, not a toast, and writes
        // no second file.
        pick(tab, picked);
        runUntil(() -> snackbar(tab) != null);
        assertEquals("该链克账户已存在!", snackbar(tab));
        assertEquals(1, keystoreDir().list().length);
        assertEquals(Collections.singleton(address), rows(tab).keySet());
    }

    /** Taps the add button and answers the file picker it opens with the file. */
    static void pick(LinktokenFragment tab, File file) {
        tab.getView().findViewById(R.id.fab).performClick();
        // The add button must start a file picker for a result; the test then answers as the
        // picker would.
        Intent picker = shadowOf(tab.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(tab.getActivity()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static String snackbar(LinktokenFragment tab) {
        // Looked up in the activity's whole window, not the fragment's view; null until a snackbar
        // is shown.
        View text = tab.getActivity().getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    @Test
    public void backupCopiesKeystoresToExternalFolderAndShowsWhere() throws Exception {
        keystore(keystoreDir());
        LinktokenFragment tab = openTab(1);
        menu(tab, 1);
        // The result dialog may appear after the click returns, so the test waits for it.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("备份成功! 存储路径为:\n[/sdcard/wkgjb_backup]", text(dialog.getWindow().getDecorView(), android.R.id.message));
        File kept = keystoreDir().listFiles()[0];
        File copy = new File(Environment.getExternalStorageDirectory(), "wkgjb_backup/" + kept.getName());
        // The backup copy keeps the keystore's name and bytes.
        assertArrayEquals(Files.readAllBytes(kept.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void walletRowShowsAddressQrCodeAndCopiesAddress() throws Exception {
        String address = keystore(keystoreDir());
        LinktokenFragment tab = openTab(1);
        rows(tab).get(address).findViewById(R.id.iv_qrcode).performClick();
        QrCodeDialog dialog = (QrCodeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Bitmap code = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        // RGBLuminanceSource takes the bitmap as packed ARGB ints, one per pixel, row by row.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        LuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
        // Decoding the drawn code must give back exactly the wallet address.
        assertEquals(address, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());

        rows(tab).get(address).findViewById(R.id.tv_copy_address).performClick();
        ClipboardManager clipboard = (ClipboardManager) tab.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(address, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("账户地址已经复制到剪切板", ShadowToast.getTextOfLatestToast());
    }
}
