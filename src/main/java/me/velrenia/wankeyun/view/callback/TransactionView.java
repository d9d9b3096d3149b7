package me.velrenia.wankeyun.view.callback;

import java.util.List;

import me.velrenia.wankeyun.entity.TransactionRecord;

/**
 * <p>Describe : 最新交易</p>
 */
public interface TransactionView extends BaseView
{
    void showException(Exception e);

    /**
     * mode is Constants.REFRESH (a first page) or Constants.LOAD_MORE (a further page).
     */
    void showTransactions(List<TransactionRecord> record, int mode);
}
