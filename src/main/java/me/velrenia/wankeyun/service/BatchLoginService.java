package me.velrenia.wankeyun.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.velrenia.wankeyun.dao.BatchLoginResultDao;
import me.velrenia.wankeyun.entity.ApiResponse;
import me.velrenia.wankeyun.entity.BatchAccountBean;
import me.velrenia.wankeyun.entity.LoginUserEntity;
import me.velrenia.wankeyun.entity.model.BatchLoginResultModel;
import me.velrenia.wankeyun.login.LoginRequestV2;
import me.velrenia.wankeyun.net.RequestCallback;
import me.velrenia.wankeyun.net.StringCallback;
import me.velrenia.wankeyun.presenter.LoginPresenter;
import me.velrenia.wankeyun.util.AppUtil;
import me.velrenia.wankeyun.util.FileUtils;
import me.velrenia.wankeyun.util.LogUtil;
import me.velrenia.wankeyun.wrapper.IntWrapper;

import org.greenrobot.eventbus.EventBus;

/**
 * Unbound service that logs a list of accounts in, one after another on a worker thread, records
 * one BatchLoginResultModel per account (code 0 = success) and posts IntWrapper(2) at the end.
 */
public class BatchLoginService extends Service {
    private static final String EXTRA_NAMES = "account_names";
    private static final String EXTRA_PWDS = "account_pwds";

    /**
     * The accounts travel as two parallel string lists in the intent.
     */
    public static void start(Activity activity, ArrayList<BatchAccountBean> accounts) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> pwds = new ArrayList<>();
        for (BatchAccountBean bean : accounts) {
            names.add(bean.getAccountName());
            pwds.add(bean.getAccountPwd());
        }
        Intent intent = new Intent(activity, BatchLoginService.class);
        intent.putStringArrayListExtra(EXTRA_NAMES, names);
        intent.putStringArrayListExtra(EXTRA_PWDS, pwds);
        activity.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final ArrayList<String> names = intent.getStringArrayListExtra(EXTRA_NAMES);
        final ArrayList<String> pwds = intent.getStringArrayListExtra(EXTRA_PWDS);
        // LoginRequestV2 posts through the synchronous ApiClient, so each login has finished and
        // been recorded before the next starts.
        new Thread() {
            @Override
            public void run() {
                // Results of the previous batch are cleared first, so the table holds only this one.
                BatchLoginResultDao.getInstance().deleteAll();
                String deviceId = AppUtil.deviceId(BatchLoginService.this);
                String androidId = AppUtil.androidId(BatchLoginService.this);
                for (int i = 0; i < names.size(); i++) {
                    login(names.get(i), pwds.get(i), deviceId, androidId);
                }
                LogUtil.log("Q_M", "BatchLoginService::-->done " + names.size());
                EventBus.getDefault().post(new IntWrapper(2));
                stopSelf(startId);
            }
        }.start();
        return START_NOT_STICKY;
    }

    private void login(final String account, String pwd, String deviceId, String androidId) {
        LoginRequestV2.login(account, pwd, deviceId, androidId, false, new StringCallback() {
            @Override
            public void onResult(RequestCallback.Result result, String url, List<String> headers,
                                 String resultInfo, Exception e) {
                super.onResult(result, url, headers, resultInfo, e);
                // Network failures are recorded with code -11, as in DrawCoinService.
                if (result == RequestCallback.Result.NET_ERROR) {
                    BatchLoginResultDao.getInstance().save(new BatchLoginResultModel(account, "网络错误", -11));
                    return;
                }
                Type type = new TypeToken<ApiResponse<LoginUserEntity>>() {
                }.getType();
                ApiResponse<LoginUserEntity> response = FileUtils.fromJson(resultInfo, type);
                // A body that is not this JSON, such as an error page, is recorded as the network
                // failure it comes from.
                if (response == null) {
                    BatchLoginResultDao.getInstance().save(new BatchLoginResultModel(account, "网络错误", -11));
                    return;
                }
                if (response.getCode() == 0) {
                    // Stored exactly as a login from the login screen stores it.
                    LoginPresenter.saveAccount(response.getData(), AppUtil.getSessionId(headers));
                    BatchLoginResultDao.getInstance().save(new BatchLoginResultModel(account, "登录成功", 0));
                } else {
                    String sMsg = response.getsMsg();
                    BatchLoginResultDao.getInstance().save(new BatchLoginResultModel(account,
                            TextUtils.isEmpty(sMsg) ? "未知错误" : sMsg, response.getCode()));
                }
            }
        });
    }
}
