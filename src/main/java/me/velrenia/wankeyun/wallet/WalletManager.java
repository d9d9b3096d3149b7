/*
 * Loads keystore wallets from the app's files directory, fetches each balance over JSON-RPC and
 * keeps a running total in ether as a decimal string. loadWallets resets the list and total, sets
 * pendingCount to the number of files and starts one asynchronous fetch per parsed wallet.
 * onBalanceFetched counts each finished fetch or unusable file down and reports the whole list
 * when the count reaches zero. refreshBalance reuses the same fetch but reports just that wallet.
 * setCallback must be called before either, since every result goes through callback.
 */
package me.velrenia.wankeyun.wallet;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.List;

import me.velrenia.wankeyun.entity.LKFileInfoBean;
import me.velrenia.wankeyun.net.RequestCallback;
import me.velrenia.wankeyun.net.StringCallback;
import me.velrenia.wankeyun.net.http.HttpClient;
import me.velrenia.wankeyun.util.AppUtil;
import me.velrenia.wankeyun.util.FileUtils;
import me.velrenia.wankeyun.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.web3j.crypto.CipherException;
import org.web3j.crypto.WalletUtils;
import org.web3j.utils.Convert;
import org.web3j.utils.Numeric;

public class WalletManager {

    /**
     * Shared by loadWallets and the balance replies; this same list object is what onWalletsLoaded
     * receives.
     */
    private List<LKFileInfoBean> wallets = new ArrayList<>();
    private WalletCallback callback;
    /**
     * Files from the last loadWallets whose fetch or failure has not been counted yet; reaching
     * zero triggers onWalletsLoaded.
     */
    private int pendingCount;
    /**
     * Sum of the known balances in ether, kept as a decimal string and updated on each successful
     * fetch.
     */
    private String totalBalance = "0";

    public void setCallback(WalletCallback callback) {
        this.callback = callback;
    }

    /**
     * source 1 marks a fetch started by loadWallets and 0 a single refresh; it decides whether the
     * reply counts toward pendingCount or is reported on its own.
     */
    private void fetchBalance(final LKFileInfoBean wallet, final int source) {
        LogUtil.log("Q_M", "doGetBalance");
        JSONObject request = new JSONObject();
        try {
            request.put("jsonrpc", "2.0");
            request.put("id", 1);
            request.put("method", "eth_getBalance");
            JSONArray params = new JSONArray();
            params.put(wallet.getAddress());
            params.put("delay");
            request.put("params", params);
            HttpClient.getInstance().postJson("https://walletapi.onethingpcs.com/getBalance", request, new StringCallback() {
                @Override
                public void onResult(RequestCallback.Result result, String url, List<String> headers, String body, Exception e) {
                    super.onResult(result, url, headers, body, e);
                    // On a single refresh a network error is only reported through onError; no
                    // balance callback follows.
                    if (result == RequestCallback.Result.NET_ERROR) {
                        callback.onError("网络错误");
                        // the wallet is still listed, without a balance
                        if (source == 1) {
                            onBalanceFetched(wallet);
                        }
                    } else {
                        try {
                            JSONObject jsonBody = new JSONObject(body);
                            String hexResult = jsonBody.getString("result");
                            // Parses the 0x hex wei value, then converts to ether, e.g.
                            // 0xde0b6b3a7640000 is 10^18 wei and becomes "1".
                            BigInteger balance = Numeric.toBigInt(hexResult);
                            String ethersValue = Convert.fromWei(new BigDecimal(balance), Convert.Unit.ETHER).toString();
                            // A balance already in the total is replaced, not added again.
                            if (wallet.getBalance() != null) {
                                // With a total of "3" and an old balance of "1", this leaves "2"
                                // before the new value is added.
                                totalBalance = new BigDecimal(totalBalance).subtract(new BigDecimal(wallet.getBalance())).toString();
                            }
                            wallet.setBalance(ethersValue);
                            totalBalance = AppUtil.addStrings(totalBalance, ethersValue);
                        } catch (Exception e1) {
                            // The error is reported, but the code below still runs, so a load in
                            // progress counts this wallet as finished.
                            e1.printStackTrace();
                            callback.onError("获取余额失败");
                        }
                        // source 1: part of loading all wallets; otherwise a single refresh
                        if (source == 1) {
                            onBalanceFetched(wallet);
                        } else {
                            callback.onBalanceLoaded(wallet, totalBalance);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void refreshBalance(final LKFileInfoBean wallet) {
        fetchBalance(wallet, 0);
    }

    private void onBalanceFetched(LKFileInfoBean wallet) {
        // One decrement per completed fetch from loadWallets, or per file that gave no wallet.
        pendingCount--;
        // Only the call that brings the count to zero reports: with three files, the third
        // completion fires onWalletsLoaded.
        if (pendingCount == 0) {
            callback.onWalletsLoaded(wallets, totalBalance);
        }
    }

    public void loadWallets(Context context) {
        // Keystore files live in the keystore folder under the app's internal files directory.
        String keystoreDir = context.getFilesDir() + File.separator + "keystore";
        List<File> keys = FileUtils.listFilesSorted(keystoreDir);
        wallets.clear();
        totalBalance = "0";
        // With no files there is nothing to wait for, so the empty list and a "0" total are
        // reported at once.
        if (keys == null || keys.size() == 0) {
            callback.onWalletsLoaded(wallets, totalBalance);
            return;
        }
        // Set to the full file count before any fetch starts, so both failed files and balance
        // replies count down from the same number.
        pendingCount = keys.size();
        for (File file : keys) {
            try {
                byte[] bytes = FileUtils.readBytes(new FileInputStream(file));
                LKFileInfoBean wallet = FileUtils.fromJson(new String(bytes), LKFileInfoBean.class);
                if (wallet != null) {
                    wallet.setFilePath(file.getPath());
                    // The address is stored with a 0x prefix, because fetchBalance sends it as
                    // given.
                    if (!wallet.getAddress().startsWith("0x")) {
                        wallet.setAddress("0x" + wallet.getAddress());
                    }
                    wallets.add(wallet);
                    fetchBalance(wallet, 1);
                } else {
                    // A file that parses to null still counts down, so the load can finish.
                    onBalanceFetched(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Read or parse errors are counted the same way as a null result.
                onBalanceFetched(null);
            }
        }
    }

    /**
     * Creates path when needed and writes a new light-scrypt keystore encrypted with walletPwd,
     * returning the file name web3j gives, or null if any listed exception is thrown.
     */
    public String createWallet(String path, String walletPwd) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            return WalletUtils.generateLightNewWalletFile(walletPwd, dir);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (CipherException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the from directory into to and returns a fixed success message, or null if the copy
     * throws IOException.
     */
    public String backupWallet(String from, String to) {
        String path = null;
        try {
            FileUtils.copyDirectory(from, to);
            path = "备份成功! 存储路径为:\n[/sdcard/wkgjb_backup]";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }
}
