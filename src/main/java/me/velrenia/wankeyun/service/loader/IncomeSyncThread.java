/*
 * Runs a worker thread that fills in each queued account's yesterday earnings, either from a
 * same-day cached response or by posting a signed form request. Callers call startSync with the
 * expected account count, start the thread and enqueue accounts; run polls the queue and hands
 * each account to loadAccount. Every account bumps completedCount: accounts skipped for lacking a
 * bound device, accounts served from cache, and accounts answered by the network callback. Once
 * completedCount equals pendingCount, checkEnd posts IntHolder(2) on the default EventBus and
 * stops the loop. Network results are saved through ApiCacheDao so a later pass can reuse them.
 */
package me.velrenia.wankeyun.service.loader;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import me.velrenia.wankeyun.dao.AccountDao;
import me.velrenia.wankeyun.dao.ApiCacheDao;
import me.velrenia.wankeyun.entity.ApiResponse;
import me.velrenia.wankeyun.entity.UserInfoEntity;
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

public class IncomeSyncThread extends Thread {
    /**
     * Lock-free queue shared between enqueue callers and the run loop's poll.
     */
    private ConcurrentLinkedQueue<AccountModel> accountQueue = new ConcurrentLinkedQueue<>();
    /**
     * Loop flag for run. It is cleared by stopSync, or by checkEnd once the batch completes.
     */
    private boolean running = true;
    /**
     * Makes sure the completion event is posted at most once per batch. startSync resets it.
     */
    private AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * Number of accounts the batch expects. startSync sets it, and checkEnd compares
     * completedCount against it.
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * Accounts finished so far. It is incremented both on this thread and inside the ApiClient
     * callback, so it is atomic.
     */
    private AtomicInteger completedCount = new AtomicInteger(0);
    /**
     * Network requests made over the thread's whole lifetime. startSync does not reset it, so the
     * throttle below spans batches.
     */
    private int requestCount = 0;

    private boolean useCache = true;


    /**
     * Call before enqueuing. count is the number of accounts expected, and useCache false sends
     * every account to the network.
     */
    public void startSync(int count, boolean useCache) {
        // resetState zeroes pendingCount, so the expected count must be set after it, not before.
        resetState();
        setPendingCount(count);
        this.useCache = useCache;
    }

    private void resetState() {
        pendingCount.set(0);
        completedCount.set(0);
        running = true;
        finished.set(false);
    }

    public void enqueue(AccountModel model) {
        accountQueue.add(model);
    }

    /**
     * Lowers the expected total by one, so checkEnd needs one fewer completion to end the batch.
     */
    void markTaskDone() {
        pendingCount.decrementAndGet();
    }

    void setPendingCount(int count) {
        pendingCount.set(count);
    }

    public void stopSync() {
        this.running = false;
    }

    @Override
    public void run() {
        super.run();
        // Forces the loop on even if stopSync was called before the thread started.
        running = true;
        while (running) {
            // When the queue is empty, the loop checks for completion instead of waiting. With
            // startSync(0) and nothing queued, the first pass ends the batch.
            if (!accountQueue.isEmpty()) {
                loadAccount(accountQueue.poll());
            } else {
                checkEnd();
            }
        }
    }

    private void loadAccount(final AccountModel model) {
        LogUtil.log("Q_M", getClass().getSimpleName() + "--loadDataReal--");
        String peerid = model.getPeerid();
        // An account with no peer id or device serial counts as completed with no request. Its
        // checkEnd happens later, from the loop's empty-queue branch.
        if (peerid == null || model.getDeviceSn() == null) {                /** peer id 和 getDeviceSn为null 没有绑定机器*/
            LogUtil.log("Q_M", "特么的peer id 和 getDeviceSn为null 没有绑定机器呢");
            completedCount.incrementAndGet();
            return;
        }
        // Cache entries are keyed by user name plus the endpoint path.
        ApiCache cache = ApiCacheDao.getInstance().findByUserKey(model.getUserName(), "/activate/userinfo");
        // The cache is tried only when an entry exists, the server has not flagged its data as
        // changed, and this batch allows caching.
        if (null != cache && !cache.isServerDataChanged() && useCache) {
            // If service data changed, then we will not use cache.
            if (null != cache && cache.getResult() == ApiCache.STATE_RIGHT && !TextUtils.isEmpty(cache.getMainData())) {
                long cacheTime = cache.getTimestamp();
                // 缓存只在同一天且当前时间和缓存时间都在3点之后时使用
                if (DateUtils.isSameDay(cacheTime, System.currentTimeMillis())) {
                    // Example: an entry cached at 02:30 and read at 10:00 the same day fails the
                    // hour test (2 < 3), so the account goes to the network.
                    if (DateUtils.getHourOfDay(System.currentTimeMillis()) >= 3 && DateUtils.getHourOfDay(cacheTime) >= 3) {
                        try {
                            // mainData is the {"yes_wkb":...} string built by parseUserInfo. A
                            // JSON failure falls through to the network path below.
                            JSONObject jsonObject = new JSONObject(cache.getMainData());
                            double v = jsonObject.getDouble("yes_wkb");
                            model.setYes_wkb(v);
                            LogUtil.log("Q_M", "昨日收益" + v);
                            AccountDao.getInstance().updateYesWkb(model.getUserName(), v);
                            completedCount.incrementAndGet();
                            // This path returns early, so it must check for completion itself.
                            checkEnd();
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // 来了 都删除
        ApiCacheDao.getInstance().deleteByUserKey(model.getUserName(), "/activate/userinfo");
        // By this point the old cache entry for this account has been deleted, so the callback's
        // save leaves exactly one entry.
        LogUtil.log("Q_M", getClass().getSimpleName() + "--loadDataReal--" + "开始访问网络");
        // Pauses 3 s before every 25th request after the first. Example: when requestCount is 25,
        // the 26th request waits; at 50, the 51st waits.
        if (requestCount != 0) {
            if (requestCount % 25 == 0) {
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        requestCount++;
        // The request authenticates through cookies carrying the account's session id, peer id and
        // user id.
        String cookies = "sessionid=" + model.getSessionid() + ";peerid=" + peerid + ";userid=" + model.getUserid();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("sn", model.getDeviceSn());
        // The signature is computed over the params before sign is added, so sign is not part of
        // its own input.
        String sign = AppUtil.signParams(params, model.getSessionid());
        params.put("sign", sign);
        ApiClient.getInstance().postForm("https://account.onethingpcs.com/activate/userinfo?appversion=1.4.13", params, cookies, new StringCallback() {
            @Override
            public void onResult(RequestCallback.Result result, String url, List<String> headers, String resultData, Exception e) {
                super.onResult(result, url, headers, resultData, e);
                // A network error stores an empty body with STATE_NET_ERROR. Only STATE_RIGHT
                // entries are reused, so the next pass retries.
                if (RequestCallback.Result.NET_ERROR == result) {
                    ApiCacheDao.getInstance().save(new ApiCache(model.getUserName(),
                            "/activate/userinfo", "", ApiCache.STATE_NET_ERROR, System.currentTimeMillis()));
                } else {
                    // parseUserInfo also writes the earnings to the model and AccountDao as a side
                    // effect.
                    String mainData = parseUserInfo(model, resultData);
                    // An empty mainData means the body was unusable, so the raw body is kept under
                    // STATE_OTHER_ERROR.
                    if (TextUtils.isEmpty(mainData)) {
                        ApiCacheDao.getInstance().save(new ApiCache(model.getUserName(),
                                "/activate/userinfo", resultData, ApiCache.STATE_OTHER_ERROR, mainData, System.currentTimeMillis()));
                    } else {
                        ApiCacheDao.getInstance().save(new ApiCache(model.getUserName(),
                                "/activate/userinfo", resultData, ApiCache.STATE_RIGHT, mainData, System.currentTimeMillis()));
                    }
                }
                // Each callback counts one completion, whatever the result.
                completedCount.incrementAndGet();
                checkEnd();
            }
        });
    }

    /**
     * Returns a minimal body such as {"yes_wkb":1.5}, which the cache path reads back. Returns ""
     * when the body is not this JSON, code is nonzero or data is missing; missing data also stores
     * 0 as the earnings.
     */
    private String parseUserInfo(AccountModel model, String resultData) {
        // The anonymous TypeToken subclass keeps the generic type ApiResponse<UserInfoEntity> for
        // Gson deserialisation.
        Type type = new TypeToken<ApiResponse<UserInfoEntity>>() {
        }.getType();
        ApiResponse<UserInfoEntity> apiResponse = FileUtils.fromJson(resultData, type);
        if (null != apiResponse && 0 == apiResponse.getCode()) {
            if (null != apiResponse.getData()) {
                double yesterdayWkb = apiResponse.getData().getYes_wkb();
                AccountDao.getInstance().updateYesWkb(model.getUserName(), yesterdayWkb);
                // Example: yesterdayWkb 1.5 gives {"yes_wkb":1.5}. Double concatenation keeps a
                // decimal point, so 2 gives {"yes_wkb":2.0}.
                String s = "{\"yes_wkb\":" + yesterdayWkb + "}";
                model.setYes_wkb(yesterdayWkb);
                return s;
            } else {
                model.setYes_wkb(0);
                AccountDao.getInstance().updateYesWkb(model.getUserName(), 0);
            }

        }
        return "";
    }


    /**
     * This is synchronized because both the loop thread and network callbacks call it. The
     * check-then-set of finished must not interleave, or the event could post twice. Example:
     * after startSync(3), the third completion makes 3 == 3, and the event posts once.
     */
    private synchronized void checkEnd() {
        if (completedCount.get() == pendingCount.get()) {
            if (!finished.get()) {
                LogUtil.log("Q_M", "checkEnd：" + pendingCount.get() + "------" + completedCount);
                EventBus.getDefault().post(new IntHolder(2));
                this.running = false;
                this.finished.set(true);
            }
        }
    }
}
