/*
 * Sends the device-control and wallet-draw requests for a stored account and turns each reply into
 * a RequestCallback result. Every request is built from an insertion-ordered map that gets a sign
 * entry computed over the entries put before it, and is handed with a cookie to the HttpClient
 * singleton. An anonymous StringCallback then runs the base handling, passes NET_ERROR on as it
 * came, and reads the JSON reply. State shared across calls lives in DAO singletons: ApiCacheDao
 * holds per-user reply bodies keyed by path, AccountDao the session state, WeekDrawCoinDao draw
 * results. Results reach the caller only through the callback, never as return values.
 */
package me.velrenia.wankeyun.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

import me.velrenia.wankeyun.dao.AccountDao;
import me.velrenia.wankeyun.dao.ApiCacheDao;
import me.velrenia.wankeyun.dao.WeekDrawCoinDao;
import me.velrenia.wankeyun.entity.ApiResponse;
import me.velrenia.wankeyun.entity.DrawResulEntity;
import me.velrenia.wankeyun.entity.model.AccountModel;
import me.velrenia.wankeyun.entity.model.ApiCache;
import me.velrenia.wankeyun.entity.model.WeekDrawCoinModel;
import me.velrenia.wankeyun.net.RequestCallback;
import me.velrenia.wankeyun.net.StringCallback;
import me.velrenia.wankeyun.net.exception.ApiException;
import me.velrenia.wankeyun.net.http.HttpClient;
import me.velrenia.wankeyun.util.AppUtil;
import me.velrenia.wankeyun.util.FileUtils;
import me.velrenia.wankeyun.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call signs its query with the account's session id and sends it together with a
 * sessionid/userid cookie. Server code rtn 10302 is stored on the account as session state -105,
 * the same value drawCoin stores when the draw endpoint reports code -105.
 */
public class DeviceApiImpl implements AccountApi<String> {

    /**
     * Returns the cached /listPeer body under Result.CACHE. It goes to the network only when
     * refresh is true or no cached string exists for this user.
     */
    @Override
    public void listPeer(String userName, final RequestCallback<String> callback, boolean refresh) {
        // The cache row is looked up under the user name and the key "/listPeer", the same pair
        // the success branch below saves, so a successful fetch serves later calls made with
        // refresh false.
        ApiCache cacheModel = ApiCacheDao.getInstance().findByUserKey(userName, "/listPeer");
        if (refresh || cacheModel == null || null == cacheModel.getCacheString()) {
            // userName must name a stored account, because the lookup result is dereferenced
            // without a null check.
            final AccountModel accountModel = AccountDao.getInstance().findByUserName(userName);

            // This cookie carries sessionid and userid but no peerid, unlike the one drawCoin
            // builds; a null id would be concatenated as the text "null".
            String cookie = "sessionid=" + accountModel.getSessionid() + ";userid=" + accountModel.getUserid();
            String url = "https://control.onethingpcs.com/listPeer";
            // LinkedHashMap keeps insertion order, so signParams sees appversion, ct and v in that
            // order. The sign entry is put only after signing, which keeps it out of its own
            // input; putting it earlier would change the signed data.
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("appversion", "1.4.13");
            params.put("ct", "1");
            // v is "2" here, as in getUsbInfo, while the device commands send "1" through
            // buildCommonParams.
            params.put("v", "2");
            String signSrc = AppUtil.signParams(params, accountModel.getSessionid());
            params.put("sign", signSrc);

            // Nothing is returned; the outcome reaches the caller only through the callback passed
            // to listPeer.
            HttpClient.getInstance().get(url, params, cookie, new StringCallback() {
                @Override
                public void onResult(Result result, String url, List<String> headers, String body, Exception exception) {
                    // The base StringCallback handling runs first, before this override decides
                    // what to forward.
                    super.onResult(result, url, headers, body, exception);
                    // A network failure is passed on with its original url, headers, body and
                    // exception; no cache row or session state is touched.
                    if (result == Result.NET_ERROR) {
                        callback.onResult(result, url, headers, body, exception);
                    } else {
                        try {
                            JSONObject object = new JSONObject(body);
                            // The JSONObject constructor throws JSONException for a body that is
                            // not a JSON object, and getInt does when rtn is missing or not
                            // numeric; both land in the catch below as an API error.
                            int rtn = object.getInt("rtn");
                            if (rtn == 0) {
                                // The caller is told first, with "/listPeer" as url and null
                                // headers, then the body is saved with the current time in
                                // milliseconds. Only rtn 0 writes the cache, so a failed refresh
                                // leaves the earlier cached body in place.
                                callback.onResult(Result.OK, "/listPeer", null, body, null);
                                ApiCache cacheModel = new ApiCache(accountModel.getUserName(), "/listPeer", body, System.currentTimeMillis());
                                ApiCacheDao.getInstance().save(cacheModel);
                            } else {
                                if (10302 == rtn) {
                                    AccountDao.getInstance().updateSessionState(accountModel.getUserName(), -105);
                                }
                                // Every non-zero rtn, 10302 included, reaches the caller as
                                // API_RESULT_ERROR with the raw body and an ApiException carrying
                                // a fixed message.
                                callback.onResult(Result.API_RESULT_ERROR, url, headers, body, new ApiException("api 请求错误"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unreadable reply is reported the same way as a non-zero rtn, with
                            // the raw body attached.
                            callback.onResult(Result.API_RESULT_ERROR, url, headers, body, new ApiException("api 请求错误"));
                        }
                    }
                }
            });
        } else {
            // Cache hit: the stored body comes back as Result.CACHE with "/listPeer" as url, with
            // no request sent and no session-state update.
            callback.onResult(RequestCallback.Result.CACHE, "/listPeer", null, cacheModel.getCacheString(), null);
        }
    }

    /**
     * Sends the deviceReboot command for the account's device, using the common parameters (which
     * include deviceid) and the session cookie from the helpers below; resetDevice, unbindDevice
     * and ejectDisk follow the same steps against other endpoints.
     */
    @Override
    public void rebootDevice(final AccountModel peerModel, final RequestCallback<String> callback) {
        LogUtil.log("Q_M", "deviceControl-->" + peerModel.getUserName());
        String cookie = buildSessionCookie(peerModel);
        LinkedHashMap<String, String> params = buildCommonParams(peerModel);
        HttpClient.getInstance().get("https://control.onethingpcs.com/deviceReboot", params, cookie, new StringCallback() {
            @Override
            public void onResult(Result result, String url, List<String> headers, String body, Exception exception) {
                super.onResult(result, url, headers, body, exception);
                if (result == Result.NET_ERROR) {
                    callback.onResult(result, url, headers, body, exception);
                } else {
                    try {
                        JSONObject object = new JSONObject(body);
                        int rtn = object.getInt("rtn");
                        // The raw reply is logged only after rtn has been read, so a reply that
                        // fails to parse is not logged here.
                        LogUtil.log("Q_M", "deviceControl-->" + body);
                        String msg;
                        if (rtn == 0) {
                            msg = "重启命令发送成功";
                        } else {
                            if (10302 == rtn) {
                                AccountDao.getInstance().updateSessionState(peerModel.getUserName(), -105);
                                msg = "登陆过期,请重新登陆";
                            } else {
                                // getString throws JSONException when the reply has no msg, which
                                // sends a server-reported failure to the API_RESULT_ERROR path
                                // below instead of Result.OK.
                                msg = object.getString("msg");
                            }
                        }
                        // This reports Result.OK whether or not the command succeeded. The outcome
                        // is only in msg: a success text, the expired-login text, or the server's
                        // own msg. Only a reply that cannot be read is an API error.
                        callback.onResult(Result.OK, "https://control.onethingpcs.com/deviceReboot", null, msg, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Here the body handed to the caller is the fixed error text, not the
                        // server reply, unlike listPeer and getUsbInfo, which forward the raw body
                        // on this path.
                        callback.onResult(Result.API_RESULT_ERROR, url, headers, "api 请求错误", new ApiException("api 请求错误"));
                    }
                }
            }
        });
    }

    /**
     * Same flow as rebootDevice against the deviceReset endpoint, with its own success text and no
     * logging; stored state changes only when rtn is 10302.
     */
    @Override
    public void resetDevice(final AccountModel accountModel, final RequestCallback<String> callback) {
        String cookie = buildSessionCookie(accountModel);
        LinkedHashMap<String, String> params = buildCommonParams(accountModel);
        HttpClient.getInstance().get("https://control.onethingpcs.com/deviceReset", params, cookie, new StringCallback() {
            @Override
            public void onResult(Result result, String url, List<String> headers, String body, Exception exception) {
                super.onResult(result, url, headers, body, exception);
                if (result == Result.NET_ERROR) {
                    callback.onResult(result, url, headers, body, exception);
                } else {
                    try {
                        JSONObject object = new JSONObject(body);
                        int rtn = object.getInt("rtn");
                        String msg;
                        if (rtn == 0) {
                            msg = "重置设备命令发送成功";
                        } else {
                            if (10302 == rtn) {
                                AccountDao.getInstance().updateSessionState(accountModel.getUserName(), -105);
                                msg = "登陆过期,请重新登陆";
                            } else {
                                msg = object.getString("msg");
                            }
                        }
                        callback.onResult(Result.OK, "https://control.onethingpcs.com/deviceReset", null, msg, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onResult(Result.API_RESULT_ERROR, url, headers, "api 请求错误", new ApiException("api 请求错误"));
                    }
                }
            }
        });
    }

    /**
     * Same flow as rebootDevice against the unbind endpoint. A successful unbind changes nothing
     * stored by this class; only rtn 10302 writes anything, through the session state.
     */
    @Override
    public void unbindDevice(final AccountModel accountModel, final RequestCallback<String> callback) {
        String cookie = buildSessionCookie(accountModel);
        LinkedHashMap<String, String> params = buildCommonParams(accountModel);
        HttpClient.getInstance().get("https://control.onethingpcs.com/unbind", params, cookie, new StringCallback() {
            @Override
            public void onResult(Result result, String url, List<String> headers, final String body, Exception exception) {
                super.onResult(result, url, headers, body, exception);
                if (result == Result.NET_ERROR) {
                    callback.onResult(result, url, headers, body, exception);
                } else {
                    try {
                        JSONObject object = new JSONObject(body);
                        int rtn = object.getInt("rtn");
                        String msg;
                        if (rtn == 0) {
                            msg = "解绑成功";
                        } else {
                            if (10302 == rtn) {
                                AccountDao.getInstance().updateSessionState(accountModel.getUserName(), -105);
                                msg = "登陆过期,请重新登陆";
                            } else {
                                msg = object.getString("msg");
                            }
                        }
                        callback.onResult(Result.OK, "https://control.onethingpcs.com/unbind", null, msg, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onResult(Result.API_RESULT_ERROR, url, headers, "api 请求错误", new ApiException("api 请求错误"));
                    }
                }
            }
        });
    }

    /**
     * Sends the umountUSBDisk command. As with the other device commands, failures the server
     * reports still arrive as Result.OK with a message.
     */
    @Override
    public void ejectDisk(AccountModel peerModel, final RequestCallback<String> callback) {
        String cookie = buildSessionCookie(peerModel);
        LinkedHashMap<String, String> params = buildCommonParams(peerModel);
        HttpClient.getInstance().get("https://control.onethingpcs.com/umountUSBDisk", params, cookie, new StringCallback() {
            @Override
            public void onResult(Result result, String url, List<String> headers, String body, Exception exception) {
                super.onResult(result, url, headers, body, exception);
                if (result == Result.NET_ERROR) {
                    callback.onResult(result, url, headers, body, exception);
                } else {
                    try {
                        JSONObject object = new JSONObject(body);
                        int rtn = object.getInt("rtn");
                        String msg;
                        if (rtn == 0) {
                            msg = "推出磁盘命令发送成功";
                        } else {
                            if (10302 == rtn) {
                                AccountDao.getInstance().updateSessionState(peerModel.getUserName(), -105);
                                msg = "登陆过期,请重新登陆";
                            } else {
                                msg = object.getString("msg");
                            }
                        }
                        callback.onResult(Result.OK, "https://control.onethingpcs.com/umountUSBDisk", null, msg, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onResult(Result.API_RESULT_ERROR, url, headers, "api 请求错误", new ApiException("api 请求错误"));
                    }
                }
            }
        });
    }

    /**
     * Draws amount with a form POST. The cookie adds peerid between sessionid and userid, and the
     * signed fields are gasType "2", drawWkb and appversion, in that order. Failure is read from
     * the reply's code rather than from rtn, and the reply is mapped to ApiResponse instead of
     * read field by field.
     */
    @Override
    public void drawCoin(AccountModel accountModel, double amount, final RequestCallback<String> callback) {
        String peerid = accountModel.getPeerid();
        String cookie = "sessionid=" + accountModel.getSessionid() + ";peerid=" + peerid + ";userid=" + accountModel.getUserid();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("gasType", "2");
        // The amount becomes text through Double's string form, so 12.5 gives "12.5", 10 gives
        // "10.0" and 0.0001 gives "1.0E-4"; that text is what gets signed and sent.
        params.put("drawWkb", ""+ amount);
        params.put("appversion", "1.4.13");
        String signSrc = AppUtil.signParams(params, accountModel.getSessionid());
        params.put("sign", signSrc);
        // appversion is sent twice: once in the query string of the address and once among the
        // signed form fields.
        HttpClient.getInstance().postForm("https://account.onethingpcs.com/wkb/draw?appversion=1.4.13", params, cookie, new StringCallback() {
            @Override
            public void onResult(Result result, String url, List<String> headers, String body, Exception exception) {
                super.onResult(result, url, headers, body, exception);
                if (result == Result.NET_ERROR) {
                    callback.onResult(result, url, headers, body, exception);
                } else {
                    String msg;
                    //解析结果
                    Type type = new TypeToken<ApiResponse<DrawResulEntity>>() {
                    }.getType();
                    // The whole reply is mapped onto ApiResponse<DrawResulEntity>. A reply that is
                    // not that JSON, such as an error page or an empty body, is an API error.
                    ApiResponse<DrawResulEntity> resp = FileUtils.fromJson(body, type);
                    if (resp == null) {
                        callback.onResult(Result.API_RESULT_ERROR, "https://account.onethingpcs.com/wkb/draw?appversion=1.4.13", null, "api 请求错误", new ApiException("api 请求错误"));
                        return;
                    }

                    // This branch requires data to be present and originBalance to be a numeric
                    // string such as "35.2", which Double.parseDouble turns into 35.2 before it is
                    // stored with the current time.
                    if (resp.getCode() == 0) {
                        WeekDrawCoinModel model = new WeekDrawCoinModel(accountModel.getUserName(),
                                Double.parseDouble(resp.getData().getOriginBalance()),
                                System.currentTimeMillis());
                        WeekDrawCoinDao.getInstance().save(model);
                        // Sets the server-changed flag to 1 on this user's cached entries for
                        // these two paths; the draw reply itself is not cached, and the listPeer
                        // and getUSBInfo rows are left as they are.
                        ApiCacheDao.getInstance().updateServerChanged(accountModel.getUserName(),"/wkb/account-info", 1);
                        ApiCacheDao.getInstance().updateServerChanged(accountModel.getUserName(),"/activate/userinfo", 1);
                        msg = "提取成功";
                    } else {
                        // Any failure rewrites the session state: -105 is stored as is and every
                        // other non-zero code stores 0, so a code of 3 after an earlier -105 puts
                        // the account back to 0.
                        if (resp.getCode() == -105)//没有登陆
                            AccountDao.getInstance().updateSessionState(accountModel.getUserName(), resp.getCode());
                        else
                            AccountDao.getInstance().updateSessionState(accountModel.getUserName(), 0);
                        // The message prefers the draw message inside data and falls back to sMsg
                        // when data is null or its draw message is null or empty, since
                        // TextUtils.isEmpty treats those alike.
                        msg = "";
                        if (null != resp.getData())
                            msg = resp.getData().getDrawMsg();
                        if (TextUtils.isEmpty(msg))
                            msg = resp.getsMsg();
                    }

                    LogUtil.log("Q_M", "--->" + body);
                    // Both branches end here with Result.OK, so the caller tells success from
                    // failure only by the msg text. The exception passed on is the one this
                    // callback received.
                    callback.onResult(Result.OK, "https://account.onethingpcs.com/wkb/draw?appversion=1.4.13", null, msg, exception);
                }
            }
        });
    }

    /**
     * The new name is sent as the devicename parameter of setDeviceName. The same string comes
     * back as the callback body on success and on API errors.
     */
    @Override
    public void setDeviceName(final AccountModel accountModel, final String deviceName, final RequestCallback<String> callback) {
        // buildRenameParams signs the new name together with the device id, so the signature
        // covers the name that is sent.
        String cookie = buildSessionCookie(accountModel);
        LinkedHashMap<String, String> params = buildRenameParams(accountModel, deviceName);
        HttpClient.getInstance().get("https://control.onethingpcs.com/setDeviceName", params, cookie, new StringCallback() {
            @Override
            public void onResult(Result result, String url, List<String> headers, String body, Exception exception) {
                super.onResult(result, url, headers, body, exception);
                if (result == Result.NET_ERROR) {
                    callback.onResult(result, url, headers, body, exception);
                } else {
                    // The server reply is only logged; on success none of its content is
                    // forwarded.
                    LogUtil.log("Q_M", "--->" + body);
                    try {
                        JSONObject object = new JSONObject(body);
                        int rtn = object.getInt("rtn");
                        if (rtn == 0) {
                            callback.onResult(Result.OK, "https://control.onethingpcs.com/setDeviceName", null, deviceName, null);
                        } else {
                            // Unlike the other device commands, a server-reported failure here is
                            // API_RESULT_ERROR, with the reason in the ApiException message: the
                            // expired-login text for 10302, otherwise the server's msg. A reply
                            // without msg throws and ends in the catch below.
                            if (10302 == rtn) {
                                AccountDao.getInstance().updateSessionState(accountModel.getUserName(), -105);
                                callback.onResult(Result.API_RESULT_ERROR, "https://control.onethingpcs.com/setDeviceName", null, deviceName, new ApiException("登陆过期,请重新登陆"));
                            } else {
                                String msg = object.getString("msg");
                                callback.onResult(Result.API_RESULT_ERROR, "https://control.onethingpcs.com/setDeviceName", null, deviceName, new ApiException(msg));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onResult(Result.API_RESULT_ERROR, url, headers, deviceName, new ApiException("api 请求错误"));
                    }
                }
            }
        });
    }

    /**
     * Fetches USB information for the account's device, with v "2" and the deviceid among the
     * signed parameters. A successful body is saved under "/getUSBInfo" for this user after the
     * caller has been told.
     */
    @Override
    public void getUsbInfo(final AccountModel accountModel, final RequestCallback<String> callback, boolean refresh) {
        ApiCache cacheModel = ApiCacheDao.getInstance().findByUserKey(accountModel.getUserName(), "/getUSBInfo");

            String cookie = "sessionid=" + accountModel.getSessionid() + ";userid=" + accountModel.getUserid();
            String url = "https://control.onethingpcs.com/getUSBInfo";
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("appversion", "1.4.13");
            params.put("ct", "1");
            params.put("v", "2");
            params.put("deviceid", accountModel.getDeviceId());
            String signSrc = AppUtil.signParams(params, accountModel.getSessionid());
            params.put("sign", signSrc);
            HttpClient.getInstance().get(url, params, cookie, new StringCallback() {
                @Override
                public void onResult(Result result, String url, List<String> headers, final String body, Exception exception) {
                    super.onResult(result, url, headers, body, exception);
                    if (result == Result.NET_ERROR) {
                        callback.onResult(result, url, headers, body, exception);
                    } else {
                        try {
                            JSONObject object = new JSONObject(body);
                            int rtn = object.getInt("rtn");
                            if (rtn == 0) {
                                callback.onResult(Result.OK, "https://control.onethingpcs.com/getUSBInfo", null, body, null);
                                ApiCache cacheModel = new ApiCache(accountModel.getUserName(), "/getUSBInfo", body, System.currentTimeMillis());
                                ApiCacheDao.getInstance().save(cacheModel);
                            } else {
                                if (10302 == rtn) {
                                    AccountDao.getInstance().updateSessionState(accountModel.getUserName(), -105);
                                    // For 10302 the session state becomes -105 and the exception
                                    // carries a shorter expired-login message; other non-zero rtn
                                    // values get the generic API error message.
                                    callback.onResult(Result.API_RESULT_ERROR, url, headers, body, new ApiException("登陆过期"));
                                } else {
                                    callback.onResult(Result.API_RESULT_ERROR, url, headers, body, new ApiException("api 请求错误"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onResult(Result.API_RESULT_ERROR, url, headers, body, new ApiException("api 请求错误"));
                        }
                    }
                }
            });
    }

    /**
     * Parameters shared by reboot, reset, unbind and eject: appversion, ct, deviceid and v "1",
     * signed with the session id in that insertion order, with sign added last so it is not part
     * of its own input.
     */
    private LinkedHashMap<String, String> buildCommonParams(AccountModel accountModel) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("appversion", "1.4.13");
        params.put("ct", "1");
        params.put("deviceid", accountModel.getDeviceId());
        params.put("v", "1");
        String signSrc = AppUtil.signParams(params, accountModel.getSessionid());
        params.put("sign", signSrc);
        return params;
    }

    /**
     * remark is put in as devicename, second after deviceid. This order differs from
     * buildCommonParams, and because the map keeps insertion order, signParams receives the
     * entries in exactly this order.
     */
    private LinkedHashMap<String, String> buildRenameParams(AccountModel accountModel, String remark) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("deviceid", accountModel.getDeviceId());
        params.put("devicename", remark);
        params.put("appversion", "1.4.13");
        params.put("v", "1");
        params.put("ct", "1");
        params.put("sign", AppUtil.signParams(params, accountModel.getSessionid()));
        return params;
    }

    /**
     * Returns null for a null account. Otherwise sessionid "abc" and userid "42" give
     * "sessionid=abc;userid=42", with no space after the semicolon.
     */
    private String buildSessionCookie(AccountModel peerRoot) {
        if (null == peerRoot)
            return null;
        return "sessionid=" + peerRoot.getSessionid() + ";userid=" + peerRoot.getUserid();
    }



}
