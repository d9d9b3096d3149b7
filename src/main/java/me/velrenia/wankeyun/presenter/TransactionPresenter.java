/*
 * Loads transaction records for one address in pages of 100 and passes REFRESH or LOAD_MORE with
 * each page it hands the view.
 */
package me.velrenia.wankeyun.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import me.velrenia.wankeyun.api.TransactionApi;
import me.velrenia.wankeyun.api.TransactionApiImpl;
import me.velrenia.wankeyun.entity.TransactionRecordList;
import me.velrenia.wankeyun.net.RequestCallback;
import me.velrenia.wankeyun.store.Constants;
import me.velrenia.wankeyun.view.callback.TransactionView;

public class TransactionPresenter extends BasePresenter<TransactionView, String> implements TransactionActions {

    private TransactionApi<String> repository;
    private String address;

    /**
     * Holds the next page to request. It starts at 0, so loadMore before any refresh asks for page
     * 0.
     */
    private int pageIndex = 0;
    private int pageSize = 100;
    /**
     * Set by the latest call, so any reply is labelled by whichever call came last.
     */
    private boolean isRefresh = false;

    public TransactionPresenter(TransactionView view, String address) {
        super(view);
        this.address = address;
        this.repository = new TransactionApiImpl();
    }

    @Override
    public void refresh() {
        // Requests page 1 and leaves pageIndex at 2, so later loadMore calls ask for 2, 3 and so
        // on. The index advances when a request is sent, not when it succeeds.
        pageIndex = 1;
        isRefresh = true;
        repository.getTransactionRecords(address, pageIndex++, pageSize, this);
    }

    @Override
    public void loadMore() {
        isRefresh = false;
        repository.getTransactionRecords(address, pageIndex++, pageSize, this);
    }

    @Override
    public void onResult(RequestCallback.Result result, String url, List<String> headers, String data, Exception exception) {
        super.onResult(result, url, headers, data, exception);
        // Any exception goes to the view; otherwise the whole body is parsed as a
        // TransactionRecordList.
        if (exception != null) {
            view.showException(exception);
        } else {
            Type responseType = new TypeToken<TransactionRecordList>() {
            }.getType();
            TransactionRecordList listData = new Gson().fromJson(data, responseType);
            view.showTransactions(listData.getResult(), isRefresh ? Constants.REFRESH : Constants.LOAD_MORE);
        }
    }
}
