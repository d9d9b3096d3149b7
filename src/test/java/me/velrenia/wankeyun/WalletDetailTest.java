/*
 * Exercises the wallet detail and send screens on top of WalletTest's helpers. Tests write
 * keystores into the app's folder, seed transactions and balances in the server state and open the
 * wallet tab. Tapping a row opens LinktokenDetailActivity, and from there the send screen.
 * Robolectric does not carry results between activities, so returnTo() replays a finished screen's
 * result to its caller, whose list then refreshes. control() drives the detail's more sheet for
 * export, rename and delete, and each step waits with runUntil for the text it checks.
 */
package me.velrenia.wankeyun;

import static me.velrenia.wankeyun.WalletTest.ETHER;
import static me.velrenia.wankeyun.WalletTest.PASSWORD;
import static me.velrenia.wankeyun.WalletTest.keystore;
import static me.velrenia.wankeyun.WalletTest.keystoreDir;
import static me.velrenia.wankeyun.WalletTest.openTab;
import static me.velrenia.wankeyun.WalletTest.pull;
import static me.velrenia.wankeyun.WalletTest.rows;
import static me.velrenia.wankeyun.WalletTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;

import me.velrenia.wankeyun.ui.activity.LinktokenDetailActivity;
import me.velrenia.wankeyun.ui.activity.SendTransactionActivity;
import me.velrenia.wankeyun.ui.fragment.bottom.LinktokenFragment;

public class WalletDetailTest extends AppTestBase {

    /** Adds the n-th past transfer of the address to the stand-in's records (later n is newer). */
    private void record(String address, int n) {
        // Each record sends n tokens from the address, and its hash and timestamp both grow with
        // n, so n = 101 is newer than n = 100 and is expected first in the list.
        JsonObject record = new JsonObject();
        record.addProperty("hash", hash(n));
        record.addProperty("from", address);
        record.addProperty("to", "0x00000000000000000000000000000000000000aa");
        record.addProperty("amount", String.valueOf(n));
        record.addProperty("timestamp", 1700000000L + n);
        server.state().getAsJsonArray("transactions").add(record);
    }

    private static String hash(int n) {
        // Pads n to 64 hex digits behind 0x; n = 101 gives 0x, then 62 zeros, then 65.
        return String.format("0x%064x", n);
    }

    /** Taps the wallet's row and opens the detail screen it starts. */
    static LinktokenDetailActivity openDetail(LinktokenFragment tab, String address) throws Exception {
        rows(tab).get(address).performClick();
        // The row starts the detail for a result, which returnTo() later delivers back to the tab.
        Intent intent = shadowOf(tab.getActivity()).getNextStartedActivityForResult().intent;
        LinktokenDetailActivity detail = Robolectric.buildActivity(LinktokenDetailActivity.class, intent).setup().get();
        // Waits until the detail's first transaction load has ended its spinner.
        runUntil(() -> !((SwipeRefreshLayout) detail.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        return detail;
    }

    /** Plays the finished screen's result back to the screen that started it. */
    static void returnTo(Activity caller, Activity finished) throws Exception {
        // Finishing is the sign that the screen has already set its result.
        runUntil(finished::isFinishing);
        // The original request intent is passed so the caller can match the result to the request
        // it made.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Opens the detail's more sheet and taps the item (after the debounced more button is ready again). */
    static void control(LinktokenDetailActivity detail, int item) throws Exception {
        // One run of the looper first lets the debounce window from an earlier tap pass; otherwise
        // the click could be ignored.
        runUntil(() -> true);
        detail.findViewById(R.id.iv_more_btn).performClick();
        // The item is looked up in the latest dialog, which is the sheet the more button just
        // opened.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    static String row(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null while that position has no bound holder, for example before the list lays it out,
        // so callers can poll until it appears.
        return holder == null ? null : text(holder.itemView, id);
    }

    @Test
    public void detailPagesRefreshesExportsRenamesAndDeletes() throws Exception {
        String address = keystore(keystoreDir());
        for (int n = 1; n <= 101; n++) {
            record(address, n);
        }
        LinktokenFragment tab = openTab(1);
        LinktokenDetailActivity detail = openDetail(tab, address);
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        assertEquals("未命名账户", text(detail.getWindow().getDecorView(), R.id.tv_title));
        // 101 records give 101 items with the newest at position 1, which fits a first page of 100
        // records plus one non-record item at position 0.
        assertEquals(101, list.getAdapter().getItemCount());
        runUntil(() -> hash(101).equals(row(list, 1, R.id.tv_transaction_hash)));
        assertEquals("101个", row(list, 1, R.id.tv_transaction_amount));

        // A 102nd record is added so the pull-to-refresh has something new to show.
        record(address, 102);
        SwipeRefreshLayout swipe = detail.findViewById(R.id.swipe_refresh_layout);
        pull(swipe, 400);
        assertTrue(swipe.isRefreshing());
        // The layout calls its listener when its spinner animation ends; view animations do not
        // run under Robolectric, so the test makes that call.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        runUntil(() -> hash(102).equals(row(list, 1, R.id.tv_transaction_hash)));
        // The count stays 101 because only the first page reloads; scrolling to the end loads the
        // rest, giving 1 + 102 = 103 items.
        assertEquals(101, list.getAdapter().getItemCount());
        list.smoothScrollToPosition(100);
        runUntil(() -> list.getAdapter().getItemCount() == 103);

        control(detail, R.id.tv_export);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The only file in the folder is the keystore written at the start.
        File file = keystoreDir().listFiles()[0];
        assertEquals(new String(Files.readAllBytes(file.toPath())), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("账户文件内容已复制到剪切板", ShadowToast.getTextOfLatestToast());

        control(detail, R.id.tv_rename);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_text)).setText("矿工一号");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Renaming finishes the detail, and its result must make the tab show the new name.
        returnTo(tab.getActivity(), detail);
        runUntil(() -> "矿工一号".equals(text(rows(tab).get(address), R.id.tv_accout_name)));

        LinktokenDetailActivity again = openDetail(tab, address);
        assertEquals("矿工一号", text(again.getWindow().getDecorView(), R.id.tv_title));
        control(again, R.id.tv_del);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        returnTo(tab.getActivity(), again);
        runUntil(() -> rows(tab).isEmpty());
        // Deleting removes the keystore file from disk, not just the row.
        assertFalse(file.exists());
    }

    /** Taps the detail's send button and opens the send screen it starts. */
    static SendTransactionActivity openSend(LinktokenDetailActivity detail) {
        detail.findViewById(R.id.btn_send_transaction).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SendTransactionActivity.class, intent).setup().get();
    }

    /** Fills the send form and taps send; returns the confirm dialog, or null if none opened. */
    static AlertDialog submit(SendTransactionActivity send, String to, String amount) {
        ((EditText) send.findViewById(R.id.et_to_address)).setText(to);
        ((EditText) send.findViewById(R.id.et_num)).setText(amount);
        send.findViewById(R.id.btn_send_transaction).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A refused form opens no new dialog, and the latest one may be an earlier confirm that
        // was dismissed, so only a showing AlertDialog counts.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private String balance(String address) {
        // Read from the server state as a decimal string in the smallest unit.
        return server.state().getAsJsonObject("wallets").getAsJsonObject(address).get("balance").getAsString();
    }

    @Test
    public void sendCoinSignsAndSendsAndBothBalancesChange() throws Exception {
        String from = keystore(keystoreDir());
        String to = keystore(keystoreDir());
        server.setWalletBalance(from, ETHER.multiply(BigInteger.valueOf(5)));
        server.setWalletBalance(to, ETHER.multiply(BigInteger.valueOf(2)));
        // Two keystores exist, so the tab waits for two rows.
        LinktokenFragment tab = openTab(2);
        LinktokenDetailActivity detail = openDetail(tab, from);
        SendTransactionActivity send = openSend(detail);
        assertEquals("5", text(send.getWindow().getDecorView(), R.id.tv_balance_value));

        AlertDialog confirm = submit(send, to, "1.5");
        // The confirm total shows 0.01 more than the 1.5 being sent.
        assertEquals("1.51个", text(confirm.getWindow().getDecorView(), R.id.tv_lk_total_value));
        ((EditText) confirm.findViewById(R.id.et_pwd)).setText(PASSWORD);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runUntil(send::isFinishing);
        JsonArray records = server.state().getAsJsonArray("transactions");
        String hash = records.get(records.size() - 1).getAsJsonObject().get("hash").getAsString();
        assertEquals("转账成功，交易哈希为：" + hash, ShadowToast.getTextOfLatestToast());
        // 1.5 sent, 21000 gas at 100 gwei paid
        assertEquals("3497900000000000000", balance(from));
        assertEquals("3500000000000000000", balance(to));

        returnTo(detail, send);
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        // Once the result is back the detail reloads, and the new transfer's hash heads the list.
        runUntil(() -> hash.equals(row(list, 1, R.id.tv_transaction_hash)));
        detail.findViewById(R.id.iv_back_btn).performClick();
        returnTo(tab.getActivity(), detail);
        runUntil(() -> "3.4979".equals(text(rows(tab).get(from), R.id.tv_lk_balance)));
        assertEquals("3.5", text(rows(tab).get(to), R.id.tv_lk_balance));
        // The header sums both rows: 3.4979 + 3.5 = 6.9979.
        assertEquals("6.9979", WalletTest.total(tab));
    }

    @Test
    public void sendFormRefusesBadInputAndWrongPassword() throws Exception {
        String from = keystore(keystoreDir());
        String to = "0x00000000000000000000000000000000000000bb";
        server.setWalletBalance(from, ETHER.multiply(BigInteger.valueOf(5)));
        // The send screen is started directly with the extras it reads, skipping the tab and the
        // detail.
        Intent intent = new Intent().putExtra("balance", "5").putExtra("address", from)
                .putExtra("file_path", keystoreDir().listFiles()[0].getPath());
        SendTransactionActivity send = Robolectric.buildActivity(SendTransactionActivity.class, intent).setup().get();
        // Each case is {to, amount, expected toast}. The same address in upper-case hex is still
        // caught. 4.995 is refused though below the balance of 5, which fits the 0.01 margin seen
        // in the confirm total (4.995 + 0.01 > 5).
        String[][] refused = {
                {"", "1", "收款账户不能为空！"},
                {to, "", "转账数量不能为空！"},
                {"0x" + from.substring(2).toUpperCase(), "1", "转出账户和收款账号不能相同！"},
                {to, "0", "金额不能小于0！"},
                {to, "4.995", "账户余额不足！"},
        };
        for (String[] input : refused) {
            assertNull(submit(send, input[0], input[1]));
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
        }

        // A valid form reaches the confirm dialog, so the failures from here on come from the
        // password or the server.
        AlertDialog confirm = submit(send, to, "1");
        ((EditText) confirm.findViewById(R.id.et_pwd)).setText("wrong-pass");
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runUntil(() -> "转账发生错误；交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Answering the nonce request with an HTML page makes the send fail at that step.
        server.servePage("/getTransactionCount", "<html>502 Bad Gateway</html>");
        confirm = submit(send, to, "1");
        ((EditText) confirm.findViewById(R.id.et_pwd)).setText(PASSWORD);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runUntil(() -> "转账发生错误；获取nonce失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed send keeps the screen open, and the server's transactions and the sender's
        // balance are checked after both failures.
        assertFalse(send.isFinishing());
        assertEquals(4, server.state().getAsJsonArray("transactions").size());
        assertEquals("5000000000000000000", balance(from));
    }
}
