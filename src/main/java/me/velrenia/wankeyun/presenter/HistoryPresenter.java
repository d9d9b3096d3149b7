/*
 * Loads wallet history for a fixed account: a date selects income history and a page number
 * selects outcome history. Both requests use this presenter as the callback. onResult tells the
 * replies apart by URL and parses each into its ApiResponse type before passing the data to the
 * view.
 */
package me.velrenia.wankeyun.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import me.velrenia.wankeyun.api.WalletHistoryApi;
import me.velrenia.wankeyun.api.WalletHistoryApiImpl;
import me.velrenia.wankeyun.entity.ApiResponse;
import me.velrenia.wankeyun.entity.IncomeHistoryEntity;
import me.velrenia.wankeyun.entity.OutcomeHistoryEntity;
import me.velrenia.wankeyun.entity.model.AccountModel;
import me.velrenia.wankeyun.net.RequestCallback;
import me.velrenia.wankeyun.view.callback.IncomeOutcomeView;

public class HistoryPresenter extends BasePresenter<IncomeOutcomeView, String> implements HistoryActions {

    /**
     * May be null; both load methods then show a parameter error instead of sending a request.
     */
    private AccountModel account;
    private WalletHistoryApi<String> api;

    public HistoryPresenter(AccountModel model, IncomeOutcomeView view) {
        super(view);
        this.account = model;
        this.api = new WalletHistoryApiImpl();
    }

    @Override
    public void onResult(RequestCallback.Result result, String url, List<String> headers, String data, Exception exception) {
        super.onResult(result, url, headers, data, exception);
        // Every result except NET_ERROR is parsed, including cached or error results. A reply
        // whose URL matches neither history path is ignored.
        if (result == RequestCallback.Result.NET_ERROR) {
            view.showMessage("网络连接失败");
        } else if (url.contains("/wkb/income-history")) {
            // The anonymous TypeToken subclass keeps the generic argument, so Gson builds an
            // IncomeHistoryEntity for the data field.
            Type responseType = new TypeToken<ApiResponse<IncomeHistoryEntity>>() {
            }.getType();
            ApiResponse<IncomeHistoryEntity> response = new Gson().fromJson(data, responseType);
            // A non-zero code shows the server message; appending "" turns a null message into the
            // text null.
            if (response.getCode() != 0) {
                view.showMessage(response.getsMsg() + "");
            } else {
                IncomeHistoryEntity incomeHistory = response.getData();
                view.showIncome(incomeHistory);
            }
        } else if (url.contains("/wkb/outcome-history")) {
            Type responseType = new TypeToken<ApiResponse<OutcomeHistoryEntity>>() {
            }.getType();
            ApiResponse<OutcomeHistoryEntity> response = new Gson().fromJson(data, responseType);
            if (response.getCode() != 0) {
                view.showMessage(response.getsMsg() + "");
            } else {
                OutcomeHistoryEntity outcomeHistory = response.getData();
                view.showOutcome(outcomeHistory);
            }
        }
    }

    @Override
    public void loadHistoryByDate(String date) {
        if (account == null) {
            view.showMessage("参数错误");
        } else {
            api.getIncomeHistory(account, date, this);
        }
    }

    @Override
    public void loadHistoryPage(int page) {
        if (account == null) {
            view.showMessage("参数错误");
        } else {
            api.getOutcomeHistory(account, page, this);
        }
    }
}
