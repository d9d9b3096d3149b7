/*
 * Withdraws the coin balance of each stored account at most once per calendar week and reports
 * back when the run is over. A started service registers on EventBus and runs a background task.
 * The task drops accounts already drawn this week, then for each remaining account either records
 * a local failure (no balance, no device) or posts a signed withdrawal form. Every outcome is
 * saved as a DrawCoinModel, and each handled account publishes one progress update. When the count
 * on the main thread reaches the account total, or the task ends with nothing to do, an IntBox
 * goes back to the service, which shows a notification and stops itself.
 */
package me.velrenia.wankeyun.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.velrenia.wankeyun.dao.AccountDao;
import me.velrenia.wankeyun.dao.ApiCacheDao;
import me.velrenia.wankeyun.dao.DrawCoinDao;
import me.velrenia.wankeyun.dao.WeekDrawCoinDao;
import me.velrenia.wankeyun.entity.ApiResponse;
import me.velrenia.wankeyun.entity.DrawResulEntity;
import me.velrenia.wankeyun.entity.model.AccountModel;
import me.velrenia.wankeyun.entity.model.DrawCoinModel;
import me.velrenia.wankeyun.entity.model.WeekDrawCoinModel;
import me.velrenia.wankeyun.net.RequestCallback;
import me.velrenia.wankeyun.net.StringCallback;
import me.velrenia.wankeyun.net.http.HttpClient;
import me.velrenia.wankeyun.ui.activity.ResultActivity;
import me.velrenia.wankeyun.util.AppUtil;
import me.velrenia.wankeyun.util.DateUtils;
import me.velrenia.wankeyun.util.FileUtils;
import me.velrenia.wankeyun.util.LogUtil;
import me.velrenia.wankeyun.util.NotificationHelper;
import me.velrenia.wankeyun.wrapper.IntBox;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DrawCoinService extends Service {
    /**
     * Each call reaches onStartCommand, which launches a new DrawCoinTask, so calling this during
     * a run starts another run.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, DrawCoinService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration here and unregistration in onDestroy bracket onDrawComplete. An IntBox
        // posted by the task is delivered only while the service is registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Delivered on the main thread for any IntBox on the default bus. The value is the number of
     * accounts the task handled, not the number that succeeded, and it is 0 when there was nothing
     * to draw. stopSelf then ends the service, and onDestroy unregisters it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawComplete(IntBox result) {
        LogUtil.log("Q_M", "onDrawComplete");
        NotificationHelper.showNotification(getApplication(), "有" + result.getValue() + "个账户提币完成", ResultActivity.class, null);
        DrawCoinService.this.stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread, which is where AsyncTask.execute must be called.
        new DrawCoinTask().execute();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static nested class, so it holds no reference to the service and reports back only through
     * EventBus. requestCount counts real withdrawal requests and drives throttling. totalSize is
     * fixed before any request goes out. completedCount is advanced on the main thread in
     * onProgressUpdate.
     */
    private static class DrawCoinTask extends AsyncTask<Void, Object, Integer> {
        private int requestCount = 0;
        private int totalSize = 0;
        private int completedCount = 0;

        @Override
        protected Integer doInBackground(Void... params) {
            completedCount = 0;
            // With no accounts the task returns 0, and onPostExecute then posts IntBox(0) so the
            // service still stops.
            List<AccountModel> accountModels = AccountDao.getInstance().getAll();
            if (accountModels == null || accountModels.size() == 0) {
                return 0;
            }
            // Results of the previous run are cleared first, so the stored list holds only this
            // run's outcomes.
            DrawCoinDao.getInstance().deleteAll();
            // 排除本周已提币的
            for (Iterator<AccountModel> it = accountModels.iterator(); it.hasNext(); ) {
                AccountModel model = it.next();
                WeekDrawCoinModel weekDrawCoinModel = WeekDrawCoinDao.getInstance().findByUserName(model.getUserName());
                if (weekDrawCoinModel != null) {
                    if (DateUtils.isSameWeek(weekDrawCoinModel.getTimestamp(), System.currentTimeMillis())) {
                        it.remove();
                    } else {
                        WeekDrawCoinDao.getInstance().deleteByUserName(model.getUserName());
                    }
                }
            }

            // totalSize is the number of accounts left after filtering. Each of them publishes
            // exactly one progress update, from a local failure or from its HTTP callback.
            totalSize = accountModels.size();
            LogUtil.log("Q_M", "totalSize == " + totalSize);
            if (totalSize == 0) {
                return 0;
            }
            // Requests are asynchronous, so this loop returns once they are issued and the task
            // yields 1. Completion is detected later in onProgressUpdate as replies arrive.
            for (AccountModel model : accountModels) {
                drawForAccount(model);
            }
            return 1;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            // Example: three accounts, two with no balance and one sent to the server. The two
            // local failures bring the count to 2, and the reply brings it to 3, which equals
            // totalSize and posts IntBox(3).
            completedCount++;
            LogUtil.log("Q_M", "onProgressUpdate");
            if (completedCount == totalSize) {
                EventBus.getDefault().post(new IntBox(totalSize));
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Only the two early returns yield 0. A result of 1 leaves the completion post to
            // onProgressUpdate, so the service is never told twice.
            if (integer == 0) {
                EventBus.getDefault().post(new IntBox(0));
            }
        }

        private void drawForAccount(AccountModel model) {
            final String peerId = model.getPeerid();
            // A zero or negative balance is recorded with code -13, and no request is sent.
            if (model.getBalance() <= 0) {
                DrawCoinDao.save(new DrawCoinModel(model.getUserName(), model.getUserid(), "暂无可提金额", -13));
                publishProgress();
                return;
            }
            // An account with no bound device (fields null, or cleared to "" by the loader) is
            // recorded with code -12.
            if (TextUtils.isEmpty(peerId) || TextUtils.isEmpty(model.getDeviceSn())) {
                LogUtil.log("Q_M", "特么的peer id 和 getDeviceSn为null 没有绑定机器呢");
                DrawCoinDao.save(new DrawCoinModel(model.getUserName(), model.getUserid(), "未绑定设备", -12));
                publishProgress();
                return;
            }
            // 每 25 个请求暂停 3 秒
            if (requestCount != 0 && requestCount % 25 == 0) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            requestCount++;
            String cookie = "sessionid=" + model.getSessionid() + ";peerid=" + peerId
                    + ";userid=" + model.getUserid();

            // LinkedHashMap keeps the insertion order of gasType, drawWkb and appversion when they
            // are handed to signParams with the session id. The sign is added only afterwards.
            // drawWkb is the whole balance as Java formats the double, so 12.5 becomes "12.5".
            Map<String, String> paramsMap = new LinkedHashMap<>();
            paramsMap.put("gasType", "2");
            paramsMap.put("drawWkb", model.getBalance() + "");
            paramsMap.put("appversion", "1.4.13");

            String sign = AppUtil.signParams(paramsMap,
                    model.getSessionid());
            paramsMap.put("sign", sign);

            HttpClient.getInstance().postForm("https://account.onethingpcs.com/wkb/draw?appversion=1.4.13", paramsMap, cookie, new StringCallback() {
                @Override
                public void onResult(RequestCallback.Result result,
                                     String url, List<String> headers, String resultInfo, Exception e) {

                    // Progress is published before any branch, so every reply counts toward
                    // completion, including network errors and unparsable bodies.
                    super.onResult(result, url, headers, resultInfo, e);
                    publishProgress();
                    if (result == RequestCallback.Result.NET_ERROR) {
                        onNetworkError(e);
                        return;
                    }

                    // The anonymous TypeToken subclass keeps the generic type
                    // ApiResponse<DrawResulEntity> so Gson can build the nested data object.
                    Type type = new TypeToken<ApiResponse<DrawResulEntity>>() {
                    }.getType();

                    ApiResponse<DrawResulEntity> entity = FileUtils.fromJson(resultInfo, type);
                    // A body that is not this JSON, such as an error page, is recorded as the
                    // network failure it comes from.
                    if (entity == null) {
                        onNetworkError(e);
                        return;
                    }
                    // Code 0 saves a success message and records this week's draw, using
                    // originBalance from the reply and the current time. It also flags the
                    // account-info and userinfo caches as server-changed, and AccountInfoLoader
                    // discards a flagged cache and refetches the balance.
                    if (entity.getCode() == 0) {
                        // success
                        DrawCoinDao.save(new DrawCoinModel(model.getUserName(), model.getUserid(), "成功提取" + model.getBalance() + "个", entity.getCode()));
                        WeekDrawCoinDao.getInstance().save(new WeekDrawCoinModel(model.getUserName(), Double.parseDouble(entity.getData().getOriginBalance()), System.currentTimeMillis()));
                        ApiCacheDao.getInstance().updateServerChanged(model.getUserName(), "/wkb/account-info", 1);
                        ApiCacheDao.getInstance().updateServerChanged(model.getUserName(), "/activate/userinfo", 1);
                    } else {
                        // Code -105 is stored as the session state, the same value PeerListLoader
                        // writes for an invalid session. Any other error code resets the state to
                        // 0.
                        if (entity.getCode() == -105) {
                            AccountDao.getInstance().updateSessionState(model.getUserName(), entity.getCode());
                        } else {
                            AccountDao.getInstance().updateSessionState(model.getUserName(), 0);
                        }

                        // The message prefers the data's drawMsg and falls back to sMsg when there
                        // is no data or drawMsg is empty.
                        String errorMsg;
                        if (entity.getData() != null) {
                            errorMsg = entity.getData().getDrawMsg();
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = entity.getsMsg();
                            }
                        } else {
                            errorMsg = entity.getsMsg();
                        }
                        DrawCoinDao.save(new DrawCoinModel(model.getUserName(), model.getUserid(), errorMsg, entity.getCode()));
                    }
                }

                // A network failure is recorded with code -11.
                private void onNetworkError(Exception e) {
                    DrawCoinDao.save(new DrawCoinModel(model.getUserName(), model.getUserid(), "网络错误", -11));
                }

            });
        }

    }
}
