/*
 * Fetches each queued account's coin balance on its own thread. It uses a cached value from the
 * same day when that entry is still valid, and otherwise sends a signed account-info request. The
 * caller calls begin with the expected account count, starts the thread, and then, for each
 * account, either enqueues it or calls onRequestDone. run polls the queue until checkAllDone sees
 * completed equal to pending, then posts IntHolder(1) and ends the loop. Balances go to AccountDao
 * and to ApiCache under "/wkb/account-info".
 */
package me.velrenia.wankeyun.service.loader;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import me.velrenia.wankeyun.dao.AccountDao;
import me.velrenia.wankeyun.dao.ApiCacheDao;
import me.velrenia.wankeyun.entity.AccountInfoEntity;
import me.velrenia.wankeyun.entity.ApiResponse;
import me.velrenia.wankeyun.entity.model.AccountModel;
import me.velrenia.wankeyun.entity.model.ApiCache;
import me.velrenia.wankeyun.net.RequestCallback;
import me.velrenia.wankeyun.net.StringCallback;
import me.velrenia.wankeyun.net.http.ApiClient;
import me.velrenia.wankeyun.util.AppUtil;
import me.velrenia.wankeyun.util.DateUtils;
import me.velrenia.wankeyun.util.FileUtils;
import me.velrenia.wankeyun.util.LogUtil;
import me.velrenia.wankeyun.wrapper.IntHolder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

// 加载账户信息
public class AccountInfoLoader extends Thread {
    /**
     * A concurrent queue, because enqueue may run on a thread other than run, which polls it.
     */
    private ConcurrentLinkedQueue<AccountModel> accountQueue = new ConcurrentLinkedQueue<>();
    /**
     * Cleared by stopLoading or by checkAllDone, which ends the run loop.
     */
    private boolean running = true;
    /**
     * Makes sure IntHolder(1) is posted only once per begin.
     */
    private AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * Accounts still expected. It is set by begin and decremented for each account that will never
     * be loaded.
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * Accounts finished, whether from the cache, a good reply or an error reply.
     */
    private AtomicInteger completedCount = new AtomicInteger(0);
    /**
     * Counts network requests only, for throttling on the loader thread.
     */
    private int requestCount = 0;
    /**
     * When false, every account is refetched and cached entries are ignored.
     */
    private boolean useCache = true;

    public void begin(final int pendingCount, boolean useCache) {
        // reset clears all counters and the finished flag, so begin must come before accounts are
        // enqueued or marked done. Otherwise their counts would be wiped.
        reset();
        onBegin(pendingCount);
        this.useCache = useCache;
    }

    private void reset() {
        completedCount.set(0);
        pendingCount.set(0);
        requestCount = 0;
        running = true;
        finished.set(false);
    }

    public void enqueue(AccountModel model) {
        accountQueue.add(model);
    }

    /**
     * Used for accounts that never reach the queue or have no device, so pendingCount shrinks and
     * completion can still be reached.
     */
    void onRequestDone() {
        pendingCount.decrementAndGet();
    }

    void onBegin(int count) {
        pendingCount.set(count);
    }

    public void stopLoading() {
        running = false;
    }

    @Override
    public void run() {
        super.run();
        running = true;
        while (running) {
            if (!accountQueue.isEmpty()) {
                // Only this thread polls, so a non-empty check followed by poll yields an account.
                loadAccount(accountQueue.poll());
            } else {
                // With the queue empty, completion is checked. Example: begin(3), one account
                // marked done via onRequestDone leaves pending at 2, and two finished loads make
                // completed 2, which posts.
                checkAllDone();
            }
        }
    }

    private void loadAccount(AccountModel model) {
        LogUtil.log("Q_M", getClass().getSimpleName() + "--loadDataReal--");
        // 查有无设备
        String peerId = model.getPeerid();
        // Only null is checked here. An account with no device also lowers pendingCount, so
        // completion can still be reached.
        if (peerId == null || model.getDeviceSn() == null) {
            LogUtil.log("Q_M", "特么的peer id 和 getDeviceSn为null 没有绑定机器呢");
            onRequestDone();
            return;
        }

        ApiCache apiCache = ApiCacheDao.getInstance().findByUserKey(model.getUserName(), "/wkb/account-info");
        // Because && binds before ||, the cache is dropped when it is missing, flagged
        // server-changed, disabled, not STATE_RIGHT, empty, from another day, read before 03:00,
        // or written before 03:00. Example: an entry written at 02:30 today is refetched at 10:00.
        if (apiCache == null || apiCache.isServerDataChanged() || !useCache || apiCache != null && apiCache.getResult() != ApiCache.STATE_RIGHT || TextUtils.isEmpty(apiCache.getMainData()) ||
                !DateUtils.isSameDay(apiCache.getTimestamp(), System.currentTimeMillis())
                || DateUtils.getHourOfDay(System.currentTimeMillis()) < 3 || DateUtils.getHourOfDay(apiCache.getTimestamp()) < 3) {
            ApiCacheDao.getInstance().deleteByUserKey(model.getUserName(), "/wkb/account-info");
        } else {
            try {
                // mainData is the compact JSON built by parseAccountInfo, such as
                // {"balance":12.5}. The account then counts as complete without a request. Bad
                // JSON deletes the entry and falls through to the network.
                JSONObject jsonObject = new JSONObject(apiCache.getMainData());
                double balance = jsonObject.getDouble("balance");
                model.setBalance(balance);
                AccountDao.getInstance().updateBalance(model.getUserName(),
                        balance);
                completedCount.incrementAndGet();
                checkAllDone();
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                ApiCacheDao.getInstance().deleteByUserKey(model.getUserName(), "/wkb/account-info");
            }
        }

        LogUtil.log("Q_M", getClass().getSimpleName() + "--loadDataReal--开始访问网络");

        // 每 25 个请求暂停 3 秒
        if (requestCount != 0 && requestCount % 25 == 0) {
            try {
                AccountInfoLoader.this.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        requestCount++;

        final String cookie = "sessionid=" + model.getSessionid() + ";peerid=" + peerId
                + ";userid=" + model.getUserid();

        Map<String, String> paramsMap = new LinkedHashMap<>();
        // The sign covers sn and uses the session id, and it is added after signing.
        paramsMap.put("sn", model.getDeviceSn());

        String sign = AppUtil.signParams(paramsMap, model.getSessionid());
        paramsMap.put("sign", sign);

        ApiClient.getInstance().postForm("https://account.onethingpcs.com/wkb/account-info", paramsMap, cookie, new StringCallback() {
            @Override
            public void onResult(RequestCallback.Result result, String url, List<String> headers,
                                 String resultInfo, Exception e) {
                super.onResult(result, url, headers, resultInfo, e);
                if (result == RequestCallback.Result.NET_ERROR) {

                    // A network error is cached with STATE_NET_ERROR. Because its result is
                    // non-zero, the next load refetches.
                    ApiCacheDao.getInstance().save(new ApiCache(model.getUserName(),
                            "/wkb/account-info", "", ApiCache.STATE_NET_ERROR, System.currentTimeMillis()));
                } else {
                    String mainData = parseAccountInfo(model, resultInfo);
                    if (TextUtils.isEmpty(mainData)) {
                        // STATE_OTHER_ERROR marks a reply that was not code 0 or had no data. It is
                        // cached with the raw body and refetched next time.
                        ApiCacheDao.getInstance().save(new ApiCache(model.getUserName(),
                                "/wkb/account-info", resultInfo, ApiCache.STATE_OTHER_ERROR, mainData, System.currentTimeMillis()));
                    } else {
                        ApiCacheDao.getInstance().save(new ApiCache(model.getUserName(),
                                "/wkb/account-info", resultInfo, ApiCache.STATE_RIGHT, mainData, System.currentTimeMillis()));
                    }
                }
                // Every reply counts as complete whatever its state. checkAllDone is synchronized
                // and the counters are atomic because this callback may run on another thread.
                AccountInfoLoader.this.completedCount.incrementAndGet();
                checkAllDone();
            }
        });
    }

    /**
     * For balance 12.5 this returns {"balance":12.5}, the form the cache branch of loadAccount
     * reads back.
     */
    private String parseAccountInfo(AccountModel model, String json) {
        Type type = new TypeToken<ApiResponse<AccountInfoEntity>>() {
        }.getType();
        ApiResponse<AccountInfoEntity> entity = FileUtils.fromJson(json, type);
        // On code 0 the balance is persisted and set on the model. If the data is null, the
        // balance is stored as 0 and an empty string is returned, so the caller caches a failure,
        // as it does for a body that is not this JSON.
        if (entity != null && entity.getCode() == 0) {
            if (entity.getData() != null) {
                double balance = entity.getData().getBalance();
                AccountDao.getInstance().updateBalance(model.getUserName(),
                        balance);
                model.setBalance(balance);
                return "{\"balance\":" + balance + "}";
            } else {
                AccountDao.getInstance().updateBalance(model.getUserName(),
                        0);
            }
        }
        return "";

    }

    /**
     * Synchronized, with the finished flag, so only the first caller that sees equal counts posts.
     * Example: begin(0) posts on the first empty-queue check. It also clears running, which ends
     * the run loop.
     */
    private synchronized void checkAllDone() {
        if (completedCount.get() == pendingCount.get() && !finished.get()) {
            EventBus.getDefault().post(new IntHolder(1));
            running = false;
            finished.set(true);
        }
    }

}
