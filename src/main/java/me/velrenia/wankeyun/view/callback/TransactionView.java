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
     * The list comes with a code alongside it.
     */
    void showTransactions(List<TransactionRecord> record, int code);
}
