/*
 * Sends device requests for one account through the repository and turns each response into view
 * calls. Every request passes this presenter as its callback, so onResult tells the replies apart
 * by URL substrings, checked in a fixed order with a catch-all branch at the end. Peer details and
 * disk lists are parsed from JSON here. Removing an account (action 6) touches only the local
 * stores and updates the view at once.
 */
package me.velrenia.wankeyun.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.velrenia.wankeyun.api.AccountApi;
import me.velrenia.wankeyun.api.DeviceApiImpl;
import me.velrenia.wankeyun.dao.AccountDao;
import me.velrenia.wankeyun.dao.ApiCacheDao;
import me.velrenia.wankeyun.entity.DiskEntity;
import me.velrenia.wankeyun.entity.model.AccountModel;
import me.velrenia.wankeyun.entity.temp.KeyValue;
import me.velrenia.wankeyun.net.RequestCallback;
import me.velrenia.wankeyun.util.LogUtil;
import me.velrenia.wankeyun.view.callback.DiskView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevicePresenter extends BasePresenter<DiskView, String> implements DeviceActions {

    private AccountApi<String> repository;

    public DevicePresenter(DiskView view) {
        super(view);
        repository = new DeviceApiImpl();
    }

    @Override
    public void onResult(RequestCallback.Result result, String url, List<String> headers, String body, Exception exception) {
        super.onResult(result, url, headers, body, exception);
        // A network error is reported once and skips all URL-specific handling.
        if (result == RequestCallback.Result.NET_ERROR) {
            view.showMessage("网络错误");
        } else {
            // Cached and fresh peer replies are parsed the same way; any result other than CACHE,
            // OK or API_RESULT_ERROR produces no view call.
            if (url.contains("/listPeer")) {
                switch (result) {
                    case CACHE:
                    case OK:
                        parsePeerInfo(body);
                        break;
                    case API_RESULT_ERROR:
                        view.showMessage("请求错误!");
                        break;
                }
            } else if (url.contains("/wkb/draw")) {
                // The draw reply body is shown as is for any result other than NET_ERROR, and then
                // loading ends.
                view.showMessage(body);
                view.hideLoading();
            } else if (url.contains("/setDeviceName")) {
                // Only OK counts as a rename; a CACHE result takes the failure path and shows the
                // exception text.
                if (result == RequestCallback.Result.OK)
                    view.showDeviceRenamed(body);
                else {
                    view.showMessage(exception.toString());
                    view.hideLoading();
                }
            } else if (url.contains("https://control.onethingpcs.com/getUSBInfo")) {
                if (result == RequestCallback.Result.OK || result == RequestCallback.Result.CACHE) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        int rtn = jsonObject.getInt("rtn");
                        // Only rtn 0 leads to parsing. Any other value shows the failure message
                        // and passes null, so showDisks has to accept null.
                        if (rtn == 0) {
                            JSONArray result1 = jsonObject.getJSONArray("result");
                            // A leading integer 0 is dropped so Gson sees only the disk objects;
                            // for example [0, {…}, {…}] yields a list of two DiskEntity. If the
                            // first element can't be read as an int, getInt throws and the catch
                            // below reports failure.
                            if (result1.getInt(0) == 0) {
                                result1.remove(0);
                            }
                            Type type = new TypeToken<List<DiskEntity>>() {
                            }.getType();
                            List<DiskEntity> diskEntities = new Gson().fromJson(result1.toString(), type);
                            view.showDisks(diskEntities);
                        } else {
                            view.showMessage("获取磁盘信息失败!");
                            view.showDisks(null);
                        }
                    } catch (JSONException e) {
                        view.showMessage("获取磁盘信息失败!");
                        e.printStackTrace();
                    }
                } else {
                    // Any result other than OK or CACHE shows the exception text and ends loading.
                    view.showMessage(exception.toString());
                    view.hideLoading();
                }
            } else {
                // Every other URL shows the raw body. Only unbind then tells the view the device is
                // unbound.
                view.showMessage(body);
                if (url.contains("/unbind")) {
                    view.showDeviceUnbound();
                }
            }
        }
    }

    /**
     * refresh is passed to the repository unchanged. The reply is handled by the listPeer branch
     * of onResult.
     */
    @Override
    public void loadPeerInfo(String userName, boolean refresh) {
        LogUtil.log("Q_M", "loadPeerInfo");
        repository.listPeer(userName, this, refresh);
    }

    @Override
    public void loadDisks(AccountModel account, boolean refresh) {
        repository.getUsbInfo(account, this, refresh);
    }

    /**
     * Cases 1 to 4 only start a request whose reply later reaches onResult. Case 6 needs no reply
     * and finishes before this method returns.
     */
    @Override
    public void performAccountAction(AccountModel account, int action) {
        LogUtil.log("Q_M", "loadPeerInfo");
        // Action codes: 1 restart, 2 reset, 3 unbind, 4 eject disk, 6 local deletion. Any other
        // value, including 5, does nothing.
        switch (action) {
            case 1:
                repository.rebootDevice(account, this);
                break;
            case 2:
                repository.resetDevice(account, this);
                break;
            case 3:
                repository.unbindDevice(account, this);
                break;
            case 4:
                repository.ejectDisk(account, this);
                break;
            case 6:
                // Removes the stored account row and then its cached API responses, both keyed by
                // user name, before telling the view.
                AccountDao.getInstance().deleteByUserName(account.getUserName());
                ApiCacheDao.getInstance().deleteByUser(account.getUserName());
                view.showAccountRemoved();
                break;
        }
    }

    @Override
    public void drawCoin(AccountModel account, double amount) {
        repository.drawCoin(account, amount, this);
    }

    @Override
    public void renameDevice(AccountModel account, String deviceName) {
        repository.setDeviceName(account, deviceName, this);
    }

    /**
     * Reads element 1 of the result array as the object that holds the devices list, and shows
     * only the first device. An empty list leaves the view untouched. A missing key or wrong type
     * throws JSONException, which is only printed, so the view is not updated then either.
     */
    private void parsePeerInfo(String body) {
        try {
            JSONObject jsonBody = new JSONObject(body);
            JSONArray result = jsonBody.getJSONArray("result");
            JSONObject object = result.getJSONObject(1);
            JSONArray devices = object.getJSONArray("devices");
            if (devices.length() > 0) {
                JSONObject jsonObject = devices.getJSONObject(0);
                String device_name = jsonObject.getString("device_name");
                String device_sn = jsonObject.getString("device_sn");
                String system_version = jsonObject.getString("system_version");
                boolean upgradeable = jsonObject.getBoolean("upgradeable");
                JSONObject ip_info = jsonObject.getJSONObject("ip_info");
                String country = ip_info.getString("country");
                String isp = ip_info.getString("isp");
                String city = ip_info.getString("city");
                String region = ip_info.getString("province");
                String device_lan_ip = jsonObject.getString("lan_ip");
                String device_ip = jsonObject.getString("ip");
                String mac_address = jsonObject.getString("mac_address");
                String status = jsonObject.getString("status");
                String device_id = jsonObject.getString("device_id");

                // The order of these adds is the order in which the view receives the pairs; the
                // boolean becomes a yes or no label.
                ArrayList<KeyValue> keyValues = new ArrayList<>();
                keyValues.add(new KeyValue("设备名", device_name));
                keyValues.add(new KeyValue("SN码", device_sn));
                keyValues.add(new KeyValue("固件版本", system_version));
                keyValues.add(new KeyValue("可更新", upgradeable ? "是" : "否"));
                keyValues.add(new KeyValue("外网IP", device_ip));
                keyValues.add(new KeyValue("局域网IP", device_lan_ip));
                keyValues.add(new KeyValue("MAC地址", mac_address));
                keyValues.add(new KeyValue("设备状态", status));
                keyValues.add(new KeyValue("国家", country));
                keyValues.add(new KeyValue("省份", region));
                keyValues.add(new KeyValue("城市", city));
                keyValues.add(new KeyValue("运营商", isp));
                view.showKeyValues(keyValues);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
