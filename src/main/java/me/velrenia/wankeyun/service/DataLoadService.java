package me.velrenia.wankeyun.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.velrenia.wankeyun.dao.AccountDao;
import me.velrenia.wankeyun.entity.model.AccountModel;
import me.velrenia.wankeyun.service.loader.PeerListLoader;
import me.velrenia.wankeyun.util.LogUtil;
import me.velrenia.wankeyun.wrapper.IntHolder;
import me.velrenia.wankeyun.wrapper.IntValue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Unbound service that refreshes the stored accounts (devices, balance, yesterday's income) with a
 * new PeerListLoader per start command. It posts IntValue(1) for a start that arrives while a load
 * runs, and IntValue(2) when a load has ended, then stops itself.
 */
public class DataLoadService extends Service {
    private static final String EXTRA_USER_NAME = "user_name";
    private static final String EXTRA_USE_CACHE = "use_cache";

    /**
     * The IntHolder values still awaited: 1 from AccountInfoLoader, 2 from IncomeSyncThread.
     * Null while no load runs.
     */
    private Set<Integer> pendingLoaders;

    /**
     * Loads every stored account; cached answers of today are used.
     */
    public static void startLoad(Context context) {
        start(context, null, true);
    }

    /**
     * The same load as startLoad, used after a batch login.
     */
    public static void startRefresh(Context context) {
        start(context, null, true);
    }

    /**
     * Loads only the given account, e.g. after it was added or logged in again.
     */
    public static void startLoadForUser(Context context, String userName) {
        start(context, userName, true);
    }

    /**
     * Loads every stored account from the network, ignoring the cache.
     */
    public static void startRefreshWithoutOptimize(Context context) {
        start(context, null, false);
    }

    private static void start(Context context, String userName, boolean useCache) {
        Intent intent = new Intent(context, DataLoadService.class);
        intent.putExtra(EXTRA_USER_NAME, userName);
        intent.putExtra(EXTRA_USE_CACHE, useCache);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here so the IntHolder events of the loaders reach onLoaderDone.
        EventBus.getDefault().register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (pendingLoaders != null) {
            // 正在刷新中
            EventBus.getDefault().post(new IntValue(1));
            return START_NOT_STICKY;
        }
        String userName = intent.getStringExtra(EXTRA_USER_NAME);
        boolean useCache = intent.getBooleanExtra(EXTRA_USE_CACHE, true);
        List<AccountModel> accounts;
        if (userName == null) {
            accounts = AccountDao.getInstance().getAll();
        } else {
            accounts = new ArrayList<>();
            AccountModel model = AccountDao.getInstance().findByUserName(userName);
            if (model != null) {
                accounts.add(model);
            }
        }
        LogUtil.log("Q_M", "DataLoadService::-->start " + accounts.size() + " useCache " + useCache);
        pendingLoaders = new HashSet<>();
        pendingLoaders.add(1);
        pendingLoaders.add(2);
        // An empty list still ends: both loaders find nothing pending and post their event.
        new PeerListLoader().startLoading(accounts, useCache);
        return START_NOT_STICKY;
    }

    /**
     * Runs on the main thread, like onStartCommand, so pendingLoaders needs no locking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoaderDone(IntHolder holder) {
        if (pendingLoaders == null) {
            return;
        }
        pendingLoaders.remove(holder.getValue());
        if (pendingLoaders.isEmpty()) {
            pendingLoaders = null;
            LogUtil.log("Q_M", "DataLoadService::-->done");
            // Any value but 1 makes CenterFragment reload the list from the database.
            EventBus.getDefault().post(new IntValue(2));
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
