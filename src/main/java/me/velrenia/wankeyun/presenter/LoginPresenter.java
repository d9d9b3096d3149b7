/*
 * Sends a login request and, when the reply succeeds, stores the account and session before
 * telling the view. login shows the loading state, and onResult clears it whatever the result.
 * saveAccount is static and takes everything it needs as arguments.
 */
package me.velrenia.wankeyun.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import me.velrenia.wankeyun.api.LoginApi;
import me.velrenia.wankeyun.api.LoginApiImpl;
import me.velrenia.wankeyun.dao.AccountDao;
import me.velrenia.wankeyun.entity.ApiResponse;
import me.velrenia.wankeyun.entity.LoginUserEntity;
import me.velrenia.wankeyun.net.RequestCallback;
import me.velrenia.wankeyun.store.StringStore;
import me.velrenia.wankeyun.util.AppUtil;
import me.velrenia.wankeyun.view.callback.ActionView;

public class LoginPresenter extends BasePresenter<ActionView, String> implements LoginActions {

    private LoginApi<String> repository;

    public LoginPresenter(ActionView view) {
        super(view);
        repository = new LoginApiImpl();
    }

    @Override
    public void onResult(RequestCallback.Result result, String url, List<String> headers, String data, Exception exception) {
        super.onResult(result, url, headers, data, exception);
        view.hideLoading();
        if (result == RequestCallback.Result.NET_ERROR) {
            view.showError("网络错误");
        } else {
            // Only login replies are handled; after loading ends, a null URL or any other URL is
            // ignored.
            if (url != null && url.contains("/user/login")) {
                // The session id is read from the reply headers before the code is checked, but it
                // is used only on success.
                String sessionId = AppUtil.getSessionId(headers);
                Type responseType = new TypeToken<ApiResponse<LoginUserEntity>>() {
                }.getType();
                ApiResponse<LoginUserEntity> response = new Gson().fromJson(data, responseType);
                LoginUserEntity userEntity = response.getData();
                String sMsg = response.getsMsg();
                // A non-zero code shows the server message, or the unknown-error text when that
                // message is null or empty. The user entity is read only on success.
                if (0 != response.getCode()) {
                    view.showError(TextUtils.isEmpty(sMsg) ? "未知错误" : sMsg);
                } else {
                    saveAccount(userEntity, sessionId);
                    view.showSuccess();
                }
            }
        }
    }

    /**
     * Stores a successful login; also used by BatchLoginService.
     */
    public static void saveAccount(LoginUserEntity userEntity, String sessionId) {
        String userName;
        // Account type "4", compared without regard to case, stores the account under its phone
        // number; every other type uses the mail address.
        if (userEntity.getAccount_type().equalsIgnoreCase("4")) {
            userName = userEntity.getPhone();
        } else {
            userName = userEntity.getMail();
        }
        if (AccountDao.getInstance().findByUserName(userName) == null) {
            AccountDao.getInstance().saveAccount(userEntity, sessionId);
        } else {
            AccountDao.getInstance().updateSessionId(userName, sessionId);
        }
        // Runs after the insert or update, so the row exists. The password comes from StringStore
        // under the same user name.
        AccountDao.getInstance().updatePassword(userName, StringStore.get(userName));
    }

    @Override
    public void login(String account, String password, String deviceId, String imeiId, boolean hasSalted) {
        view.showLoading();
        repository.login(account, password, deviceId, imeiId, hasSalted, this);
    }
}
