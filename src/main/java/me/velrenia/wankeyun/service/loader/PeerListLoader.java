/*
 * Drives one refresh of the given accounts. A signed listPeer GET looks up each account's bound
 * device, and the result is stored in AccountDao and in ApiCache. Accounts with a device are
 * passed to IncomeSyncThread and AccountInfoLoader, and both are told to count the other accounts
 * as done. startLoading gives both workers the account count before starting this thread, which
 * starts the workers and then sends one request per account. Each worker finishes only when every
 * counted account has been enqueued or marked done.
 */
package me.velrenia.wankeyun.service.loader;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.velrenia.wankeyun.dao.AccountDao;
import me.velrenia.wankeyun.dao.ApiCacheDao;
import me.velrenia.wankeyun.entity.model.AccountModel;
import me.velrenia.wankeyun.entity.model.ApiCache;
import me.velrenia.wankeyun.net.RequestCallback;
import me.velrenia.wankeyun.net.StringCallback;
import me.velrenia.wankeyun.net.http.ApiClient;
import me.velrenia.wankeyun.util.AppUtil;
import me.velrenia.wankeyun.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeerListLoader extends Thread {
    /**
     * Keyed by user name, so duplicate accounts collapse. Insertion order sets the request order.
     * Example: three models, two sharing a user name, give a count of 2 to both workers.
     */
    private HashMap<String, AccountModel> accountModelMap = new LinkedHashMap<>();
    private IncomeSyncThread incomeSyncThread = new IncomeSyncThread();
    /**
     * Each Thread can be started only once, so this loader and its two workers serve a single
     * startLoading call.
     */
    private AccountInfoLoader accountInfoLoader = new AccountInfoLoader();

    public void startLoading(List<AccountModel> accountModels, boolean useCache) {
        accountModelMap.clear();
        for (AccountModel model : accountModels) {
            accountModelMap.put(model.getUserName(), model);
        }
        // Counts are registered before start. Any enqueue or done mark from a reply therefore
        // lands after the workers' counters were reset.
        incomeSyncThread.startSync(accountModelMap.size(), useCache);
        accountInfoLoader.begin(accountModelMap.size(), useCache);
        start();

    }

    /**
     * Stops both workers. Requests already sent still invoke their callbacks.
     */
    public void stopLoading() {
        incomeSyncThread.stopSync();
        accountInfoLoader.stopLoading();
    }

    @Override
    public void run() {
        super.run();
        // Workers are started before any request is sent. Replies that arrive early simply wait in
        // their queues.
        incomeSyncThread.start();
        accountInfoLoader.start();
        loadPeers();
    }

    private void loadPeers() {
        LogUtil.log("Q_M", "DataLoadService::-->listPeers");
        for (Map.Entry<String, AccountModel> entry : accountModelMap.entrySet()) {
            LogUtil.log("Q_M", "DataLoadService::-->listPeer " + entry.getValue().getUserName());
            // Requests are asynchronous, so this loop only issues them. This thread ends once all
            // are sent.
            requestPeerList(entry.getValue());

        }

    }

    private void requestPeerList(final AccountModel model) {
        LogUtil.log("Q_M", "DataLoadService::-->listPeer启动 " + model.getUserName());
        // The peer id is not yet known here, so the cookie carries only session and user.
        String cookie = "sessionid=" + model.getSessionid() + ";userid=" + model.getUserid();

        Map<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("appversion", "1.4.13");
        paramsMap.put("ct", "1");
        paramsMap.put("v", "2");

        String sign = AppUtil.signParams(paramsMap,
                model.getSessionid());
        paramsMap.put("sign", sign);
        ApiClient.getInstance().get("https://control.onethingpcs.com/listPeer", paramsMap, cookie, new StringCallback() {
            @Override
            public void onResult(RequestCallback.Result result, String url, List<String> headers, String resultInfo, Exception e) {
                super.onResult(result, url, headers, resultInfo, e);

                // A network error is cached, and both workers are told this account is done so
                // their counts can still match.
                if (result == RequestCallback.Result.NET_ERROR) {
                    ApiCacheDao.getInstance().save(new ApiCache(model.getUserName(),
                            "/listPeer", "", ApiCache.STATE_NET_ERROR, System.currentTimeMillis()));

                    incomeSyncThread.markTaskDone();
                    accountInfoLoader.onRequestDone();

                } else {
                    // Only a device found in the reply enqueues the account. Every other state
                    // marks it done on both workers.
                    if (parsePeerList(resultInfo, model) == ApiCache.STATE_RIGHT) {
                        incomeSyncThread.enqueue(model);
                        accountInfoLoader.enqueue(model);
                    } else {
                        incomeSyncThread.markTaskDone();
                        accountInfoLoader.onRequestDone();
                    }
                }
            }
        });
    }

    /**
     * Returns the ApiCache state for the reply and saves a cache entry in every path. Example: rtn
     * 0 with an empty devices array gives STATE_DEVICE_ERROR. A missing field throws and gives
     * STATE_DATA_ERROR.
     */
    private int parsePeerList(String result, AccountModel model) {
        int resultCode = ApiCache.STATE_RIGHT;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int retCode = jsonObject.getInt("rtn");
            if (retCode == 0) {
                // The devices are read from the element at index 1 of the "result" array.
                jsonObject = jsonObject.getJSONArray("result").getJSONObject(1);
                JSONArray jsonArray = jsonObject.getJSONArray("devices");
                String deviceSn;
                String peerId;
                String deviceId;
                String deviceName;
                if (jsonArray.length() > 0) {
                    // Only the first device is used. It is stored on the model, in AccountDao and
                    // as compact JSON in the cache.
                    jsonObject = jsonArray.getJSONObject(0);
                    deviceSn = jsonObject.getString("device_sn");
                    peerId = jsonObject.getString("peerid");
                    deviceId = jsonObject.getString("device_id");
                    deviceName = jsonObject.getString("device_name");
                    model.setDeviceSn(deviceSn);
                    model.setPeerid(peerId);
                    model.setDeviceId(deviceId);
                    model.setDeviceName(deviceName);
                    AccountDao.getInstance().updateDeviceInfo(model.getUserName(),
                            deviceSn, peerId, deviceId, deviceName);
                    JSONObject deviceInfo = new JSONObject();
                    deviceInfo.put("device_sn", deviceSn);
                    deviceInfo.put("peerid", peerId);
                    deviceInfo.put("device_id", deviceId);
                    deviceInfo.put("device_name", deviceName);
                    ApiCacheDao.getInstance().save(new ApiCache(model.getUserName(), "/listPeer", result, ApiCache.STATE_RIGHT, deviceInfo.toString(), System.currentTimeMillis()));
                    AccountDao.getInstance().updateSessionState(model.getUserName(), 0);
                    // Returning here stops the later generic save from overwriting this entry with
                    // one that has no device data.
                    return ApiCache.STATE_RIGHT;
                } else {
                    // 机器不存在
                    AccountDao.getInstance().updateDeviceInfo(model.getUserName(),
                            "", "", "", "");
                    // No device: the device fields are cleared and STATE_DEVICE_ERROR is cached.
                    resultCode = ApiCache.STATE_DEVICE_ERROR;
                    AccountDao.getInstance().updateSessionState(model.getUserName(), 0);
                }
                ApiCacheDao.getInstance().save(new ApiCache(model.getUserName(), "/listPeer", result, resultCode, System.currentTimeMillis()));
            } else if (10302 == retCode) {
                // sessionid 无效
                AccountDao.getInstance().updateSessionState(model.getUserName(), -105);
                // rtn 10302 sets the session state to -105 and removes every cache entry for the
                // user. It then saves a single STATE_SESSION_ERROR entry for listPeer.
                resultCode = ApiCache.STATE_SESSION_ERROR;
                ApiCacheDao.getInstance().deleteByUser(model.getUserName());
                ApiCacheDao.getInstance().save(new ApiCache(model.getUserName(), "/listPeer", result, resultCode, System.currentTimeMillis()));

            } else {
                // 未知错误
                resultCode = ApiCache.STATE_UNKNOWN_ERROR;
                // Any other rtn is cached as STATE_UNKNOWN_ERROR.
                ApiCacheDao.getInstance().save(new ApiCache(model.getUserName(), "/listPeer", result, resultCode, System.currentTimeMillis()));
            }


        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON or a missing field gives STATE_DATA_ERROR. A non-zero return makes the
            // caller mark the account done.
            resultCode = ApiCache.STATE_DATA_ERROR;
            ApiCacheDao.getInstance().save(new ApiCache(model.getUserName(), "/listPeer", result, resultCode, System.currentTimeMillis()));
        }
        // Any value other than STATE_RIGHT makes requestPeerList mark the account done on both
        // workers.
        return resultCode;
    }

}
